/*
 * Presents a product's platform inventory record to scripts. The nested Factory's ctor builds each
 * wrapper, and getATS exposes the available-to-sell amount as a double.
 */
package dw.catalog;

import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

/**
 * The inventory record of a product: its stock allocation and what is still available to sell.
 */
public class ProductInventoryRecord extends Adapter2<com.dralelor.beehive.xcs.capi.inventory.ProductInventoryRecord, ProductInventoryRecord.Factory> {
    public static class Factory extends SimpleAdapterFactory<ProductInventoryRecord, com.dralelor.beehive.xcs.capi.inventory.ProductInventoryRecord> {
        @Override
        public ProductInventoryRecord ctor(com.dralelor.beehive.xcs.capi.inventory.ProductInventoryRecord iobj) {
            return new ProductInventoryRecord(this, iobj);
        }
    }

    private ProductInventoryRecord(Factory factory, com.dralelor.beehive.xcs.capi.inventory.ProductInventoryRecord iobj) {
        super(factory, iobj);
    }

    public double getATS() {
        // doubleValue turns the platform number into a double, so a value such as 0.1 comes back
        // as the nearest double rather than exactly.
        return impl.getATS().doubleValue();
    }
}
