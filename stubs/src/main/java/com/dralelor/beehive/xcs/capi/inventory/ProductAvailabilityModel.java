// Stand-in for the platform's availability model: answers stock questions from the product's inventory record, predictive figures from the data file.
package com.dralelor.beehive.xcs.capi.inventory;

import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.kernel.SiteData;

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

    /** A predictive figure of the data file (inventory.<sku>.<name>), else the fallback. */
    private double figure(String name, double fallback)
    {
        String value = SiteData.get("inventory." + product.getSKU() + "." + name);
        return value == null ? fallback : Double.parseDouble(value);
    }

    /** Without a figure: unknown when the stock level is 0, else no out-of-stock date can be predicted. */
    public double getTimeToOutOfStock()
    {
        return figure("timeToOutOfStock", record.allocation.signum() == 0 ? Double.NaN : Double.POSITIVE_INFINITY);
    }

    public double getAvailability()
    {
        return figure("availability", Double.NaN);
    }

    public double getSKUCoverage()
    {
        return figure("skuCoverage", Double.NaN);
    }
}
