// Stand-in for the platform's logger: entries kept in memory, warnings and errors also printed.
package com.dralelor.beehive.core.capi.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class Logger
{
    private static final List<String> ENTRIES = new ArrayList<>();
    private static final Set<LogScope> ENABLED = EnumSet.allOf(LogScope.class);

    private Logger()
    {
    }

    public static synchronized void log(LogScope scope, String category, Object source, String message, Object... args)
    {
        String entry = scope + " " + category + " " + message + (args.length == 0 ? "" : " " + Arrays.toString(args));
        ENTRIES.add(entry);
        if (scope == LogScope.WARN || scope == LogScope.ERROR)
        {
            System.err.println(entry);
        }
    }

    public static synchronized boolean isLogScopeEnabled(LogScope scope)
    {
        return ENABLED.contains(scope);
    }

    public static synchronized void setLogScopeEnabled(LogScope scope, boolean enabled)
    {
        if (enabled)
        {
            ENABLED.add(scope);
        }
        else
        {
            ENABLED.remove(scope);
        }
    }

    /** The entries logged so far, as "SCOPE category message [args]". */
    public static synchronized List<String> entries()
    {
        return new ArrayList<>(ENTRIES);
    }
}
