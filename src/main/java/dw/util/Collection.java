/*
 * Adapts a java collection for scripts: size comes straight from the backing collection, and each
 * iterator() call makes a new Iterator over it that carries the element wrapper. The Factory
 * builds collections with the generic object wrapper and can turn a one-shot java iterator into a
 * collection by copying its elements into a list first.
 */
package dw.util;

import com.dralelor.core.quota.Quota;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Script collection over a java collection. The platform elements stay unwrapped inside and are
 * wrapped by the element wrapper when a script reads them.
 */
public class Collection<T, E> extends Adapter2<T, Collection.Factory>
{
    static Quota collectionSizeQuota = Quota.get("api.collection.maxSize");

    public static class Factory extends SimpleAdapterFactory<Collection, java.util.Collection<?>>
    {
        @Autowired private Iterator.Factory iteratorFactory;
        @Autowired private GenericObjectWrapper genericObjectWrapper;

        public Iterator.Factory getIteratorFactory()
        {
            return iteratorFactory;
        }

        @Override
        public Collection ctor(java.util.Collection<?> iobj)
        {
            return new Collection<>(this, iobj, genericObjectWrapper);
        }

        /**
         * Drains the iterator, so size() and repeated iterator() calls work.
         */
        public Collection wrapIterator(java.util.Iterator<?> it)
        {
            // The copy is eager, e.g. an iterator over three items yields a collection whose
            // size() is 3 and that can be iterated any number of times.
            java.util.ArrayList<Object> list = new java.util.ArrayList<>();
            while (it.hasNext())
            {
                list.add(it.next());
            }
            return ctor(list);
        }
    }

    private final ObjectWrapper<?, ?> elemWrapper;

    protected Collection(Factory f, T iobj, ObjectWrapper<?, ?> elemWrapper)
    {
        super(f, iobj);
        this.elemWrapper = elemWrapper;
    }

    protected java.util.Collection<?> elements()
    {
        // The cast holds for what the Factory and ArrayList build, since both pass a java
        // collection as T.
        return (java.util.Collection<?>) impl;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Object wrapElement(Object o)
    {
        // The raw cast lets a wrapper with unknown type parameters take any element; the generic
        // wrapper passed in by the factories decides the script type.
        return ((ObjectWrapper) elemWrapper).wrap(o);
    }

    public int size()
    {
        return elements().size();
    }

    public Iterator iterator()
    {
        // A new Iterator on every call lets scripts walk the same collection repeatedly, wrapping
        // elements with this collection's wrapper.
        return new Iterator<>(__factory().getIteratorFactory(), elements().iterator(), elemWrapper);
    }
}
