// Stand-in for the platform's order item status values.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public enum OrderItemStatus
{
    CREATED, NEW, OPEN, BACKORDER, CONFIRMED, WAREHOUSE, SHIPPED, CANCELLED;

    /** The status of that name, or null when none matches. */
    public static OrderItemStatus fromString(String name)
    {
        for (OrderItemStatus status : values())
        {
            if (status.name().equals(name))
            {
                return status;
            }
        }
        return null;
    }
}
