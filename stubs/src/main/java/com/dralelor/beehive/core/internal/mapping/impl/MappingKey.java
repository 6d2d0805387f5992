// Stand-in for the platform's mapping key: one or more key strings.
package com.dralelor.beehive.core.internal.mapping.impl;

import java.util.Arrays;

public class MappingKey
{
    private final String[] keys;

    public MappingKey(String... keys)
    {
        this.keys = keys.clone();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof MappingKey && Arrays.equals(((MappingKey)other).keys, keys);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(keys);
    }

    /** The key strings joined by '|', as the data file writes them. */
    @Override
    public String toString()
    {
        return String.join("|", keys);
    }
}
