// Stand-in for the platform's refinement values of a search result.
package com.dralelor.component.search.internal.result;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class XRefinementValues
{
    private final List<XRefinementValue> values;

    public XRefinementValues(List<XRefinementValue> values)
    {
        this.values = values;
    }

    public List<XRefinementValue> getValues(Comparator<XRefinementValue> order)
    {
        List<XRefinementValue> sorted = new ArrayList<>(values);
        sorted.sort(order);
        return sorted;
    }
}
