// Stand-in for the platform's refinement value: a value and how many hits carry it.
package com.dralelor.component.search.internal.result;

public class XRefinementValue
{
    private final String value;
    private final int hitCount;

    public XRefinementValue(String value, int hitCount)
    {
        this.value = value;
        this.hitCount = hitCount;
    }

    public String getValue()
    {
        return value;
    }

    public int getHitCount()
    {
        return hitCount;
    }

    @Override
    public String toString()
    {
        return value + "(" + hitCount + ")";
    }
}
