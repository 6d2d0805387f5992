// Stand-in for the platform's generic wrapper: turns any platform object into its dw adapter.
package com.dralelor.core.script.capi.adapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.GenericTypeResolver;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
public class GenericObjectWrapper implements ObjectWrapper<Object, Object>, ApplicationContextAware
{
    private static final Object NONE = new Object();

    private ApplicationContext context;
    private Map<SimpleAdapterFactory<?, ?>, Class<?>> factories;
    private final Map<Class<?>, Object> byClass = new ConcurrentHashMap<>();

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException
    {
        this.context = context;
    }

    /**
     * Java collections and maps pass unchanged; any other object is wrapped by the factory whose
     * wrapped type is its most specific super type, or passes unchanged when none fits (values, adapters).
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Object wrap(Object o)
    {
        if (o == null || o instanceof java.util.Collection || o instanceof Map)
        {
            return o;
        }
        Object f = byClass.computeIfAbsent(o.getClass(), this::find);
        return f == NONE ? o : ((SimpleAdapterFactory) f).wrap(o);
    }

    private synchronized Object find(Class<?> cls)
    {
        if (factories == null)
        {
            Map<SimpleAdapterFactory<?, ?>, Class<?>> m = new LinkedHashMap<>();
            for (SimpleAdapterFactory<?, ?> f : context.getBeansOfType(SimpleAdapterFactory.class).values())
            {
                Class<?>[] args = GenericTypeResolver.resolveTypeArguments(ClassUtils.getUserClass(f),
                    SimpleAdapterFactory.class);
                if (args != null && args[1] != null && args[1] != Object.class)
                {
                    m.put(f, args[1]);
                }
            }
            factories = m;
        }
        Object best = NONE;
        Class<?> bestType = null;
        for (Map.Entry<SimpleAdapterFactory<?, ?>, Class<?>> e : factories.entrySet())
        {
            Class<?> t = e.getValue();
            if (t.isAssignableFrom(cls) && (bestType == null || bestType.isAssignableFrom(t) && bestType != t))
            {
                best = e.getKey();
                bestType = t;
            }
        }
        return best;
    }
}
