// Stand-in for the platform's quantity value: an amount and its unit.
package com.dralelor.beehive.foundation.quantity;

import java.math.BigDecimal;

public class Quantity
{
    private final BigDecimal value;
    private final String unit;

    public Quantity(BigDecimal value, String unit)
    {
        this.value = value;
        this.unit = unit;
    }

    public BigDecimal getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value + (unit == null || unit.isEmpty() ? "" : " " + unit);
    }
}
