// Stand-in for the platform's exception helper: the stack trace as text.
package com.dralelor.beehive.core.capi.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil
{
    private ExceptionUtil()
    {
    }

    public static String getStacktrace(Throwable throwable)
    {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
