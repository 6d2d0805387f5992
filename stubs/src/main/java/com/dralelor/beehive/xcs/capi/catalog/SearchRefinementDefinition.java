// Stand-in for the platform's search refinement definition: only its sorting enums.
package com.dralelor.beehive.xcs.capi.catalog;

public class SearchRefinementDefinition
{
    public enum SortingMode
    {
        VALUE_COUNT
    }

    public enum SortingDirection
    {
        ASCENDING, DESCENDING
    }
}
