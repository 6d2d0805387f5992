// Stand-in for the platform's source-code preferences: the default redirects for active and inactive groups.
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;

public class SourceCodePreferences
{
    private final SourceCodeRedirectInfo defaultActive;
    private final SourceCodeRedirectInfo defaultInactive;

    public SourceCodePreferences(SourceCodeRedirectInfo defaultActive, SourceCodeRedirectInfo defaultInactive)
    {
        this.defaultActive = defaultActive;
        this.defaultInactive = defaultInactive;
    }

    public SourceCodeRedirectInfo getDefaultActiveRedirectInfo()
    {
        return defaultActive;
    }

    public SourceCodeRedirectInfo getDefaultInactiveRedirectInfo()
    {
        return defaultInactive;
    }
}
