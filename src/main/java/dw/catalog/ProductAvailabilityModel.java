package dw.catalog;

import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.beehive.xcs.capi.inventory.AvailabilityStatusEnum;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.value.Quantity;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;

/**  The ProductAvailabilityModel is like the Availability Model, but also offers
*	 access to the inventory record.
*/
public class ProductAvailabilityModel extends Adapter2<com.dralelor.beehive.xcs.capi.inventory.ProductAvailabilityModel, ProductAvailabilityModel.Factory> {

    /**
     * Each constant is the enum name, so it matches the value getAvailabilityStatus() returns when
     * compared with equals.
     */
    public static final String AVAILABILITY_STATUS_IN_STOCK = AvailabilityStatusEnum.IN_STOCK.name();
    public static final String AVAILABILITY_STATUS_PREORDER = AvailabilityStatusEnum.PREORDER.name();
    public static final String AVAILABILITY_STATUS_BACKORDER = AvailabilityStatusEnum.BACKORDER.name();
    public static final String AVAILABILITY_STATUS_NOT_AVAILABLE = AvailabilityStatusEnum.NOT_AVAILABLE.name();

    /**
     * Holds the injected factories that wrap results. It is the only way to build an instance,
     * because the constructor is private.
     */
    public static class Factory extends SimpleAdapterFactory<ProductAvailabilityModel, com.dralelor.beehive.xcs.capi.inventory.ProductAvailabilityModel> {

        @Autowired
        private Quantity.Factory quantityFactory;

        @Autowired
        private ProductInventoryRecord.Factory productInventoryRecordFactory;

        public Quantity.Factory getQuantityFactory() {
            return this.quantityFactory;
        }

        public ProductInventoryRecord.Factory getProductInventoryRecordFactory() {
            return this.productInventoryRecordFactory;
        }

        @Override
        public ProductAvailabilityModel ctor(com.dralelor.beehive.xcs.capi.inventory.ProductAvailabilityModel iobj) {
            return new ProductAvailabilityModel(this, iobj);
        }

    }


    private ProductAvailabilityModel(Factory factory, com.dralelor.beehive.xcs.capi.inventory.ProductAvailabilityModel  iobj) {
        super(factory, iobj);
    }

    /** Returns true if the product is in stock for the given quantity */
    public boolean isInStock(double quantity) {
        // BigDecimal.valueOf goes through Double.toString, so 2.5 arrives as exactly 2.5 and 0.1
        // as 0.1, not as the long binary expansion of the double.
        return impl.isInStock(BigDecimal.valueOf(quantity));
    }

    /** Returns true if the product is in stock for order quantity 1 */
    public boolean isInStock() {
        return impl.isInStock();
    }

    /** Returns true if the product is orderable for the given quantity */
    public boolean isOrderable(double quantity) {
        return impl.isOrderable(BigDecimal.valueOf(quantity));
    }

    /** Returns true if the product is orderable for order quantity 1 */
    public boolean isOrderable() {
        return impl.isOrderable();
    }

    /** Returns the inventory record of this ProductAvailabilityModel */
    public ProductInventoryRecord getInventoryRecord() {
        // The record is wrapped through the factory injected into the owning Factory.
        return this.__factory().getProductInventoryRecordFactory().wrap(impl.getInventoryRecord());
    }

    /**
     * Updates the stock level for this product by the given quantity.
     *
     * @deprecated
     * @param quantity  amount of items to add (positive value) or remove (negative value)
     * @return  true if successful
     */
    @Deprecated
    public boolean updateStockLevel(double quantity) {
        // A positive quantity adds stock and a negative one removes it. Both go through the same
        // BigDecimal conversion as the stock checks.
        return impl.updateInventory(BigDecimal.valueOf(quantity));
    }

    /**  Returns the availability levels model for the given order quantity */
    public ProductAvailabilityLevels getAvailabilityLevels(double orderQuantity) {

        // The levels need the quantity factory and the product unit to build Quantity values. The
        // order quantity is converted the same way as in isInStock.
        return new ProductAvailabilityLevels(this.__factory().getQuantityFactory(), impl.getAvailabilityStatusMap(BigDecimal.valueOf(orderQuantity)), LegacyUtils.safeGet(impl.getProduct().getUnit()));
    }

    /**
     * Returns the inventory status of the product as defined by constants
     * AVAILABILITY_STATUS_IN_STOCK,
     * AVAILABILITY_STATUS_PREORDER,
     * AVAILABILITY_STATUS_BACKORDER or
     * AVAILABILITY_STATUS_NOT_AVAILABLE
     */
    public String getAvailabilityStatus() {
        // Returns the enum name, so callers should compare it with the AVAILABILITY_STATUS
        // constants rather than with literals.
        return impl.getAvailabilityStatus().name();
    }

    /**
     * Returns the time interval in which the stock level will reach zero if no
     * new stock is entering the stream<br>
     * NaN if ALL of the following conditions hold: stock level is 0, stock and
     * sales are unknown, assumption is unavailable<br>
     * Float.POSITIVE_INFINITY if no out-of-stock date can be predicted<br>
     */
    public double getTimeToOutOfStock() {
        // The double is passed through unchanged. NaN never equals itself, so test it with
        // Double.isNaN and test infinity with Double.isInfinite.
        return impl.getTimeToOutOfStock();
    }

    /**
     * <b>Predictive Intelligence</b>
     * <p>
     * Number indicating by what factor the stock or preorder backorder
     * allocation can be exceeded. An availability of 8 means that assuming a
     * sales velocity of 1 the stock could be shipped in eight times before the
     * backorder allocation is reached. Availability of 1 is interpreted as
     * "available", Availability &lt;= 0 as "not available". NaN means
     * availability information could not be determined for now.
     * </p>
     *
     * @return A number indicating the available times
     */
    public double getAvailability() {
        // Double.isNaN is required to detect an undetermined value, because NaN == NaN is false.
        return impl.getAvailability();
    }

    /**
     * <b>Predictive Intelligence</b>
     * <p>
     * Number indicating by what factor the stock or preorder backorder
     * allocation can be exceeded on the level of a single SKU, ignoring other
     * SKUs of the same product. Availability information specifically for the
     * SKU is derived based on the progress of stock and sales data to make
     * predictions on SKU level. A value of 8.0 means that the stock could be
     * shipped in eight times before the backorder allocation is reached (assuming
     * each time a quantity of 1). Availablility of 1.0 is interpreted as
     * "available", Availability &lt;= 0.0 as "not available". NaN means availability information could not be determined.
     * </p>
     *
     * @return A number indicating the available times
     */
    public double getSKUCoverage() {
        // The same NaN rule applies as for getAvailability. A value of zero or below counts as not
        // available.
        return impl.getSKUCoverage();
    }

	
}
