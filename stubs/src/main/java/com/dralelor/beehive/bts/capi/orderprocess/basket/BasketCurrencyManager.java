// Stand-in for the platform's basket currency manager: aligns a basket with the session currency.
package com.dralelor.beehive.bts.capi.orderprocess.basket;

import com.dralelor.beehive.core.capi.request.SessionMgr;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BasketCurrencyManager
{
    @Autowired
    private SessionMgr sessionMgr;

    /** True when the basket took the session's currency; the flag is not used. */
    public boolean updateCurrency(Basket basket, boolean flag)
    {
        String currency = sessionMgr.getSessionCurrencyCode();
        if (currency.equals(basket.getCurrencyCode()))
        {
            return false;
        }
        basket.setCurrencyCode(currency);
        return true;
    }
}
