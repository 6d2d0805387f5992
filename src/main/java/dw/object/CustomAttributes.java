package dw.object;

import com.dralelor.core.script.capi.adapter.ObjectWrapper;

/**
 * Script access to the custom attributes of a platform object offering
 * {@code java.util.Map getCustomAttributes()}; other objects have none. Values pass through the wrapper.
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
    private java.util.Map<String, Object> attributes()
    {
        try
        {
            return (java.util.Map<String, Object>) owner.getClass().getMethod("getCustomAttributes").invoke(owner);
        }
        catch (ReflectiveOperationException e)
        {
            return java.util.Map.of();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object get(String name)
    {
        return ((ObjectWrapper) wrapper).wrap(attributes().get(name));
    }

    @Override
    public String toString()
    {
        return String.valueOf(attributes());
    }
}
