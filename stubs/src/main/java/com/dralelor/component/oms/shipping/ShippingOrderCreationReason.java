// Stand-in for the platform's reasons a shipping order creation ends with.
package com.dralelor.component.oms.shipping;

public enum ShippingOrderCreationReason
{
    created, noneCreated, prepareFailed, hold, hasPromoWithNonZeroTaxBasis, exception, orderLockFailed
}
