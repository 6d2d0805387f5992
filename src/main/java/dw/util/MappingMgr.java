/*
 * Gives script code static access to named mappings held by the platform mapping manager. Each
 * call fetches that manager lazily through the naming service, passes the unwrapped key, and wraps
 * Java results in script collection types through factory beans. get returns all mapped values for
 * a key, getFirst only the first, getMappingNames the known names, and keyIterator the keys of a
 * domain's string tuple map.
 */
package dw.util;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import java.util.Collections;

import javax.inject.Provider;

public class MappingMgr extends API{
    // looked up lazily on first use
    private static com.dralelor.beehive.core.internal.mapping.MappingMgr getMappingMgr()
    {
        if (null == mappingMgr)
        {
            mappingMgr =
                (com.dralelor.beehive.core.internal.mapping.MappingMgr)
                NamingMgr.getInstance().lookupManager("MappingMgr");
        }
        return mappingMgr;
    }
    /**
     * Filled on the first call to getMappingMgr and reused after that.
     */
    private static com.dralelor.beehive.core.internal.mapping.MappingMgr mappingMgr;
    
    public static Map get(String name, MappingKey key)
    {
        // Both arguments are checked before the manager is looked up, so a missing name or key
        // fails here and never reaches the lookup.
        NullArgumentException.assertArgs("MappingMgr.get", new Object[] {name, key});
        java.util.Map<String, String> ret = getMappingMgr()
                        .get(name, key.__impl());
        
        // A missing mapping yields null rather than an empty wrapped map, so callers must test for
        // null.
        return (ret != null) ? mapFactory.get().wrap(ret) : null;
    }
    
    public static String getFirst(String name, MappingKey key)
    {
        NullArgumentException.assertArgs("MappingMgr.getFirst", new Object[] {name, key});
        return getMappingMgr()
                        .getFirst(name, key.__impl());
    }
    
    public static Collection getMappingNames()
    {
        java.util.Collection<String> ret = getMappingMgr().mappingNames();
        
        // As in get, a null result from the manager stays null instead of becoming an empty
        // collection.
        return (ret != null) ? collectionFactory.get().wrap(ret) : null;
    }

    public static SeekableIterator keyIterator(String domainName)
    {
        NullArgumentException.assertArgs("MappingMgr.keyIterator", new Object[] {domainName});
        java.util.Set<String> keySet = getMappingMgr().getStringTupleMap(domainName).keySet();
       
        // A key set comes with its size, so the iterator reports a known count; the fallback gives
        // an empty iterator built from a list of size zero.
        return (keySet != null) ? seekableIteratorFactory.get().ctorIC(keySet.iterator(), keySet.size())
                                : seekableIteratorFactory.get().ctor(Collections.emptyList());
    }
    
    /**
     * Providers that resolve the script wrapper factories used to turn manager results into script
     * objects.
     */
    private static Provider<Map.Factory> mapFactory = new BeanRef<>(Map.Factory.class);
    private static Provider<Collection.Factory> collectionFactory = new BeanRef<>(Collection.Factory.class);
    private static Provider<SeekableIterator.Factory> seekableIteratorFactory = new BeanRef<>(SeekableIterator.Factory.class);

    private MappingMgr(){}
}
