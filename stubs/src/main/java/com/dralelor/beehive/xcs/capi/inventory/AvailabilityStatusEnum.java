// Stand-in for the platform's availability status values.
package com.dralelor.beehive.xcs.capi.inventory;

public enum AvailabilityStatusEnum
{
    IN_STOCK, PREORDER, BACKORDER, NOT_AVAILABLE
}
