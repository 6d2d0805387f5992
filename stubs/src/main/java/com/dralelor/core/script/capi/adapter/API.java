// Stand-in for the platform's script API base: the common super class of static script managers.
package com.dralelor.core.script.capi.adapter;

public abstract class API
{
    protected API()
    {
    }
}
