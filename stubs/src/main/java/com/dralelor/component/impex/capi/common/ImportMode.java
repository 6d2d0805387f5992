// Stand-in for the platform's import modes.
package com.dralelor.component.impex.capi.common;

public final class ImportMode
{
    public static final int UNKNOWN = 0;
    public static final int MERGE = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    public static final int REPLACE = 4;

    private ImportMode()
    {
    }

    /** The mode named by the string (any case), or UNKNOWN. */
    public static int parseMode(String mode)
    {
        switch (mode == null ? "" : mode.toUpperCase())
        {
            case "MERGE": return MERGE;
            case "UPDATE": return UPDATE;
            case "DELETE": return DELETE;
            case "REPLACE": return REPLACE;
            default: return UNKNOWN;
        }
    }
}
