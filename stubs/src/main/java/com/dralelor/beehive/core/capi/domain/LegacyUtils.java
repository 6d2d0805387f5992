// Stand-in for the platform's legacy helpers: a value as a String.
package com.dralelor.beehive.core.capi.domain;

public final class LegacyUtils
{
    private LegacyUtils()
    {
    }

    public static String safeGet(Object value)
    {
        return value == null ? null : value.toString();
    }
}
