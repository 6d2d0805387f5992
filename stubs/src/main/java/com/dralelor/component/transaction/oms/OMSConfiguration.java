// Stand-in for the platform's OMS configuration: whether a site uses the order-management system (data file, may be switched).
package com.dralelor.component.transaction.oms;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.kernel.SiteData;

import java.util.HashMap;
import java.util.Map;

public class OMSConfiguration
{
    private static final OMSConfiguration INSTANCE = new OMSConfiguration();
    private final Map<String, Boolean> switched = new HashMap<>();

    public static OMSConfiguration getInstance()
    {
        return INSTANCE;
    }

    /** The data file's preference.DralelorOMSEnabled for the site unless switched for it. */
    public boolean isDralelorOMSEnabledForSite(Domain siteDataDomain)
    {
        Boolean enabled = switched.get(siteDataDomain.getDomainName());
        return enabled != null ? enabled : Boolean.parseBoolean(SiteData.get("preference.DralelorOMSEnabled"));
    }

    public void setDralelorOMSEnabledForSite(Domain siteDataDomain, boolean enabled)
    {
        switched.put(siteDataDomain.getDomainName(), enabled);
    }
}
