/*
 * Presents a platform price together with its price book to scripts; the nested Factory's ctor
 * builds each wrapper and passes itself in as the adapter's factory.
 */
package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * A price and the price book it comes from.
 */
public class ProductPriceInfo extends Adapter2<com.dralelor.beehive.xcs.capi.price.ProductPriceInfo, ProductPriceInfo.Factory> {
    public static class Factory extends SimpleAdapterFactory<ProductPriceInfo, com.dralelor.beehive.xcs.capi.price.ProductPriceInfo> {
        @Override
        public ProductPriceInfo ctor(com.dralelor.beehive.xcs.capi.price.ProductPriceInfo iobj) {
            return new ProductPriceInfo(this, iobj);
        }
    }

    /**
     * Private, so only Factory.ctor creates instances.
     */
    private ProductPriceInfo(Factory factory, com.dralelor.beehive.xcs.capi.price.ProductPriceInfo iobj) {
        super(factory, iobj);
    }
}
