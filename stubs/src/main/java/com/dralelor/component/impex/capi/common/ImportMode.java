// Stand-in for the platform's import modes: the campaign import reads only REPLACE.
package com.dralelor.component.impex.capi.common;

public final class ImportMode
{
    public static final int UNKNOWN = 0;
    public static final int REPLACE = 4;

    private ImportMode()
    {
    }

    /** REPLACE for "REPLACE" in any case, else UNKNOWN. */
    public static int parseMode(String mode)
    {
        return "REPLACE".equalsIgnoreCase(mode) ? REPLACE : UNKNOWN;
    }
}
