// Stand-in for the platform's search model base: a search that can be run.
package com.dralelor.component.search.capi.query;

public abstract class SearchModel
{
    public abstract void search();
}
