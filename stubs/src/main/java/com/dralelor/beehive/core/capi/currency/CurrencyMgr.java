// Stand-in for the platform's currency manager: the currencies of the data file (currency.<code>=<name>).
package com.dralelor.beehive.core.capi.currency;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.kernel.SiteData;

@Component("CurrencyMgr")
public class CurrencyMgr
{
    private static final Map<String, Currency> CURRENCIES = new LinkedHashMap<>();

    /** The currency of an ISO code, or null when the data file does not define it. */
    public static synchronized Currency currency(String mnemonic)
    {
        if (CURRENCIES.isEmpty())
        {
            SiteData.ids("currency").forEach(code -> CURRENCIES.put(code, new Currency(code)));
        }
        return mnemonic == null ? null : CURRENCIES.get(mnemonic);
    }

    public Currency getCurrency(String mnemonic)
    {
        return currency(mnemonic);
    }

    public Currency getSiteCurrency(Domain site)
    {
        return currency(SiteData.get("site.currency"));
    }
}
