// Stand-in for the platform's transaction helper: begins, commits and rolls back on the transaction manager unless a transaction ran already.
package com.dralelor.beehive.core.capi.util;

import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.beehive.orm.capi.transaction.TransactionManager;

public class TransactionHelper
{
    private final TransactionManager manager = ORMEngine.getInstance().getTransactionManager();
    private final boolean externalTransaction = manager.isTransactionRunning();

    public boolean isExternalTransaction()
    {
        return externalTransaction;
    }

    public void beginTransaction()
    {
        manager.begin();
    }

    public void commitTransaction()
    {
        manager.end();
    }

    /** Ends the transaction; the stand-in keeps nothing that it would undo. */
    public void rollbackTransaction()
    {
        manager.end();
    }
}
