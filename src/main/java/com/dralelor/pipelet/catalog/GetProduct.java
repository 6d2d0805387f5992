/*
 * Resolves a product by SKU and returns it only if it is assigned to the current site's catalog
 * and may be shown. execute unescapes the incoming ID, finds the site catalog via MVCatalogMgr,
 * loads the product globally through ProductMgr, and checks its site assignment. Offline products
 * are rejected unless the session's effective context is previewing that same SKU. Every failure
 * returns PIPELET_ERROR with no output.
 */
package com.dralelor.pipelet.catalog;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.EffectiveContext;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.capi.product.ProductMgr;
import com.dralelor.component.mvc.capi.catalog.Catalog;
import com.dralelor.component.mvc.capi.catalog.MVCatalogMgr;

import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetProduct extends Pipelet
{
    // input parameters
    /**
     * ProductID is a mandatory parameter
     */
    public static final String DN_SKU = "ProductID";

    // output parameter
    public static final String DN_PRODUCT = "Product";

    @Autowired
    private MVCatalogMgr mvCatalogMgr;

    @Autowired
    private ProductMgr productMgr;

    @Autowired
    private SessionMgr sessionMgr;

    @Override
    /**
     * Executes the pipelet.
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        String productID = (String)dict.get(DN_SKU);

        // decode HTML entities in the ID
        productID = StringEscapeUtils.unescapeHtml4(productID);

        // unescapeHtml4 passes null through, so this check still catches a missing input. An ID
        // such as "A&amp;B" has already become "A&B" here and is used as the SKU below.
        if ( null == productID )
        {
            return PIPELET_ERROR;
        }

        // Only a missing site catalog is logged. A missing ID, an unknown SKU, or an unassigned or
        // offline product returns PIPELET_ERROR without a log entry.
        Domain siteDomain = DomainProvider.getInstance().getSiteDomain();
        Catalog catalog = mvCatalogMgr.getSiteCatalog(siteDomain);
        if (catalog == null) {
            Logger.log(LogScope.ERROR, "bc_api", this, "Site catalog not found.");
            return PIPELET_ERROR;
        }

        // global product
        Product product = productMgr.getProductBySKU(productID);
        if ( null == product )
        {
            return PIPELET_ERROR;
        }

        // check if assigned to current site catalog
        if (!productMgr.isProductAssignedToSite(product, catalog.getDomain())) {
            return PIPELET_ERROR;
        } else {
            // ok, product has been found in site catalog

            EffectiveContext ctx = sessionMgr.getCurrentEffectiveContext();
            // The "Product" preview ID names the SKU being previewed. When it equals this
            // product's SKU, the online check is skipped; for any other value, an offline product
            // is rejected.
            String previewProductID = ctx.getPreviewID("Product");

            if (!(LegacyUtils.safeGet(product.getSKU())).equals(previewProductID))
            {
                // Do not display offline products except if we are in preview
                if (!product.isCurrentlyOnline())
                {
                    return PIPELET_ERROR;
                }
            }

            dict.put(DN_PRODUCT, product);
            return PIPELET_NEXT;
        }
    }
}
