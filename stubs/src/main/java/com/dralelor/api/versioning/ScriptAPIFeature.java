// Stand-in for the platform's script API feature switches (preference.ScriptAPIFeature.<NAME>=true|false).
package com.dralelor.api.versioning;

import com.dralelor.kernel.SiteData;

public enum ScriptAPIFeature
{
    SEEKABLEITERATOR_FACTORY_AUTOSEQUENCE, SEEKABLEITERATOR_FIX_APP_18307;

    public boolean isEnabled()
    {
        return Boolean.parseBoolean(SiteData.get("preference.ScriptAPIFeature." + name()));
    }
}
