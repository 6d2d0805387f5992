/*
 * Splits an order quantity into in-stock, preorder, backorder and not-available parts. It holds a
 * map from availability status to amount, plus one unit shared by all four results; each getter
 * builds a new script Quantity through level, which fills in zero for a status missing from the
 * map.
 */
package dw.catalog;

import com.dralelor.beehive.xcs.capi.inventory.AvailabilityStatusEnum;

import dw.value.Quantity;

import java.math.BigDecimal;
import java.util.Map;

/**
 * How an order quantity divides into in stock, preorder, backorder and not available.
 */
public class ProductAvailabilityLevels {
    private final Quantity.Factory quantityFactory;
    private final Map<AvailabilityStatusEnum, BigDecimal> levels;
    private final String unit;

    ProductAvailabilityLevels(Quantity.Factory quantityFactory, Map<AvailabilityStatusEnum, BigDecimal> levels, String unit) {
        this.quantityFactory = quantityFactory;
        this.levels = levels;
        this.unit = unit;
    }

    private Quantity level(AvailabilityStatusEnum status) {
        // A status absent from the map counts as zero, so a map holding only IN_STOCK 3 makes
        // getBackorder return a zero quantity in the same unit rather than null.
        return quantityFactory.wrap(new com.dralelor.beehive.foundation.quantity.Quantity(levels.getOrDefault(status, BigDecimal.ZERO), unit));
    }

    public Quantity getInStock() {
        return level(AvailabilityStatusEnum.IN_STOCK);
    }

    public Quantity getPreorder() {
        return level(AvailabilityStatusEnum.PREORDER);
    }

    public Quantity getBackorder() {
        return level(AvailabilityStatusEnum.BACKORDER);
    }

    public Quantity getNotAvailable() {
        return level(AvailabilityStatusEnum.NOT_AVAILABLE);
    }
}
