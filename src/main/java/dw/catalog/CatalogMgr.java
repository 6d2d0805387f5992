package dw.catalog;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.component.mvc.capi.catalog.MVCatalogMgr;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import javax.inject.Provider;

/**
 * Access to the catalog of the current site.
 */
public class CatalogMgr extends API {
    private static final Provider<MVCatalogMgr> catalogMgr = new BeanRef<>(MVCatalogMgr.class);
    private static final Provider<Catalog.Factory> catalogFactory = new BeanRef<>(Catalog.Factory.class);

    private CatalogMgr() {
    }

    /** The catalog of the current site, or null when the site has none. */
    public static Catalog getSiteCatalog() {
        return catalogFactory.get().wrap(catalogMgr.get().getSiteCatalog(DomainProvider.getInstance().getSiteDomain()));
    }
}
