// Stand-in for the platform's job transaction helper: joins an open transaction or opens one and commits it.
package com.dralelor.beehive.core.internal.job;

public final class JobUtils
{
    private static boolean open;

    private JobUtils()
    {
    }

    /** Opens a transaction unless one is open; true when one was open already. */
    public static boolean beginTransactionParticipate()
    {
        boolean external = open;
        open = true;
        return external;
    }

    /** Commits the transaction unless it was opened outside. */
    public static void commitTransactionParticipate(boolean isExternalXact)
    {
        if (!isExternalXact)
        {
            open = false;
        }
    }
}
