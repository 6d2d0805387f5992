// Stand-in for the platform's system object query manager: evaluates "attr = {n} AND ..." queries over registered objects.
package com.dralelor.beehive.core.capi.domain;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.paging.PageableIterator;
import com.dralelor.component.search3.SearchSvcSearchClient;
import com.dralelor.core.script.capi.adapter.GenericObjectWrapper;
import com.dralelor.core.script.capi.adapter.scriptobject.JSFunction;

@Component("SystemObjectQueryMgr")
public class SystemObjectQueryMgr
{
    private static final Map<String, Function<String, Collection<?>>> SOURCES = new ConcurrentHashMap<>();

    @Autowired
    private GenericObjectWrapper wrapper;

    /** Registers where the objects of a type live: domain id to objects. */
    public static void source(String type, Function<String, Collection<?>> objectsByDomainID)
    {
        SOURCES.put(type, objectsByDomainID);
    }

    /** The objects matching a query of "attr = {n}" terms joined by " AND ", sorted by "attr asc|desc, ...". */
    public static <T> List<T> select(Collection<T> objects, BiFunction<T, String, Object> attribute, String query, Object[] args, String sort)
    {
        List<T> result = new ArrayList<>();
        for (T object : objects)
        {
            if (matches(object, attribute, query, args))
            {
                result.add(object);
            }
        }
        if (sort != null && !sort.isBlank())
        {
            Comparator<T> order = null;
            for (String term : sort.split(","))
            {
                String[] parts = term.trim().split("\\s+");
                String attr = parts[0];
                Comparator<T> next = Comparator.comparing(o -> comparable(attribute.apply(o, attr)), Comparator.nullsFirst(Comparator.naturalOrder()));
                if (parts.length > 1 && parts[1].equalsIgnoreCase("desc"))
                {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            result.sort(order);
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable<Object> comparable(Object value)
    {
        return value == null ? null : value instanceof Comparable ? (Comparable)value : (Comparable)value.toString();
    }

    private static <T> boolean matches(T object, BiFunction<T, String, Object> attribute, String query, Object[] args)
    {
        if (query == null || query.isBlank())
        {
            return true;
        }
        for (String term : query.split("(?i)\\s+AND\\s+"))
        {
            String[] parts = term.split("=", 2);
            if (parts.length != 2)
            {
                throw new IllegalArgumentException("unsupported query term: " + term);
            }
            String placeholder = parts[1].trim();
            Object expected = placeholder.startsWith("{") ? args[Integer.parseInt(placeholder.substring(1, placeholder.length() - 1))] : placeholder;
            Object actual = attribute.apply(object, parts[0].trim());
            if (!(Objects.equals(actual, expected) || actual != null && expected != null && actual.toString().equals(expected.toString())))
            {
                return false;
            }
        }
        return true;
    }

    /** An attribute read through the object's getter (getX or isX). */
    static Object property(Object object, String name)
    {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] {"get", "is"})
        {
            try
            {
                Method getter = object.getClass().getMethod(prefix + suffix);
                getter.setAccessible(true);
                return getter.invoke(object);
            }
            catch(NoSuchMethodException e)
            {
                // try the next form
            }
            catch(ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no attribute " + name + " on " + object.getClass().getSimpleName());
    }

    private List<Object> query(String domainID, String type, String query, String sort, Object[] args)
    {
        Function<String, Collection<?>> source = SOURCES.get(type);
        @SuppressWarnings("unchecked")
        Collection<Object> objects = source == null ? Collections.emptyList() : (Collection<Object>)source.apply(domainID);
        return select(objects, SystemObjectQueryMgr::property, query, args, sort);
    }

    private static String query(Map<String, Object> attrs, List<Object> args)
    {
        StringBuilder query = new StringBuilder();
        attrs.forEach((name, value) -> {
            query.append(query.length() == 0 ? "" : " AND ").append(name).append(" = {").append(args.size()).append('}');
            args.add(value);
        });
        return query.toString();
    }

    public Object querySystemObject(String domainID, String type, String query, Object[] args)
    {
        List<Object> result = query(domainID, type, query, null, args);
        return result.isEmpty() ? null : result.get(0);
    }

    public Object querySystemObject(String domainID, String type, String query, SearchSvcSearchClient client, Object[] args)
    {
        return querySystemObject(domainID, type, query, args);
    }

    public PageableIterator<Object> queryAndSortSystemObjects(String domainID, String type, String query, String sort, Object[] args)
    {
        return PageableIterator.of(query(domainID, type, query, sort, args));
    }

    public PageableIterator<Object> queryAndSortSystemObjects(String domainID, String type, Map<String, Object> attrs, String sort)
    {
        List<Object> args = new ArrayList<>();
        String query = query(attrs, args);
        return queryAndSortSystemObjects(domainID, type, query, sort, args.toArray());
    }

    public PageableIterator<Object> queryAndSortSystemObjects(String domainID, String type, String query, String sort, SearchSvcSearchClient client, Object[] args)
    {
        return queryAndSortSystemObjects(domainID, type, query, sort, args);
    }

    public PageableIterator<Object> queryAndSortSystemObjects(String domainID, String type, Map<String, Object> attrs, String sort, SearchSvcSearchClient client)
    {
        return queryAndSortSystemObjects(domainID, type, attrs, sort);
    }

    /** Calls the script function with each match, as scripts see it. */
    public void processSystemObjects(String domainID, String type, String query, SearchSvcSearchClient client, JSFunction fn, Object[] args)
    {
        for (Object object : query(domainID, type, query, null, args))
        {
            fn.call(wrapper.wrap(object));
        }
    }
}
