/*
 * Base for script adapters whose platform object may carry custom attributes. Subclass factories
 * extend AbstractFactory, which supplies an injected generic object wrapper; getCustom builds a
 * CustomAttributes view around the platform object and that wrapper, and getLastModified looks the
 * date up reflectively.
 */
package dw.object;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of script adapters whose platform object has custom attributes.
 */
public abstract class ExtensibleObject<T, F> extends Adapter2<T, F>
{
    public static abstract class AbstractFactory<A, I> extends SimpleAdapterFactory<A, I>
    {
        @Autowired private GenericObjectWrapper genericObjectWrapper;

        /**
         * The unchecked cast lets callers choose the return type; a caller asking for a type the
         * wrapper is not gets a ClassCastException at the point of use.
         */
        @SuppressWarnings("unchecked")
        public <W> W getGenericObjectWrapper()
        {
            return (W) genericObjectWrapper;
        }
    }

    public static class ExtensibleObjectAttributes<X> extends CustomAttributes
    {
        public ExtensibleObjectAttributes(X extensibleObj, ObjectWrapper<?, ?> wrapper)
        {
            super(extensibleObj, wrapper);
        }
    }

    /**
     * Filled by getCustom on first use and then reused for the life of this adapter.
     */
    protected CustomAttributes customAttrs;

    protected ExtensibleObject(F factory, T iobj)
    {
        super(factory, iobj);
    }

    public CustomAttributes getCustom()
    {
        if (customAttrs == null)
        {
            // The factory is cast to AbstractFactory, so getCustom relies on every subclass's
            // factory extending it.
            customAttrs = new ExtensibleObjectAttributes<>(impl, ((AbstractFactory<?, ?>) __factory()).<ObjectWrapper<?, ?>>getGenericObjectWrapper());
        }
        return customAttrs;
    }

    /**
     * The platform object's own getLastModified(), or null when it keeps none.
     */
    public java.util.Date getLastModified()
    {
        try
        {
            // Reflection lets any platform type take part; a type without a public no-argument
            // getLastModified raises NoSuchMethodException, and the catch below turns that into
            // null.
            return (java.util.Date) impl.getClass().getMethod("getLastModified").invoke(impl);
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }
}
