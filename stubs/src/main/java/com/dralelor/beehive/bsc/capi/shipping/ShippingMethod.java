// Stand-in for the platform's shipping method of the data file (shipping.<id>.currency/cost).
package com.dralelor.beehive.bsc.capi.shipping;

import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.kernel.SiteData;

public class ShippingMethod
{
    private final String id;

    public ShippingMethod(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    public String getCurrencyCode()
    {
        return SiteData.get("shipping." + id + ".currency");
    }

    public Money getCost()
    {
        return new Money(getCurrencyCode(), SiteData.get("shipping." + id + ".cost", "0"));
    }

    @Override
    public String toString()
    {
        return "ShippingMethod " + id;
    }
}
