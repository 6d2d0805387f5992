// Stand-in for the platform's object-relational engine: the transaction manager and the current query context.
package com.dralelor.beehive.orm.capi.engine;

import com.dralelor.beehive.orm.capi.transaction.TransactionManager;

public class ORMEngine
{
    private static final ORMEngine INSTANCE = new ORMEngine();

    private final TransactionManager transactionManager = new TransactionManager();
    private final ORMContext currentContext = new ORMContext();

    private ORMEngine()
    {
    }

    public static ORMEngine getInstance()
    {
        return INSTANCE;
    }

    public TransactionManager getTransactionManager()
    {
        return transactionManager;
    }

    public ORMContext getCurrentContext()
    {
        return currentContext;
    }
}
