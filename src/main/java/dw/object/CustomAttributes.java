package dw.object;

import com.dralelor.core.script.capi.adapter.ObjectWrapper;

/**
 * Script access to the custom attributes of a platform object: a map, or an object offering
 * {@code java.util.Map getCustomAttributes()}. Values pass through the wrapper.
 */
public class CustomAttributes
{
    private final Object owner;
    private final ObjectWrapper<?, ?> wrapper;

    protected CustomAttributes(Object owner, ObjectWrapper<?, ?> wrapper)
    {
        this.owner = owner;
        this.wrapper = wrapper;
    }

    @SuppressWarnings("unchecked")
    protected java.util.Map<String, Object> attributes()
    {
        if (owner instanceof java.util.Map)
        {
            return (java.util.Map<String, Object>) owner;
        }
        try
        {
            return (java.util.Map<String, Object>) owner.getClass().getMethod("getCustomAttributes").invoke(owner);
        }
        catch (ReflectiveOperationException | NullPointerException e)
        {
            return new java.util.HashMap<>();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object get(String name)
    {
        Object value = attributes().get(name);
        return wrapper == null ? value : ((ObjectWrapper) wrapper).wrap(value);
    }

    public void put(String name, Object value)
    {
        attributes().put(name, value);
    }

    @Override
    public String toString()
    {
        return String.valueOf(attributes());
    }
}
