// Stand-in for the platform's price info: a price and the price book it comes from.
package com.dralelor.beehive.xcs.capi.price;

import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.component.pricing.capi.pricebook.PriceBook;

public class ProductPriceInfo
{
    private final Money price;
    private final PriceBook priceBook;

    public ProductPriceInfo(Money price, PriceBook priceBook)
    {
        this.price = price;
        this.priceBook = priceBook;
    }

    public Money getPrice()
    {
        return price;
    }

    @Override
    public String toString()
    {
        return price + " from " + priceBook.getID();
    }
}
