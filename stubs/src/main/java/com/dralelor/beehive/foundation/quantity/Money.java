// Stand-in for the platform's money value: an amount in a currency, or "not available".
package com.dralelor.beehive.foundation.quantity;

import java.math.BigDecimal;

public class Money
{
    public static final Money NOT_AVAILABLE = new Money(null, (BigDecimal)null);

    private final String currencyMnemonic;
    private final BigDecimal value;

    public Money(String currencyMnemonic, String value)
    {
        this(currencyMnemonic, new BigDecimal(value));
    }

    public Money(String currencyMnemonic, BigDecimal value)
    {
        this.currencyMnemonic = currencyMnemonic;
        this.value = value;
    }

    public boolean isAvailable()
    {
        return value != null;
    }

    public BigDecimal getValue()
    {
        return value;
    }

    public String getCurrencyMnemonic()
    {
        return currencyMnemonic;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof Money && java.util.Objects.equals(((Money)other).currencyMnemonic, currencyMnemonic)
            && (value == null ? ((Money)other).value == null : ((Money)other).value != null && value.compareTo(((Money)other).value) == 0);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hashCode(currencyMnemonic);
    }

    @Override
    public String toString()
    {
        return isAvailable() ? currencyMnemonic + " " + value.toPlainString() : "N/A";
    }
}
