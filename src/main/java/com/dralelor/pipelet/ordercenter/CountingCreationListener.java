/*
 * Collects the outcome of each shipping order creation reported through notify. Each outcome is
 * logged at DEBUG and its reason is tallied in an EnumCounter. createMessage turns the tallies
 * into a one-line job summary, and hasErrors reports whether any error reason was seen. notify is
 * called per order, and the other two read the tallies afterwards, so one instance should serve
 * one run.
 */
package com.dralelor.pipelet.ordercenter;

import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.foundation.util.EnumCounter;
import com.dralelor.component.oms.shipping.ShippingOrderCreationListener;
import com.dralelor.component.oms.shipping.ShippingOrderCreationReason;
import com.dralelor.component.oms.shipping.ShippingOrderCreationResult;

import org.apache.commons.lang3.StringUtils;

public class CountingCreationListener implements ShippingOrderCreationListener
{
    /**
     * Holds one tally per ShippingOrderCreationReason value and is never reset, so counts build up
     * over every notify call on this instance.
     */
    final EnumCounter<ShippingOrderCreationReason> reasonCounter = new EnumCounter<ShippingOrderCreationReason>(ShippingOrderCreationReason.values());

    public void notify(ShippingOrderCreationResult result)
    {
        if ( result.shippingOrderNumbers.size() > 0 )
        {
            String shippingOrderNumbers = StringUtils.join(result.shippingOrderNumbers, ",");
            Logger.log(LogScope.DEBUG, "bc_api", this, String.format("Shipping order creation with result %s for order %s. Created shipping orders: %s", result.getReason(), result.orderNo, shippingOrderNumbers));
        }
        else
        {
            Logger.log(LogScope.DEBUG, "bc_api", this, String.format("Shipping order creation with result %s for order %s. No shipping orders created.", result.getReason(), result.orderNo));
        }

        // Counted after the log line, so the reason is counted whether or not any shipping orders
        // were created.
        reasonCounter.count(result.getReason());

    }

    public String createMessage(int processed)
    {
        StringBuilder buffer = new StringBuilder();
        // The summary starts out ending in '.', which append relies on to leave out the comma
        // before the first listed reason.
        buffer.append(processed).append(" order(s) processed.");

        append(reasonCounter, buffer, "created", ShippingOrderCreationReason.created);
        append(reasonCounter, buffer, "skipped", ShippingOrderCreationReason.noneCreated);
        append(reasonCounter, buffer, "prepare failed", ShippingOrderCreationReason.prepareFailed);
        append(reasonCounter, buffer, "order has hold", ShippingOrderCreationReason.hold);

        // These three reasons are merged under one "error" label and are the same three that
        // hasErrors checks, so keep the two lists in step.
        append(reasonCounter, buffer, "error",
            ShippingOrderCreationReason.hasPromoWithNonZeroTaxBasis,
            ShippingOrderCreationReason.exception,
            ShippingOrderCreationReason.orderLockFailed);

        return buffer.toString();
    }

    public boolean hasErrors()
    {
        return reasonCounter.contains(ShippingOrderCreationReason.hasPromoWithNonZeroTaxBasis,
            ShippingOrderCreationReason.exception,
            ShippingOrderCreationReason.orderLockFailed);
    }

    /**
     * Sums the tallies of the given reasons and appends " name: sum", or nothing when the sum is
     * zero. Example: 5 processed, 3 created and 1 exception gives "5 order(s) processed. created:
     * 3, error: 1".
     */
    private void append(EnumCounter<ShippingOrderCreationReason> reasonCounter, StringBuilder buffer, String reasonName, ShippingOrderCreationReason... reasons)
    {
        int count = 0;
        for ( ShippingOrderCreationReason reason: reasons)
        {
            count += reasonCounter.getCount(reason);
        }

        if ( count > 0 )
        {
            // Once any reason has been appended the buffer no longer ends in '.', so each later
            // reason is preceded by a comma.
            if ( buffer.charAt(buffer.length() - 1) != '.' )
            {
                buffer.append(",");
            }
            buffer.append(" ").append(reasonName).append(": ").append(count);
        }
    }
}
