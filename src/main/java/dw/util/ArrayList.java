/*
 * Script list over a java ArrayList. Its Factory builds it with the Collection factory and the
 * generic element wrapper, so elements are wrapped on read just as in Collection, and getEmptyList
 * makes a new, separate empty list on each call.
 */
package dw.util;

import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.ObjectWrapper;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Script list over a java ArrayList; elements are wrapped on access.
 */
public class ArrayList<T, E> extends List<T, E>
{
    public static class Factory extends SimpleAdapterFactory<ArrayList, java.util.ArrayList<?>>
    {
        @Autowired private Collection.Factory collectionFactory;
        @Autowired private GenericObjectWrapper genericObjectWrapper;

        @Override
        public ArrayList ctor(java.util.ArrayList<?> iobj)
        {
            // The Collection factory, not this factory, is handed to the base, so it is the one
            // whose iterator factory serves iteration.
            return new ArrayList<>(collectionFactory, iobj, genericObjectWrapper);
        }

        public List getEmptyList()
        {
            return ctor(new java.util.ArrayList<>());
        }
    }

    protected ArrayList(Collection.Factory f, T iobj, ObjectWrapper<?, ?> elemWrapper)
    {
        super(f, iobj, elemWrapper);
    }
}
