// Stand-in for the platform's script adapter base with a factory: the adapter reaches its sibling factories through it.
package com.dralelor.core.script.capi.adapter;

import com.dralelor.kernel.Kernel;

public abstract class Adapter2<T, F> extends Adapter<T>
{
    protected F factory;

    protected Adapter2(F factory, T iobj)
    {
        super(iobj);
        this.factory = factory;
    }

    /**
     * Built without a factory, the adapter falls back to the bean of its class's nested Factory.
     */
    @SuppressWarnings("unchecked")
    public F __factory()
    {
        if (factory == null)
        {
            for (Class<?> nested : getClass().getDeclaredClasses())
            {
                if (nested.getSimpleName().equals("Factory"))
                {
                    factory = (F) Kernel.getInstance().getBean(nested);
                }
            }
        }
        return factory;
    }
}
