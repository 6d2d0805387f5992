// Stand-in for the platform's session: id, currency (limited to the site's currencies), customer, user and objects.
package com.dralelor.beehive.core.capi.request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.kernel.SiteData;

public class Session
{
    private final String sessionID = UUID.randomUUID().toString();
    private final Map<String, Object> objects = new HashMap<>();
    private final EffectiveContext effectiveContext = new EffectiveContext();
    private Currency currency = CurrencyMgr.currency(SiteData.get("site.currency"));
    private Customer customer;
    private User user;

    public Session()
    {
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public Currency getCurrency()
    {
        return currency;
    }

    /** Takes only the currencies the site allows (site.currencies); others leave the currency unchanged. */
    public void setCurrency(Currency currency)
    {
        if (currency != null && SiteData.list("site.currencies").contains(currency.getMnemonic()))
        {
            this.currency = currency;
        }
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public void setCustomer(Customer customer)
    {
        this.customer = customer;
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    /** The login of the session's back-office user, or null. */
    public String getUserName()
    {
        return user == null ? null : user.toString();
    }

    /** The stand-in keeps no forms. */
    public Object getForms()
    {
        return null;
    }

    public EffectiveContext getEffectiveContext()
    {
        return effectiveContext;
    }

    public Object getObject(String key)
    {
        return objects.get(key);
    }

    public void putObject(String key, Object value)
    {
        objects.put(key, value);
    }

    public void removeObject(String key)
    {
        objects.remove(key);
    }

    @Override
    public String toString()
    {
        return "Session " + sessionID;
    }
}
