// Stand-in for the platform's product manager: the products of the data file (product.<sku>.*, stock under inventory.<sku>.*), by SKU.
package com.dralelor.beehive.xcs.capi.product;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.paging.PageableIterator;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.orm.capi.common.ORMQueryCollection;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.inventory.ProductInventoryRecord;
import com.dralelor.beehive.xcs.internal.product.VariationAttributePO;
import com.dralelor.component.mvc.capi.catalog.Catalog;
import com.dralelor.component.mvc.capi.catalog.MVCatalogMgr;
import com.dralelor.component.pricing.capi.pricebook.PriceBookMgr;
import com.dralelor.component.search.internal.result.XProductHit;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProductMgr
{
    @Autowired
    private MVCatalogMgr mvCatalogMgr;

    @Autowired
    private PriceBookMgr priceBookMgr;

    private Map<String, Product> products;

    public ProductMgr()
    {
        SiteData.kind("Product", this::getProductBySKU);
        // a search hit of a master product represents its variants
        SiteData.kind("ProductHit", sku -> {
            List<Product> variants = products().values().stream().filter(p -> p.master != null && p.master.getSKU().equals(sku)).collect(Collectors.toList());
            return variants.isEmpty() ? null : new XProductHit(variants);
        });
    }

    private Map<String, Product> products()
    {
        if (products == null)
        {
            products = new LinkedHashMap<>();
            for (String sku : SiteData.ids("product"))
            {
                String key = "product." + sku;
                String stock = "inventory." + sku;
                Product product = new Product(sku, SiteData.get(key + ".name"), "true".equals(SiteData.get(key + ".online")), SiteData.get(key + ".unit"),
                    new ProductInventoryRecord(new BigDecimal(SiteData.get(stock + ".stock", "0")), new BigDecimal(SiteData.get(stock + ".preorder", "0")),
                        new BigDecimal(SiteData.get(stock + ".backorder", "0"))));
                product.priceBookMgr = priceBookMgr;
                for (String catalogID : SiteData.list(key + ".catalogs"))
                {
                    Catalog catalog = mvCatalogMgr.getCatalogs().get(catalogID);
                    product.catalogDomains.add(catalog.getDomain());
                    CatalogCategory category = catalog.getCategory(SiteData.get(key + ".category", ""));
                    product.defaultCategory = product.defaultCategory == null ? category : product.defaultCategory;
                }
                SiteData.list(key + ".attributes").forEach(id -> product.variationAttributes.add(new VariationAttributePO(id)));
                product.variationValues.putAll(SiteData.under(key + ".variation"));
                products.put(sku, product);
            }
            // masters and bundle parts refer to other products, so they are linked once all exist
            for (Product product : products.values())
            {
                String key = "product." + product.getSKU();
                product.master = products.get(SiteData.get(key + ".master", ""));
                for (String part : SiteData.list(key + ".bundle"))
                {
                    String[] skuQuantity = part.split(":");
                    Product bundled = products.get(skuQuantity[0]);
                    product.bundledProducts.put(bundled, new Quantity(new BigDecimal(skuQuantity[1]), bundled.getUnit()));
                }
            }
        }
        return products;
    }

    public Product getProductBySKU(String sku)
    {
        return sku == null ? null : products().get(sku);
    }

    public boolean isProductAssignedToSite(Product product, Domain catalogDomain)
    {
        return product.catalogDomains.contains(catalogDomain);
    }

    public ORMQueryCollection<Product> getProductsAssignedToCatalog(Catalog catalog)
    {
        return collection(assigned(catalog));
    }

    /** Ordered by the default category's place in the catalog; products without one in it come last. */
    public ORMQueryCollection<Product> getProductsAssignedToCatalogSorted(Catalog catalog)
    {
        List<Product> sorted = assigned(catalog);
        sorted.sort(Comparator.comparingInt(p -> p.defaultCategory == null || !p.defaultCategory.getDomain().equals(catalog.getDomain())
            ? Integer.MAX_VALUE : p.defaultCategory.getPosition()));
        return collection(sorted);
    }

    private static ORMQueryCollection<Product> collection(List<Product> products)
    {
        return new ORMQueryCollection<Product>()
        {
            @Override
            public Iterator<Product> iterator()
            {
                return products.iterator();
            }

            @Override
            public Iterator<Product> sequence()
            {
                return PageableIterator.of(products);
            }

            @Override
            public int size()
            {
                return products.size();
            }
        };
    }

    private List<Product> assigned(Catalog catalog)
    {
        return products().values().stream().filter(p -> isProductAssignedToSite(p, catalog.getDomain())).collect(Collectors.toCollection(ArrayList::new));
    }
}
