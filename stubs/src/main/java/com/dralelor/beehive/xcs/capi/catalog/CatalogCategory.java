// Stand-in for the platform's catalog category: a named category of one catalog, kept in memory.
package com.dralelor.beehive.xcs.capi.catalog;

import com.dralelor.beehive.core.capi.domain.Domain;

public class CatalogCategory
{
    private final String name;
    private final Domain catalogDomain;
    private final int position;

    public CatalogCategory(String name, Domain catalogDomain, int position)
    {
        this.name = name;
        this.catalogDomain = catalogDomain;
        this.position = position;
    }

    public String getName()
    {
        return name;
    }

    public Domain getDomain()
    {
        return catalogDomain;
    }

    /** The category's place in its catalog's category order. */
    public int getPosition()
    {
        return position;
    }

    @Override
    public String toString()
    {
        return "Category " + name;
    }
}
