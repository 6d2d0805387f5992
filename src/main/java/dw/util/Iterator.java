/*
 * Adapts a Java iterator for scripts. The Spring-wired factory builds each adapter with the
 * generic object wrapper, and also hands out the injected list factory. hasNext reads the
 * underlying iterator directly, while next passes each raw element through the element wrapper
 * fixed at construction. That wrapper can be read back through __elementWrapper.
 */
package dw.util;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Script iterator over a java iterator; each element is wrapped by the element wrapper on next().
 */
public class Iterator<T extends java.util.Iterator<?>> extends Adapter2<T, Iterator.Factory>
{
    public static class Factory extends SimpleAdapterFactory<Iterator, java.util.Iterator<?>>
    {
        @Autowired private List.Factory listFactory;
        @Autowired private GenericObjectWrapper genericObjectWrapper;

        public List.Factory getListFactory()
        {
            return listFactory;
        }

        @Override
        public Iterator ctor(java.util.Iterator<?> iobj)
        {
            // The factory's fields are injected, so ctor only works once Spring has wired this
            // bean.
            return new Iterator<>(this, iobj, genericObjectWrapper);
        }
    }

    private final ObjectWrapper<?, ?> elemWrapper;

    protected Iterator(Factory f, T iobj, ObjectWrapper<?, ?> elemWrapper)
    {
        super(f, iobj);
        this.elemWrapper = elemWrapper;
    }

    public boolean hasNext()
    {
        return impl.hasNext();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object next()
    {
        // The raw cast lets the wildcard-typed wrapper accept any element. When the iterator is
        // exhausted, the underlying iterator's exception passes straight out.
        return ((ObjectWrapper) elemWrapper).wrap(impl.next());
    }

    public ObjectWrapper<?, ?> __elementWrapper()
    {
        return elemWrapper;
    }
}
