// Stand-in for the platform's inventory-finalizing transaction listener: carries the basket scope reservations are made under.
package com.dralelor.beehive.xcs.internal.inventory;

import com.dralelor.beehive.orm.capi.transaction.TransactionListener;

public class FinalizeInventoryTransactionListener implements TransactionListener
{
    private final String lastBasketScope;

    public FinalizeInventoryTransactionListener(String lastBasketScope)
    {
        this.lastBasketScope = lastBasketScope;
    }

    public String getLastBasketScope()
    {
        return lastBasketScope;
    }
}
