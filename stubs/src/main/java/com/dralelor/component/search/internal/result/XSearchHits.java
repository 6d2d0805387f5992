// Stand-in for the platform's search result: the suggestions of the documents found, with their counts.
package com.dralelor.component.search.internal.result;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XSearchHits
{
    private final List<XRefinementValue> hits;

    public XSearchHits(List<XRefinementValue> hits)
    {
        this.hits = hits;
    }

    public int getHitCount()
    {
        return hits.size();
    }

    /** The suggestions of the hits, counts of equal ones added up, the most frequent ones up to the refinement's maximum. */
    public XRefinementValues getRefinementValues(XSuggestRefinement refinement)
    {
        Map<String, Integer> counts = new LinkedHashMap<>();
        hits.forEach(hit -> counts.merge(hit.getValue(), hit.getHitCount(), Integer::sum));
        List<XRefinementValue> values = new ArrayList<>();
        counts.forEach((value, count) -> values.add(new XRefinementValue(value, count)));
        values.sort(Comparator.comparingInt(XRefinementValue::getHitCount).reversed());
        return new XRefinementValues(values.subList(0, Math.max(0, Math.min(refinement.getMaxSuggestions(), values.size()))));
    }
}
