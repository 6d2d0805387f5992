// Stand-in for the platform's counter of enum values.
package com.dralelor.beehive.foundation.util;

public class EnumCounter<E extends Enum<E>>
{
    private final int[] counts;

    public EnumCounter(E[] allValues)
    {
        counts = new int[allValues.length];
    }

    public void count(E value)
    {
        counts[value.ordinal()]++;
    }

    public int getCount(E value)
    {
        return counts[value.ordinal()];
    }

    /** True when any of the values was counted at least once. */
    @SafeVarargs
    public final boolean contains(E... values)
    {
        for (E value : values)
        {
            if (counts[value.ordinal()] > 0)
            {
                return true;
            }
        }
        return false;
    }
}
