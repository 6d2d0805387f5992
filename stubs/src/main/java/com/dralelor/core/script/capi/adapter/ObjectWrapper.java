// Stand-in for the platform's element wrapper: turns a platform object into what a script sees.
package com.dralelor.core.script.capi.adapter;

public interface ObjectWrapper<A, I>
{
    A wrap(I iobj);
}
