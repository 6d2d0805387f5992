// Stand-in for the platform's suggest refinement: how many suggestions to give.
package com.dralelor.component.search.internal.result;

public class XSuggestRefinement
{
    private final int maxSuggestions;

    /** The phrase is what the suggestions were asked for; the hits already answer it. */
    public XSuggestRefinement(String searchPhrase, int maxSuggestions)
    {
        this.maxSuggestions = maxSuggestions;
    }

    public int getMaxSuggestions()
    {
        return maxSuggestions;
    }
}
