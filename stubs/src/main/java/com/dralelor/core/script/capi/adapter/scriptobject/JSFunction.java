// Stand-in for the platform's script function handle: a function a script passes to the API.
package com.dralelor.core.script.capi.adapter.scriptobject;

public interface JSFunction
{
    Object call(Object... args);
}
