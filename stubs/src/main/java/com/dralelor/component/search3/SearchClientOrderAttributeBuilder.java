// Stand-in for the platform's order attribute builder of the search service client.
package com.dralelor.component.search3;

public class SearchClientOrderAttributeBuilder
{
}
