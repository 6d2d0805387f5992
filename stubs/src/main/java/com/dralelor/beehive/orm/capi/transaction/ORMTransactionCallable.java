// Stand-in for the platform's callable that runs another callable in a transaction of its own.
package com.dralelor.beehive.orm.capi.transaction;

import java.util.concurrent.Callable;

import com.dralelor.beehive.orm.capi.engine.ORMEngine;

public class ORMTransactionCallable<V> implements Callable<V>
{
    private final Callable<V> callable;

    public ORMTransactionCallable(Callable<V> callable)
    {
        this.callable = callable;
    }

    @Override
    public V call() throws Exception
    {
        TransactionManager manager = ORMEngine.getInstance().getTransactionManager();
        manager.begin();
        try
        {
            return callable.call();
        }
        finally
        {
            manager.end();
        }
    }
}
