// Stand-in for the platform's feature toggles (preference.FeatureToggles.<name>=true|false).
package com.dralelor.kernel.config;

import org.springframework.stereotype.Component;

import com.dralelor.kernel.SiteData;

@Component
public class FeatureToggles
{
    public boolean isRefreshOutdatedReservationInCreateOrderEnabled()
    {
        return Boolean.parseBoolean(SiteData.get("preference.FeatureToggles.refreshOutdatedReservationInCreateOrder"));
    }

    public boolean isBasketStaticAddressCleanupEnabled()
    {
        return Boolean.parseBoolean(SiteData.get("preference.FeatureToggles.basketStaticAddressCleanup"));
    }
}
