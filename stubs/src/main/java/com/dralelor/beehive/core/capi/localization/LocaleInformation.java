// Stand-in for the platform's locale information: a locale id.
package com.dralelor.beehive.core.capi.localization;

public class LocaleInformation
{
    private final String localeID;

    public LocaleInformation(String localeID)
    {
        this.localeID = localeID;
    }

    public String getLocaleID()
    {
        return localeID;
    }

    @Override
    public String toString()
    {
        return localeID;
    }
}
