package dw.catalog;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.orm.capi.common.ORMQueryCollection;
import com.dralelor.core.script.annotations.ScriptQuotaRef;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.spring.BeanRef;

import dw.util.SeekableIterator;

import java.util.Collections;

import javax.inject.Provider;

/**  Static manager class that allows access to products by id and to querys products. 
 *
 */
public class ProductMgr extends API {

    /**
     * The beans are reached through Provider.get() on each call, not held as direct references in
     * these static fields.
     */
    private static final Provider<com.dralelor.beehive.xcs.capi.product.ProductMgr> productMgr = new BeanRef<com.dralelor.beehive.xcs.capi.product.ProductMgr>(com.dralelor.beehive.xcs.capi.product.ProductMgr.class);
    private static final Provider<Product.Factory> productFactory = new BeanRef<Product.Factory>(Product.Factory.class);
    private static final Provider<SeekableIterator.Factory> seekableIteratorFactory = new BeanRef<SeekableIterator.Factory>(SeekableIterator.Factory.class);

    /**
     * Static-only class. The private constructor prevents instances.
     */
    private ProductMgr() {
        // not called
    }

    /** Returns the product for the specified identifier. 
     *	Returns the product whose ID matches the specified productID. If the 
     * 	id is null or no matching product is found, the function returns null.  */
     
    public static Product getProduct(String productID) {
    
        // The ID is looked up with getProductBySKU, so it is matched as a SKU.
        return productFactory.get().wrap(productMgr.get().getProductBySKU(productID));
        
    }

	/**  Queries all products of the current site catalog.
	*	 Searches all products of the site catalog and returns a SeekableIterator. The products are returned 
	*	 in no particular order. If no catalog is assigned to the site, an 
	*	 empty iterator is returned. <br>
	*	 To use a sorted iterator, use queryAllSiteProductsSorted() instead. 
	*/
    
	@ScriptQuotaRef(name="api.dw.catalog.ProductMgr.queryAllProducts()")
    public static SeekableIterator queryAllSiteProducts() {

        // All four query methods share one ScriptQuotaRef name, so they count against the same
        // quota.
        Catalog siteCatalog = CatalogMgr.getSiteCatalog();

        // A site without a catalog gets an empty iterator here. Passing null on to
        // queryProductsInCatalog would fail its argument check instead.
        if (siteCatalog == null) {
            return seekableIteratorFactory.get().ctor(Collections.emptyList());
        }

        return queryProductsInCatalog(siteCatalog);

    }

	/**  Queries all products of the current site catalog in a sorted way.
	*	 Searches all products of the site catalog and returns a sorted SeekableIterator. 
	*	 The products are sorted by their default category assignments. If a product is not assigned to a 
	*	 category, it is placed at the end of the list. If no catalog is assigned to the site, an 
	*	 empty iterator is returned. <br>
	*	 To use a unsorted iterator, use queryAllSiteProducts() instead. 
	*/
    
	@ScriptQuotaRef(name="api.dw.catalog.ProductMgr.queryAllProducts()")
    public static SeekableIterator queryAllSiteProductsSorted() {

        Catalog siteCatalog = CatalogMgr.getSiteCatalog();

        // This is the same empty-iterator fallback as the unsorted variant, which keeps both
        // methods' behavior on a missing catalog identical.
        if (siteCatalog == null) {
            return seekableIteratorFactory.get().ctor(Collections.emptyList());
        }

        return queryProductsInCatalogSorted(siteCatalog);

    }

	/**  Queries all products of the given catalog. 
		 Searches all products of the given catalog and returns a SeekableIterator. The products are 
		 not sorted. To return a sorted list, use queryProductsInCatalogSorted(). The catalog 
		 parameter is required. 
	*/
	@ScriptQuotaRef(name="api.dw.catalog.ProductMgr.queryAllProducts()")
    public static SeekableIterator queryProductsInCatalog(Catalog catalog) {
        
        // A null catalog fails here, before any query runs.
        NullArgumentException.assertArgs("ProductMgr.queryProductsInCatalog()", catalog);
		ORMQueryCollection products = productMgr.get().getProductsAssignedToCatalog(catalog.__impl());
		// The size is read from the query collection and handed over with the sequence, so the
		// iterator gets its count without walking the sequence.
		return seekableIteratorFactory.get().ctorIC(products.sequence(), products.size());
	}
    
	/** Queries all products of the given catalog. 
		 Searches all products of the given catalog and returns a SeekableIterator. The products 
		 in the iterator are sorted by their default category assignments. If a product is not assigned
		 to a category, it is placed at the end of the list. The catalog parameter is required. 
	*/
	@ScriptQuotaRef(name="api.dw.catalog.ProductMgr.queryAllProducts()")
    public static SeekableIterator queryProductsInCatalogSorted(Catalog catalog) {
        
        NullArgumentException.assertArgs("ProductMgr.queryProductsInCatalogSorted()", catalog);
		// The only difference from the unsorted query is the backend call. Products without a
		// category assignment come last.
		ORMQueryCollection products = productMgr.get().getProductsAssignedToCatalogSorted(catalog.__impl());
		return seekableIteratorFactory.get().ctorIC(products.sequence(), products.size());
	}

}
