// Stand-in for the platform's availability model: answers stock questions from the product's inventory record.
package com.dralelor.beehive.xcs.capi.inventory;

import com.dralelor.beehive.xcs.capi.product.Product;

import java.math.BigDecimal;
import java.util.Map;

public class ProductAvailabilityModel
{
    private final Product product;
    private final ProductInventoryRecord record;

    public ProductAvailabilityModel(Product product, ProductInventoryRecord record)
    {
        this.product = product;
        this.record = record;
    }

    public Product getProduct()
    {
        return product;
    }

    public ProductInventoryRecord getInventoryRecord()
    {
        return record;
    }

    public boolean isInStock(BigDecimal quantity)
    {
        BigDecimal inStock = getAvailabilityStatusMap(quantity).get(AvailabilityStatusEnum.IN_STOCK);
        return inStock != null && inStock.compareTo(quantity) == 0;
    }

    public boolean isInStock()
    {
        return isInStock(BigDecimal.ONE);
    }

    public boolean isOrderable(BigDecimal quantity)
    {
        return !getAvailabilityStatusMap(quantity).containsKey(AvailabilityStatusEnum.NOT_AVAILABLE);
    }

    public boolean isOrderable()
    {
        return isOrderable(BigDecimal.ONE);
    }

    public Map<AvailabilityStatusEnum, BigDecimal> getAvailabilityStatusMap(BigDecimal orderQuantity)
    {
        return record.levels(orderQuantity);
    }

    /** The status of the first piece. */
    public AvailabilityStatusEnum getAvailabilityStatus()
    {
        return getAvailabilityStatusMap(BigDecimal.ONE).keySet().iterator().next();
    }

    public boolean updateInventory(BigDecimal delta)
    {
        return record.update(delta);
    }

    public boolean reserveInventory(String scope, BigDecimal quantity, boolean flag)
    {
        return record.reserve(scope, quantity);
    }

    /** No sales history is kept, so the predictive figures are unknown. */
    public double getTimeToOutOfStock()
    {
        return Double.NaN;
    }

    public double getAvailability()
    {
        return Double.NaN;
    }

    public double getSKUCoverage()
    {
        return Double.NaN;
    }
}
