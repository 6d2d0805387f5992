// Stand-in for the platform's source-code preferences provider: the site preferences sourceCodeActiveRedirect and sourceCodeInactiveRedirect of the data file.
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;
import com.dralelor.kernel.SiteData;

import org.springframework.stereotype.Component;

@Component("sourceCodePreferencesProvider")
public class SourceCodePreferencesProvider
{
    /** Unavailable when the site sets neither preference; a missing one gives a null info. */
    public SourceCodePreferences getSourceCodePreferences(Domain domain) throws SourceCodePreferencesUnavailableException
    {
        String active = SiteData.get("preference.sourceCodeActiveRedirect");
        String inactive = SiteData.get("preference.sourceCodeInactiveRedirect");
        if (active == null && inactive == null)
        {
            throw new SourceCodePreferencesUnavailableException("no source-code preferences for " + domain);
        }
        return new SourceCodePreferences(active == null ? null : new SourceCodeRedirectInfo(active), inactive == null ? null : new SourceCodeRedirectInfo(inactive));
    }
}
