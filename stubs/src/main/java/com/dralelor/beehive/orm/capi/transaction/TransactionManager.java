// Stand-in for the platform's transaction manager: counts the open transactions of the current request (none survive it).
package com.dralelor.beehive.orm.capi.transaction;

import com.dralelor.beehive.core.capi.request.Request;

public class TransactionManager
{
    private final Transaction transaction = new Transaction(this);
    private Request scope;
    private int depth;

    private int depth()
    {
        if (scope != Request.getCurrent())
        {
            scope = Request.getCurrent();
            depth = 0;
        }
        return depth;
    }

    public synchronized boolean isTransactionRunning()
    {
        return depth() > 0;
    }

    /** The transaction object; never null, also when none runs. */
    public Transaction getCurrentTransaction()
    {
        return transaction;
    }

    public synchronized void begin()
    {
        depth = depth() + 1;
    }

    public synchronized void end()
    {
        depth = Math.max(0, depth() - 1);
    }
}
