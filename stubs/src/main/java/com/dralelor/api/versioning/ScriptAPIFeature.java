// Stand-in for the platform's script API feature switches (preference.ScriptAPIFeature.<NAME>=true|false).
package com.dralelor.api.versioning;

import com.dralelor.kernel.SiteData;

public enum ScriptAPIFeature
{
    SEEKABLEITERATOR_FACTORY_AUTOSEQUENCE, SEEKABLEITERATOR_FIX_APP_18307;

    private Boolean enabled;

    public synchronized boolean isEnabled()
    {
        if (enabled == null)
        {
            enabled = Boolean.valueOf(SiteData.get("preference.ScriptAPIFeature." + name()));
        }
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
