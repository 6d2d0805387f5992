// Stand-in for the platform's script adapter base: holds the wrapped platform object.
package com.dralelor.core.script.capi.adapter;

public abstract class Adapter<T>
{
    protected T impl;

    protected Adapter(T iobj)
    {
        impl = iobj;
    }

    public T __impl()
    {
        return impl;
    }

    public Object __unwrap()
    {
        return impl;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + impl + "]";
    }
}
