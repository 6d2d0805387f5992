// Stand-in for the platform's transaction listener (a marker).
package com.dralelor.beehive.orm.capi.transaction;

public interface TransactionListener
{
}
