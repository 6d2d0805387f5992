// Stand-in for the platform's order-management preconditions: null checks with a %s message template.
package com.dralelor.component.ordercenter.util;

public final class OMSPreconditions
{
    private OMSPreconditions()
    {
    }

    public static <T> T checkNotNull(T reference, String messageTemplate, Object... args)
    {
        if (reference == null)
        {
            throw new NullPointerException(String.format(messageTemplate, args));
        }
        return reference;
    }
}
