// Stand-in for the platform's preference manager: the preference.<name> values of the data file.
package com.dralelor.beehive.core.capi.preference;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.kernel.SiteData;

@Component("PreferenceMgr")
public class PreferenceMgr
{
    public String getStringPreference(String key, Domain domain)
    {
        return SiteData.get("preference." + key);
    }
}
