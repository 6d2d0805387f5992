// Stand-in for the platform's plain adapter factory: builds adapter A over platform object I.
package com.dralelor.core.script.capi.adapter;

public abstract class SimpleAdapterFactory<A, I> implements APIFactory<A>, ObjectWrapper<A, I>
{
    public abstract A ctor(I iobj);

    @Override
    public A wrap(I iobj)
    {
        return iobj == null ? null : ctor(iobj);
    }

    @SuppressWarnings("unchecked")
    public A castWrap(Object o)
    {
        return wrap((I) o);
    }
}
