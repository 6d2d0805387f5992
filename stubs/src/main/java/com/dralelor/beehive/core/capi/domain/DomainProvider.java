// Stand-in for the platform's domain provider: the domains of the one site, named in the data file (domain.<kind>=<name>).
package com.dralelor.beehive.core.capi.domain;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.dralelor.component.foundation.customer.list.CustomerList;
import com.dralelor.kernel.SiteData;

public final class DomainProvider
{
    private static DomainProvider instance;

    private final Map<String, Domain> domains = new LinkedHashMap<>();
    private final String siteID = SiteData.get("site.id");
    private final CustomerList customerList = new CustomerList()
    {
        @Override
        public String toString()
        {
            return siteID;
        }
    };

    private DomainProvider()
    {
        domain("organization", null);
        Domain site = domain("site", null);
        for (String kind : SiteData.ids("domain"))
        {
            domain(kind, site);
        }
    }

    private Domain domain(String kind, Domain site)
    {
        return domains.computeIfAbsent(kind, k -> {
            String name = SiteData.get("domain." + kind);
            return new Domain(kind + "-" + name, name, SiteData.get("site.name", name), site);
        });
    }

    public static synchronized DomainProvider getInstance()
    {
        if (instance == null)
        {
            instance = new DomainProvider();
        }
        return instance;
    }

    /** Every domain of the site and the organization. */
    public Collection<Domain> getDomains()
    {
        return domains.values();
    }

    public Domain getOrganizationDomain()
    {
        return domains.get("organization");
    }

    public Domain getSiteDomain()
    {
        return domains.get("site");
    }

    public Domain getCurrentSite()
    {
        return getSiteDomain();
    }

    public Domain getSiteDataDomain()
    {
        return domains.get("siteData");
    }

    public Domain getOrderDomain()
    {
        return domains.get("order");
    }

    public Domain getBasketDomain()
    {
        return domains.get("basket");
    }

    public Domain getCampaignDomain()
    {
        return domains.get("campaign");
    }

    public Domain getSitePreferenceDomain()
    {
        return domains.get("sitePreference");
    }

    public Domain getOrgCustomObjectDomain()
    {
        return getOrganizationDomain();
    }

    public Domain getSiteCustomObjectDomain()
    {
        return domains.get("siteCustomObject");
    }

    public CustomerList getCustomerList()
    {
        return customerList;
    }

    public String getSiteID()
    {
        return siteID;
    }
}
