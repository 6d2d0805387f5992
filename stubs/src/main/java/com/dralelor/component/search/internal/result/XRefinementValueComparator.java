// Stand-in for the platform's refinement value ordering: by hit count, in the given direction.
package com.dralelor.component.search.internal.result;

import com.dralelor.beehive.xcs.capi.catalog.SearchRefinementDefinition.SortingDirection;
import com.dralelor.beehive.xcs.capi.catalog.SearchRefinementDefinition.SortingMode;

import java.util.Comparator;

public class XRefinementValueComparator implements Comparator<XRefinementValue>
{
    private final SortingDirection direction;

    /** The first argument (a refinement definition no caller gives) is not used; VALUE_COUNT is the one mode. */
    public XRefinementValueComparator(Object definition, SortingMode mode, SortingDirection direction)
    {
        this.direction = direction;
    }

    @Override
    public int compare(XRefinementValue a, XRefinementValue b)
    {
        int byCount = Integer.compare(a.getHitCount(), b.getHitCount());
        return direction == SortingDirection.DESCENDING ? -byCount : byCount;
    }
}
