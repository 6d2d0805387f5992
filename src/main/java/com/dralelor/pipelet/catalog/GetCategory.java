/*
 * Looks up a catalog category by its ID within the current site's catalog and puts it into the
 * pipeline dictionary. DomainProvider supplies the site domain, MVCatalogMgr resolves that
 * domain's catalog, and CatalogMgr finds the category by name in the catalog's domain. Each
 * failure logs, returns PIPELET_ERROR and writes no output, rather than throwing.
 */
package com.dralelor.pipelet.catalog;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.catalog.CatalogMgr;
import com.dralelor.component.mvc.capi.catalog.Catalog;
import com.dralelor.component.mvc.capi.catalog.MVCatalogMgr;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCategory extends Pipelet
{
    // input parameters
    /**
     * CategoryID is a mandatory parameter
     */
    public static final String DN_CATEGORY_ID  = "CategoryID";

    // output parameter
    public static final String DN_CATEGORY = "Category";


    @Autowired
    private MVCatalogMgr mvCatalogMgr;

    @Autowired
    private CatalogMgr catalogMgr;

    @Override
    /**
     * Executes the pipelet.
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        String categoryID = (String)dict.get(DN_CATEGORY_ID);

        // A missing ID and an unknown category are logged at DEBUG, while a missing site catalog
        // is logged at ERROR.
        if ( null == categoryID )
        {
            Logger.log(LogScope.DEBUG, "bc_api", this, "Input parameter "+DN_CATEGORY_ID+" is undefined.");
            return PIPELET_ERROR;
        }

        Catalog catalog = mvCatalogMgr.getSiteCatalog(DomainProvider.getInstance().getSiteDomain());
        if (catalog == null) {
            Logger.log(LogScope.ERROR, "bc_api", this, "Site catalog not found.");
            return PIPELET_ERROR;
        }

        // The ID is matched as the category name, and only inside the site catalog's domain, so a
        // category with that name in another catalog is not found.
        CatalogCategory category = catalogMgr.getCatalogCategoryByName(categoryID, catalog.getDomain());
        if (category == null) {
            Logger.log(LogScope.DEBUG, "bc_api", this, "Category not found in site catalog.", categoryID);
            return PIPELET_ERROR;
        }

        dict.put(DN_CATEGORY, category);
        return PIPELET_NEXT;
    }
}
