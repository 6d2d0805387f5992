// Stand-in for the platform's order search settings: whether order queries go through the search service (preference OrderSearchAPIEnabled).
package com.dralelor.component.search3;

import com.dralelor.kernel.SiteData;

import org.springframework.stereotype.Component;

@Component
public class OrderSearchSettings
{
    public boolean isAPIEnabled()
    {
        return "true".equals(SiteData.get("preference.OrderSearchAPIEnabled"));
    }
}
