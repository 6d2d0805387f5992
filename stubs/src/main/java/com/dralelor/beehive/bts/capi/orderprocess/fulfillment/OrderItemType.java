// Stand-in for the platform's order item types.
package com.dralelor.beehive.bts.capi.orderprocess.fulfillment;

public enum OrderItemType
{
    PRODUCT, SERVICE
}
