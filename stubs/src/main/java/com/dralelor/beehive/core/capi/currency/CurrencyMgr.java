// Stand-in for the platform's currency manager: the currencies of the data file (currency.<code>=<name>).
package com.dralelor.beehive.core.capi.currency;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.kernel.SiteData;

@Component("CurrencyMgr")
public class CurrencyMgr
{
    /** The currency of an ISO code, or null when the data file does not define it. */
    public static Currency currency(String mnemonic)
    {
        return SiteData.get("currency." + mnemonic) == null ? null : new Currency(mnemonic);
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
