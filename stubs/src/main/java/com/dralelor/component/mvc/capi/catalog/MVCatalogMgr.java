// Stand-in for the platform's catalog manager: the catalogs of the data file (catalog.<id>.categories) and the site's one (catalog.<id>.site=true).
package com.dralelor.component.mvc.capi.catalog;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.kernel.SiteData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MVCatalogMgr
{
    private Map<String, Catalog> catalogs;
    private Catalog siteCatalog;

    /** Every catalog by ID. */
    public Map<String, Catalog> getCatalogs()
    {
        if (catalogs == null)
        {
            catalogs = new LinkedHashMap<>();
            for (String id : SiteData.ids("catalog"))
            {
                Catalog catalog = new Catalog(id, SiteData.list("catalog." + id + ".categories"));
                catalogs.put(id, catalog);
                siteCatalog = "true".equals(SiteData.get("catalog." + id + ".site")) ? catalog : siteCatalog;
            }
        }
        return catalogs;
    }

    /** The catalog of the one site of the installation; null for any other domain. */
    public Catalog getSiteCatalog(Domain siteDomain)
    {
        getCatalogs();
        return siteDomain != null && siteDomain.equals(DomainProvider.getInstance().getSiteDomain()) ? siteCatalog : null;
    }
}
