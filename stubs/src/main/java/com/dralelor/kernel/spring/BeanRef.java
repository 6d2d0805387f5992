// Stand-in for the platform's bean reference: finds a bean of the kernel's context at each call.
package com.dralelor.kernel.spring;

import javax.inject.Provider;

import com.dralelor.kernel.Kernel;

public class BeanRef<T> implements Provider<T>
{
    private final Class<T> type;
    private final String name;

    public BeanRef(Class<T> type)
    {
        this.type = type;
        this.name = null;
    }

    public BeanRef(String name)
    {
        this.type = null;
        this.name = name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get()
    {
        return type != null ? Kernel.getInstance().getBean(type) : (T)Kernel.getInstance().getBean(name);
    }
}
