// Stand-in for what the platform's order items and payment instruments share: captured and refunded amounts, none while no job captures or refunds.
package com.dralelor.beehive.foundation.quantity;

import java.math.BigDecimal;

public interface SettledAmounts
{
    /** The currency of the amounts. */
    String getCurrencyCode();

    default Money getCapturedAmount()
    {
        return new Money(getCurrencyCode(), BigDecimal.ZERO);
    }

    default Money getRefundedAmount()
    {
        return new Money(getCurrencyCode(), BigDecimal.ZERO);
    }
}
