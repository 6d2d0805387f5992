// Stand-in for the platform's logger: warnings and errors are printed, lower scopes are off.
package com.dralelor.beehive.core.capi.log;

import java.util.Arrays;

public final class Logger
{
    private Logger()
    {
    }

    public static void log(LogScope scope, String category, Object source, String message, Object... args)
    {
        if (isLogScopeEnabled(scope))
        {
            System.err.println(scope + " " + category + " " + message + (args.length == 0 ? "" : " " + Arrays.toString(args)));
        }
    }

    public static boolean isLogScopeEnabled(LogScope scope)
    {
        return scope.compareTo(LogScope.WARN) >= 0;
    }
}
