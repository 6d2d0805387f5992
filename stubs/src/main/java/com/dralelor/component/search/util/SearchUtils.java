// Stand-in for the platform's search utilities: index field names qualified by site and locale.
package com.dralelor.component.search.util;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.localization.LocaleInformation;

public class SearchUtils
{
    /** baseName_site_locale; the fourth argument, a qualifier no caller gives, is not used. */
    public static String createFieldName(Domain site, String baseName, LocaleInformation locale, Object qualifier)
    {
        return baseName + "_" + site.getDomainName() + "_" + locale.getLocaleID();
    }
}
