// Stand-in for the platform's feature toggles (preference.FeatureToggles.<name>=true|false; settable).
package com.dralelor.kernel.config;

import org.springframework.stereotype.Component;

import com.dralelor.kernel.SiteData;

@Component
public class FeatureToggles
{
    private boolean refreshOutdatedReservationInCreateOrderEnabled =
        Boolean.parseBoolean(SiteData.get("preference.FeatureToggles.refreshOutdatedReservationInCreateOrder"));
    private boolean basketStaticAddressCleanupEnabled =
        Boolean.parseBoolean(SiteData.get("preference.FeatureToggles.basketStaticAddressCleanup"));

    public boolean isRefreshOutdatedReservationInCreateOrderEnabled()
    {
        return refreshOutdatedReservationInCreateOrderEnabled;
    }

    public void setRefreshOutdatedReservationInCreateOrderEnabled(boolean enabled)
    {
        refreshOutdatedReservationInCreateOrderEnabled = enabled;
    }

    public boolean isBasketStaticAddressCleanupEnabled()
    {
        return basketStaticAddressCleanupEnabled;
    }

    public void setBasketStaticAddressCleanupEnabled(boolean enabled)
    {
        basketStaticAddressCleanupEnabled = enabled;
    }
}
