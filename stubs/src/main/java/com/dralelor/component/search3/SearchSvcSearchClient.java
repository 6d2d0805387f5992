// Stand-in for the platform's search service client: a marker; the query manager answers the same with or without it.
package com.dralelor.component.search3;

public class SearchSvcSearchClient
{
    public SearchSvcSearchClient(SearchClientOrderAttributeBuilder attributeBuilder)
    {
    }
}
