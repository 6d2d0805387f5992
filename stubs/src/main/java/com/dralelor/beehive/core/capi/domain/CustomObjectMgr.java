// Stand-in for the platform's custom object manager: custom objects per domain, type and key, kept in memory and queried with the one query matcher.
package com.dralelor.beehive.core.capi.domain;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.meta.MetaDataException;
import com.dralelor.beehive.core.capi.domain.meta.MetaDataMgr;
import com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition;
import com.dralelor.beehive.core.capi.paging.PageableIterator;

@Component("CustomObjectMgr")
public class CustomObjectMgr
{
    private final Map<List<Object>, Map<Object, CustomObject>> objects = new HashMap<>();

    @Autowired
    private MetaDataMgr metaDataMgr;

    public CustomObject createCustomObject(Domain domain, String typeID, int key) throws MetaDataException
    {
        return create(domain, typeID, "Number", key);
    }

    public CustomObject createCustomObject(Domain domain, String typeID, String key) throws MetaDataException
    {
        return create(domain, typeID, "String", key);
    }

    private CustomObject create(Domain domain, String typeID, String keyType, Object key) throws MetaDataException
    {
        ObjectTypeDefinition type = metaDataMgr.getCustomObjectTypeDefinition(metaDataMgr.getTypeDefinitionDomain(domain), typeID);
        if (type == null)
        {
            throw new MetaDataException("unknown custom object type " + typeID);
        }
        if (!type.getKeyType().equals(keyType))
        {
            throw new MetaDataException("custom object type " + typeID + " takes a " + type.getKeyType() + " key, not " + key);
        }
        Map<Object, CustomObject> ofType = objects.computeIfAbsent(List.of(domain, typeID), k -> new LinkedHashMap<>());
        if (ofType.containsKey(key))
        {
            throw new MetaDataException("a custom object " + typeID + " with key " + key + " exists in " + domain);
        }
        CustomObject object = new CustomObject(typeID, key);
        ofType.put(key, object);
        return object;
    }

    public PageableIterator<CustomObject> getAllCustomObjects(Domain domain, String typeID)
    {
        return queryAndSortCustomObjectsVarg(domain, typeID, null, null);
    }

    /** Query "custom.<attr> = {n} AND ..." with {n} = args[n], sort "custom.<attr> asc|desc, ..."; either may be null. */
    public PageableIterator<CustomObject> queryAndSortCustomObjectsVarg(Domain domain, String typeID, String query, String sort, Object... args)
    {
        Map<Object, CustomObject> ofType = objects.getOrDefault(List.of(domain, typeID), Map.of());
        return PageableIterator.of(SystemObjectQueryMgr.select(ofType.values(), CustomObject::queryAttribute, query, args, sort));
    }
}
