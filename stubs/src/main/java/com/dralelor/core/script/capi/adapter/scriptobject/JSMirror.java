// Stand-in for the platform's mirror of a script value.
package com.dralelor.core.script.capi.adapter.scriptobject;

public interface JSMirror
{
}
