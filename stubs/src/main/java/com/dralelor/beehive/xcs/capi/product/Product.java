// Stand-in for the platform's product: a SKU with name, online flag, catalog assignments, variations, bundle parts and stock, from the data file.
package com.dralelor.beehive.xcs.capi.product;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.inventory.ProductAvailabilityModel;
import com.dralelor.beehive.xcs.capi.inventory.ProductInventoryRecord;
import com.dralelor.beehive.xcs.capi.price.ProductPriceModel;
import com.dralelor.beehive.xcs.internal.product.VariationAttributePO;
import com.dralelor.component.pricing.capi.pricebook.PriceBookMgr;
import com.dralelor.kernel.Kernel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Product
{
    private final String sku;
    private final String name;
    private final boolean online;
    private final String unit;
    final List<Domain> catalogDomains = new ArrayList<>();
    CatalogCategory defaultCategory;
    Product master;
    final List<VariationAttributePO> variationAttributes = new ArrayList<>();
    final Map<String, String> variationValues = new LinkedHashMap<>();
    final Map<Product, Quantity> bundledProducts = new LinkedHashMap<>();
    final ProductInventoryRecord inventoryRecord;
    PriceBookMgr priceBookMgr;

    public Product(String sku, String name, boolean online, String unit, ProductInventoryRecord inventoryRecord)
    {
        this.sku = sku;
        this.name = name;
        this.online = online;
        this.unit = unit;
        this.inventoryRecord = inventoryRecord;
    }

    public String getSKU()
    {
        return sku;
    }

    public String getName()
    {
        return name;
    }

    public boolean isCurrentlyOnline()
    {
        return online;
    }

    public String getUnit()
    {
        return unit;
    }

    public ProductAvailabilityModel getAvailabilityModel(Domain site)
    {
        return new ProductAvailabilityModel(this, inventoryRecord);
    }

    /** The price model in the session's currency. */
    public ProductPriceModel getPriceModel()
    {
        return getPriceModel(Kernel.getInstance().getBean(SessionMgr.class).getSessionCurrencyCode());
    }

    public ProductPriceModel getPriceModel(String currencyCode)
    {
        return new ProductPriceModel(this, priceBookMgr, currencyCode);
    }

    public boolean isProductBundle()
    {
        return !bundledProducts.isEmpty();
    }

    public Iterator<Product> createBundledProductsIterator()
    {
        return new ArrayList<>(bundledProducts.keySet()).iterator();
    }

    public Quantity getBundledProductQuantity(Product bundled)
    {
        return bundledProducts.get(bundled);
    }

    public boolean isMastered()
    {
        return master != null;
    }

    public Product getMasterProduct()
    {
        return master;
    }

    public Iterator<VariationAttributePO> createVariationAttributesIterator()
    {
        return new ArrayList<>(variationAttributes).iterator();
    }

    /** The value this variant has for a variation attribute, or null. */
    public String getVariationValue(String attributeID)
    {
        return variationValues.get(attributeID);
    }

    @Override
    public String toString()
    {
        return "Product " + sku;
    }
}
