package com.dralelor.pipelet.query;

import java.util.ArrayList;
import java.util.List;

import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;

/**
 * Base of search pipelets: turns up to five search conditions and sort keys into a query and a
 * sort expression.
 *
 * Configuration: Search{n}Key - the attribute of condition n (e.g. custom.siteId); SortBy{n} -
 * the attribute of sort key n, SortBy{n}Direction - asc (default) or desc; n = 1..5.
 * Dictionary: Search{n}Value - the value of condition n; a condition without a value is left out.
 */
public abstract class AbstractSearchPipelet extends Pipelet
{
    private static final int MAX_CRITERIA = 5;

    private final String[] searchKeys = new String[MAX_CRITERIA + 1];
    private String sortExpression;

    @Override
    public void init() throws PipelineInitializationException
    {
        List<String> sorts = new ArrayList<>();
        for (int n = 1; n <= MAX_CRITERIA; n++)
        {
            searchKeys[n] = (String) getConfiguration().get("Search" + n + "Key");
            String sortBy = (String) getConfiguration().get("SortBy" + n);
            if (sortBy != null)
            {
                String direction = (String) getConfiguration().get("SortBy" + n + "Direction");
                direction = direction == null ? "asc" : direction.toLowerCase();
                if (!direction.equals("asc") && !direction.equals("desc"))
                {
                    throw new PipelineInitializationException("SortBy" + n + "Direction must be 'asc' or 'desc', not '" + direction + "'.");
                }
                sorts.add(sortBy + " " + direction);
            }
        }
        sortExpression = sorts.isEmpty() ? null : String.join(", ", sorts);
    }

    /**
     * The conditions "attr = {n}" joined by " AND ", with params[n] set to the value of condition
     * n; null when no condition has a value.
     */
    protected String buildSearchExpression(PipelineDictionary dict, Object[] params)
    {
        List<String> conditions = new ArrayList<>();
        for (int n = 1; n <= MAX_CRITERIA; n++)
        {
            Object value = dict.get("Search" + n + "Value");
            if (searchKeys[n] != null && value != null)
            {
                conditions.add(searchKeys[n] + " = {" + n + "}");
                params[n] = value;
            }
        }
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }

    /**
     * The configured sort keys, e.g. "custom.x asc, custom.y desc"; null when none is configured.
     */
    protected String buildSortExpression(PipelineDictionary dict)
    {
        return sortExpression;
    }
}
