// Stand-in for the platform's product promotion: promotional unit prices of the discounted products, and the qualifying products.
package com.dralelor.component.transaction.promotion;

import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.component.transaction.promotion.dao.PromotionPO;

import java.util.Map;
import java.util.Set;

public class ProductPromotion extends PromotionPO
{
    private final Map<String, Money> prices;
    private final Set<String> qualifying;

    public ProductPromotion(String id, boolean enabled, String[] tags, Map<String, Object> custom, Map<String, Money> prices, Set<String> qualifying)
    {
        super(id, PromotionClass.PRODUCT, enabled, tags, custom, null, Set.of());
        this.prices = prices;
        this.qualifying = qualifying;
    }

    /** The promotional unit price of a discounted product, or null. */
    public Money getPrice(String sku)
    {
        return prices.get(sku);
    }

    public boolean isDiscounted(String sku)
    {
        return prices.containsKey(sku);
    }

    public boolean isQualifying(String sku)
    {
        return qualifying.contains(sku);
    }
}
