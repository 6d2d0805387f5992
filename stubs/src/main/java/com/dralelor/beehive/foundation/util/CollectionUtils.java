// Stand-in for the platform's collection helpers.
package com.dralelor.beehive.foundation.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils
{
    private CollectionUtils()
    {
    }

    /** The elements as a list of their common upper type. */
    public static <T> List<T> upperBoundary(Collection<? extends T> collection)
    {
        return collection == null ? null : new ArrayList<T>(collection);
    }
}
