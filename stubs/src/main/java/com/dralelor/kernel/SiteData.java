// Stand-in for the platform's database: the data file site.properties, read once, in file order.
package com.dralelor.kernel;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

public final class SiteData
{
    private static final Map<String, String> VALUES = new LinkedHashMap<>();
    private static final Map<String, Function<String, Object>> KINDS = new LinkedHashMap<>();
    private static Path file;
    private static boolean loaded;

    private SiteData()
    {
    }

    /** Uses another data file in place of the bundled one; call before the first read. */
    public static synchronized void use(Path dataFile)
    {
        file = dataFile;
        loaded = false;
        VALUES.clear();
    }

    private static synchronized Map<String, String> values()
    {
        if (!loaded)
        {
            Properties properties = new Properties()
            {
                @Override
                public synchronized Object put(Object key, Object value)
                {
                    VALUES.put((String)key, ((String)value).trim());
                    return super.put(key, value);
                }
            };
            try (InputStream in = file != null ? Files.newInputStream(file) : SiteData.class.getResourceAsStream("/site.properties");
                 Reader reader = new java.io.InputStreamReader(in, StandardCharsets.UTF_8))
            {
                properties.load(reader);
            }
            catch(IOException | NullPointerException e)
            {
                throw new IllegalStateException("cannot read the data file " + (file != null ? file : "site.properties"), e);
            }
            loaded = true;
        }
        return VALUES;
    }

    /** The value of a key, or null. */
    public static String get(String key)
    {
        return values().get(key);
    }

    public static String get(String key, String defaultValue)
    {
        String value = get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** A comma-separated value as a list; empty when the key is absent. */
    public static List<String> list(String key)
    {
        String value = get(key);
        List<String> result = new ArrayList<>();
        if (value != null && !value.isEmpty())
        {
            Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).forEach(result::add);
        }
        return result;
    }

    /** The ids of keys "prefix.id" and "prefix.id.rest", in file order. */
    public static Set<String> ids(String prefix)
    {
        Set<String> ids = new LinkedHashSet<>();
        String start = prefix + ".";
        for (String key : values().keySet())
        {
            if (key.startsWith(start))
            {
                String rest = key.substring(start.length());
                int dot = rest.indexOf('.');
                ids.add(dot < 0 ? rest : rest.substring(0, dot));
            }
        }
        return ids;
    }

    /** The keys under "prefix.", with the prefix removed, and their values, in file order. */
    public static Map<String, String> under(String prefix)
    {
        Map<String, String> result = new LinkedHashMap<>();
        String start = prefix + ".";
        values().forEach((key, value) -> {
            if (key.startsWith(start))
            {
                result.put(key.substring(start.length()), value);
            }
        });
        return result;
    }

    /** A stand-in registers how the runner's "!Kind:id" finds an object that the data file defines. */
    public static synchronized void kind(String kind, Function<String, Object> lookup)
    {
        KINDS.put(kind, lookup);
    }

    public static synchronized Object object(String kind, String id)
    {
        Function<String, Object> lookup = KINDS.get(kind);
        if (lookup == null)
        {
            throw new IllegalArgumentException("no data kind " + kind + "; known: " + KINDS.keySet());
        }
        Object object = lookup.apply(id);
        if (object == null)
        {
            throw new IllegalArgumentException("no " + kind + " with id " + id + " in the data file");
        }
        return object;
    }
}
