// Stand-in for the platform's price table: the price of each quantity tier, lowest quantity first.
package com.dralelor.beehive.xcs.capi.price;

import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.foundation.quantity.Quantity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductPriceTable
{
    private final Map<Quantity, Money> prices = new LinkedHashMap<>();

    void put(Quantity quantity, Money price)
    {
        prices.put(quantity, price);
    }

    public List<Quantity> getQuantities()
    {
        return new ArrayList<>(prices.keySet());
    }

    @Override
    public String toString()
    {
        return prices.toString();
    }
}
