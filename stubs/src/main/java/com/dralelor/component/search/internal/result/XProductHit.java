// Stand-in for the platform's product search hit: the products one hit represents, e.g. the variants of a master.
package com.dralelor.component.search.internal.result;

import com.dralelor.beehive.core.capi.domain.meta.ObjectAttributeValueDefinition;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.internal.product.VariationAttributePO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class XProductHit
{
    private final ArrayList<Product> products;

    public XProductHit(List<Product> represented)
    {
        this.products = new ArrayList<>(represented);
    }

    public Product getProduct()
    {
        return getFirstRepresentedProduct();
    }

    public String getProductID()
    {
        return getFirstRepresentedProductID();
    }

    public List<Product> getRepresentedProducts()
    {
        return new ArrayList<>(products);
    }

    public List<String> getRepresentedProductIDs()
    {
        return products.stream().map(Product::getSKU).collect(Collectors.toCollection(ArrayList::new));
    }

    public Product getFirstRepresentedProduct()
    {
        return products.get(0);
    }

    public String getFirstRepresentedProductID()
    {
        return getFirstRepresentedProduct().getSKU();
    }

    public Product getLastRepresentedProduct()
    {
        return products.get(products.size() - 1);
    }

    public String getLastRepresentedProductID()
    {
        return getLastRepresentedProduct().getSKU();
    }

    private List<Money> prices()
    {
        return products.stream().map(p -> p.getPriceModel().getPrice()).filter(Money::isAvailable).collect(Collectors.toList());
    }

    public Money getMinPrice()
    {
        return prices().stream().min(Comparator.comparing(Money::getValue)).orElse(Money.NOT_AVAILABLE);
    }

    public Money getMaxPrice()
    {
        return prices().stream().max(Comparator.comparing(Money::getValue)).orElse(Money.NOT_AVAILABLE);
    }

    public boolean isPriceRange()
    {
        return prices().stream().map(m -> m.getValue().stripTrailingZeros()).distinct().count() > 1;
    }

    /** The distinct values the represented products have for the attribute, in product order. */
    public Collection<ObjectAttributeValueDefinition> getRepresentedVariationValues(VariationAttributePO attribute)
    {
        return products.stream().map(p -> p.getVariationValue(attribute.getID())).filter(Objects::nonNull)
            .map(VariationAttributePO.Value::new).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public String toString()
    {
        return "ProductHit " + getRepresentedProductIDs();
    }
}
