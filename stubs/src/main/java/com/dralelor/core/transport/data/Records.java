// Stand-in for the platform's record factory: an interface record is a proxy over a property map, a class record a new instance.
package com.dralelor.core.transport.data;

import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Records
{
    private Records()
    {
    }

    public static <T> T newRecord(Class<T> type)
    {
        if (!type.isInterface())
        {
            try
            {
                return type.getDeclaredConstructor().newInstance();
            }
            catch(ReflectiveOperationException e)
            {
                throw new IllegalArgumentException("cannot create a record of " + type.getName(), e);
            }
        }
        Map<String, Object> properties = new LinkedHashMap<>();
        Object record = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            int arity = args == null ? 0 : args.length;
            if (name.equals("equals") && arity == 1)
            {
                return proxy == args[0];
            }
            if (name.equals("hashCode") && arity == 0)
            {
                return System.identityHashCode(proxy);
            }
            if (name.equals("toString") && arity == 0)
            {
                return type.getSimpleName() + properties;
            }
            if (name.startsWith("set") && arity == 1)
            {
                properties.put(name.substring(3), args[0]);
                return null;
            }
            String property = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
            Object value = properties.get(property);
            return value == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(method.getReturnType(), 1), 0) : value;
        });
        return type.cast(record);
    }
}
