// Stand-in for the platform's transaction: runs work inside begin/end and carries an optional listener.
package com.dralelor.beehive.orm.capi.transaction;

public class Transaction
{
    private final TransactionManager manager;
    private TransactionListener transactionListener;

    Transaction(TransactionManager manager)
    {
        this.manager = manager;
    }

    public void runInTransaction(Runnable work)
    {
        manager.begin();
        try
        {
            work.run();
        }
        finally
        {
            manager.end();
        }
    }

    public TransactionListener getTransactionListener()
    {
        return transactionListener;
    }

    public void setTransactionListener(TransactionListener transactionListener)
    {
        this.transactionListener = transactionListener;
    }
}
