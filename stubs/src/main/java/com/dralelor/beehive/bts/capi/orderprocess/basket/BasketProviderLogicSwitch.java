// Stand-in for the platform's basket provider switch: the data file's preference.UseNewBasketProvider (default off).
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.kernel.SiteData;

import org.springframework.stereotype.Component;

@Component
public class BasketProviderLogicSwitch
{
    private boolean useNewBasketProvider = Boolean.parseBoolean(SiteData.get("preference.UseNewBasketProvider", "false"));

    public boolean isUseNewBasketProvider()
    {
        return useNewBasketProvider;
    }

    public void setUseNewBasketProvider(boolean use)
    {
        useNewBasketProvider = use;
    }
}
