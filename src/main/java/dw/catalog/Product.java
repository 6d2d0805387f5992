/*
 * Presents a catalog product to scripts, with custom attributes inherited from ExtensibleObject.
 * The nested Factory carries injected factories for the price and availability models, so
 * getPriceModel and getAvailabilityModel can wrap the platform's model objects in their script
 * types by going back through this product's factory.
 */
package dw.catalog;

import com.dralelor.beehive.core.capi.domain.DomainProvider;

import dw.object.ExtensibleObject;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A product of the catalog, identified by its SKU.
 */
public class Product extends ExtensibleObject<com.dralelor.beehive.xcs.capi.product.Product, Product.Factory> {
    /**
     * Besides building products, this factory is where a product finds its sibling factories; both
     * fields are filled by Spring injection, so a factory created by hand would hold nulls.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<Product, com.dralelor.beehive.xcs.capi.product.Product> {
        @Autowired
        private ProductPriceModel.Factory productPriceModelFactory;

        @Autowired
        private ProductAvailabilityModel.Factory productAvailabilityModelFactory;

        public ProductPriceModel.Factory getProductPriceModelFactory() {
            return productPriceModelFactory;
        }

        public ProductAvailabilityModel.Factory getProductAvailabilityModelFactory() {
            return productAvailabilityModelFactory;
        }

        @Override
        public Product ctor(com.dralelor.beehive.xcs.capi.product.Product iobj) {
            return new Product(this, iobj);
        }
    }

    private Product(Factory factory, com.dralelor.beehive.xcs.capi.product.Product iobj) {
        super(factory, iobj);
    }

    /**
     * The script ID is the platform SKU, not a separate identifier.
     */
    public String getID() {
        return impl.getSKU();
    }

    public String getName() {
        return impl.getName();
    }

    /** The prices of this product in the current site. */
    public ProductPriceModel getPriceModel() {
        return __factory().getProductPriceModelFactory().wrap(impl.getPriceModel());
    }

    /** The availability of this product in the current site. */
    public ProductAvailabilityModel getAvailabilityModel() {
        // The site domain is looked up anew from DomainProvider on every call, so the availability
        // follows whichever site is current at that moment.
        return __factory().getProductAvailabilityModelFactory().wrap(impl.getAvailabilityModel(DomainProvider.getInstance().getSiteDomain()));
    }
}
