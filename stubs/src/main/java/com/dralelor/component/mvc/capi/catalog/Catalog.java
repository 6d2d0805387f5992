// Stand-in for the platform's catalog: its own domain and its categories in order, from the data file.
package com.dralelor.component.mvc.capi.catalog;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalog
{
    private final String id;
    private final Domain domain;
    private final Map<String, CatalogCategory> categories = new LinkedHashMap<>();

    public Catalog(String id, List<String> categoryNames)
    {
        this.id = id;
        this.domain = new Domain("catalog-" + id, id, id, null);
        for (String name : categoryNames)
        {
            categories.put(name, new CatalogCategory(name, domain, categories.size()));
        }
    }

    public Domain getDomain()
    {
        return domain;
    }

    public CatalogCategory getCategory(String name)
    {
        return categories.get(name);
    }

    @Override
    public String toString()
    {
        return "Catalog " + id;
    }
}
