/*
 * Adapts a Java list for scripts on top of the collection adapter, and wraps each element that get
 * reads. The factory builds lists with the generic object wrapper through ctor, or with a caller's
 * own wrapper through wrap. Every list it builds carries the injected collection factory rather
 * than this list factory.
 */
package dw.util;

import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Script list over a java list; elements are wrapped on access.
 */
public class List<T, E> extends Collection<T, E>
{
    public static class Factory extends SimpleAdapterFactory<List, java.util.List<?>>
    {
        @Autowired private Collection.Factory collectionFactory;
        @Autowired private GenericObjectWrapper genericObjectWrapper;

        @Override
        public List ctor(java.util.List<?> iobj)
        {
            return new List<>(collectionFactory, iobj, genericObjectWrapper);
        }

        public <E> List<java.util.List<E>, E> wrap(java.util.List<E> list, ObjectWrapper<?, ?> elemWrapper)
        {
            return new List<>(collectionFactory, list, elemWrapper);
        }

        public List getEmptyList()
        {
            // Each call wraps a new ArrayList, so no empty list is shared between callers.
            return ctor(new java.util.ArrayList<>());
        }
    }

    protected List(Collection.Factory f, T iobj, ObjectWrapper<?, ?> elemWrapper)
    {
        super(f, iobj, elemWrapper);
    }

    public Object get(int index)
    {
        // The underlying list does its own index checks, so an out-of-range index throws from
        // there.
        return wrapElement(((java.util.List<?>) impl).get(index));
    }
}
