// Stand-in for the platform's basket store: the baskets by UUID and by customer.
package com.dralelor.beehive.bts.internal.orderprocess.basket;

import com.google.common.base.Predicate;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class BasketPOFactory
{
    public static final Predicate<BasketPO> predicateOpenBaskets = basket -> basket.getStatus() == 0;

    private final Map<String, BasketPO> baskets = new LinkedHashMap<>();

    public synchronized void add(BasketPO basket)
    {
        baskets.put(basket.getUUID(), basket);
    }

    /** The open basket of that UUID, or null. */
    public synchronized BasketPO getBasket(String uuid)
    {
        BasketPO basket = baskets.get(uuid);
        return basket != null && predicateOpenBaskets.apply(basket) ? basket : null;
    }

    /** The customer's baskets that pass the filter, the last modified first. */
    public synchronized List<BasketPO> getSortedBaskets(String customerUUID, Predicate<BasketPO> filter)
    {
        return baskets.values().stream()
            .filter(b -> b.getCustomer() != null && b.getCustomer().getUUID().equals(customerUUID) && filter.apply(b))
            .sorted(Comparator.comparing(BasketPO::getLastModified).reversed())
            .toList();
    }
}
