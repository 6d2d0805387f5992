// Stand-in for the platform's script encoder: turns an object into the map of properties a script would see.
package com.dralelor.core.script.transport.io;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;

public final class JSEncoderFactory
{
    private JSEncoderFactory()
    {
    }

    /**
     * Plain values stay as they are, collections become lists, maps stay maps (of encoded values)
     * and beans become JSObjects of their public getters (getX / isX, named x).
     */
    public static Object toJSObject(Object o)
    {
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Date
            || o instanceof Enum || o instanceof Character)
        {
            return o;
        }
        if (o instanceof Iterable)
        {
            List<Object> list = new ArrayList<>();
            for (Object e : (Iterable<?>) o)
            {
                list.add(toJSObject(e));
            }
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (o instanceof Map)
        {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
            {
                map.put(String.valueOf(e.getKey()), toJSObject(e.getValue()));
            }
            return map;
        }
        for (Method m : o.getClass().getMethods())
        {
            String n = m.getName();
            int p = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
            if (p == 0 || n.length() == p || m.getParameterCount() > 0 || m.getDeclaringClass() == Object.class
                || Modifier.isStatic(m.getModifiers()))
            {
                continue;
            }
            try
            {
                m.trySetAccessible();
                map.put(Character.toLowerCase(n.charAt(p)) + n.substring(p + 1), toJSObject(m.invoke(o)));
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return new JSObject(map);
    }
}
