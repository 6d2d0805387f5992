// Stand-in for the platform's short-stock failure: an item of a basket cannot be reserved.
package com.dralelor.beehive.bts.internal.orderprocess.inventory;

public class ItemNotAvailableException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ItemNotAvailableException(String message)
    {
        super(message);
    }
}
