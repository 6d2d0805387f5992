// Stand-in for the platform's logging helper: knows which persistent objects were removed.
package com.dralelor.api.util;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class LoggingHelper
{
    private static final Set<Object> REMOVED = Collections.newSetFromMap(new IdentityHashMap<>());

    private LoggingHelper()
    {
    }

    /** Called by the stand-ins when they remove a persistent object. */
    public static void markRemoved(Object persistentObject)
    {
        REMOVED.add(persistentObject);
    }

    /** True when the object was removed already, so the caller has nothing left to do. */
    public static boolean isRemoved(Object persistentObject, Object caller)
    {
        return REMOVED.contains(persistentObject);
    }
}
