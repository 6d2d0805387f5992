/*
 * Presents a product's tiered price table to scripts. The nested Factory holds an injected list
 * factory, and getQuantities uses it, reached through this table's own factory, to turn the
 * platform's list of tier quantities into a script List.
 */
package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The price of each quantity tier of a product.
 */
public class ProductPriceTable extends Adapter2<com.dralelor.beehive.xcs.capi.price.ProductPriceTable, ProductPriceTable.Factory> {
    /**
     * Besides building tables, this factory supplies the list factory that getQuantities needs;
     * Spring fills that field, so it is null unless the factory was injected.
     */
    public static class Factory extends SimpleAdapterFactory<ProductPriceTable, com.dralelor.beehive.xcs.capi.price.ProductPriceTable> {
        @Autowired
        private List.Factory listFactory;

        public List.Factory getListFactory() {
            return listFactory;
        }

        @Override
        public ProductPriceTable ctor(com.dralelor.beehive.xcs.capi.price.ProductPriceTable iobj) {
            return new ProductPriceTable(this, iobj);
        }
    }

    private ProductPriceTable(Factory factory, com.dralelor.beehive.xcs.capi.price.ProductPriceTable iobj) {
        super(factory, iobj);
    }

    /** The minimum quantities of the tiers, lowest first. */
    public List getQuantities() {
        // The platform list passes through the list factory's wrap, so scripts get a dw.util.List
        // rather than the platform type.
        return __factory().getListFactory().wrap(impl.getQuantities());
    }
}
