// Stand-in for the platform's category lookup: categories by name within one catalog's domain.
package com.dralelor.beehive.xcs.capi.catalog;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.mvc.capi.catalog.Catalog;
import com.dralelor.component.mvc.capi.catalog.MVCatalogMgr;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CatalogMgr
{
    @Autowired
    private MVCatalogMgr mvCatalogMgr;

    public CatalogCategory getCatalogCategoryByName(String name, Domain catalogDomain)
    {
        for (Catalog catalog : mvCatalogMgr.getCatalogs().values())
        {
            if (catalog.getDomain().equals(catalogDomain))
            {
                return catalog.getCategory(name);
            }
        }
        return null;
    }
}
