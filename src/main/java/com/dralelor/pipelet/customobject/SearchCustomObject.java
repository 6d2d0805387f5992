package com.dralelor.pipelet.customobject;

import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.core.capi.domain.CustomObjectMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainMgr;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.meta.MetaDataMgr;
import com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition;
import com.dralelor.beehive.core.capi.paging.PageableIterator;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;
import com.dralelor.beehive.core.configuration.CoreFeatureToggles;
import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.beehive.orm.capi.query.QueryReplacement;
import com.dralelor.core.script.annotations.ScriptQuotaRef;
import com.dralelor.pipelet.query.AbstractSearchPipelet;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This pipelet searches for all custom objects of the configured type based on the optional search and sort expressions.
 * 
 * Pipeline dictionary:
 * 
 * <ul>
 * <li><i>SearchResult</i> - The query/sortBy result.</li>
 * <li><i>SearchResultCount</i> - The query result size.</li>
 * </ul>
 * 
 * Configuration properties:
 * 
 * <ul>
 * <li><i>CustomObjectType</i> - the unique ID (name) of the custom object type.</li>
 * </ul>
 * 
 */

public class SearchCustomObject extends AbstractSearchPipelet
{

	// query generated for the workflow schedule instance search, replaced by SQL_APP_43430_REPLACEMENT when enabled

	private static final String SQL_APP_43430 = "SELECT UUID,DOMAINID,OCA,CREATIONDATE,LASTMODIFIED,TYPE,KEYSTRINGVALUE,"
											+ "KEYINTVALUE FROM NONSTAGEABLECUSTOMOBJECT WHERE domainid=? AND type=? "
											+ "AND uuid IN ( "
												+ "SELECT ownerid FROM nonstageablecustomob_av "
												+ "WHERE localizedflag=0 AND contextid=? AND type=? AND name=? "
												+ "AND intvalue IS NULL AND doublevalue IS NULL AND stringvalue=? "
											+ "INTERSECT  "
												+ "SELECT ownerid FROM nonstageablecustomob_av "
												+ "WHERE localizedflag=0 AND contextid=? AND type=? AND name=? "
												+ "AND intvalue IS NULL AND doublevalue IS NULL AND stringvalue IS NULL AND datevalue=? "
											+ "INTERSECT  "
												+ "SELECT ownerid FROM nonstageablecustomob_av "
												+ "WHERE localizedflag=0 AND contextid=? AND type=? AND name=? "
												+ "AND intvalue IS NULL AND doublevalue IS NULL AND stringvalue=?"
											+ ")";

	//@formatter:off
	private static final String SQL_APP_43430_REPLACEMENT = ("SELECT /*+ ordered "
		+ "   index(a1, NONSTAGEABLECUSTOMO_AV_IE001) no_index(a2, NONSTAGEABLECUSTOMO_AV_IE001) no_index(a3, NONSTAGEABLECUSTOMO_AV_IE001) "
		+ "   no_index(po, NONSTAGEABLECUSTOMOBJE_AK001) no_index(po, NONSTAGEABLECUSTOMOBJE_IE505) */ "
		+ "uuid,domainid,oca,creationdate,lastmodified,type,keystringvalue,keyintvalue FROM "
		+ "(SELECT ownerid FROM nonstageablecustomob_av WHERE localizedflag = 0 AND contextid = 'default' AND type = 11 AND name = 'plannedStartTime' AND datevalue   = ?) a1 "
		+ "JOIN (SELECT ownerid FROM nonstageablecustomob_av WHERE localizedflag = 0 AND contextid = 'default' AND type =  3 AND name = 'workflowScheduleDefinitionID' AND stringvalue = ?) a2 ON (a2.ownerid = a1.ownerid) "
		+ "JOIN (SELECT ownerid FROM nonstageablecustomob_av WHERE localizedflag = 0 AND contextid = 'default' AND type =  3 AND name = 'siteId' AND stringvalue = ?) a3 ON (a3.ownerid = a2.ownerid) "
		+ "JOIN nonstageablecustomobject po ON (po.uuid = a1.ownerid) WHERE po.domainid = ? AND po.type = 'WorkflowScheduleInstance'").replaceAll("( )+", " ");
	//@formatter:on

	/** configuration property. */
	public static final String CN_CUSTOMOBJECT_TYPE = "CustomObjectType";

	/** dictionary out parameter: the result of the query. */
	public static final String DN_SEARCH_RESULT = "SearchResult";

	/** output dictionary entry: the result set size. */
	public static final String DN_SEARCH_RESULT_COUNT = "SearchResultCount";

	/** configuration: the type of the queried custom objects. */
	private String cfg_type = "";

	@Autowired
	private MetaDataMgr metaDataMgr;

	@Autowired
	private CustomObjectMgr customObjectMgr;

	@Autowired
	private DomainMgr domainMgr;

	@Autowired
	private CoreFeatureToggles featureToggles;

	@Autowired
	private ORMEngine ormEngine;

	@Autowired
	private MetricRegistry metrics;

	/**
	 * Set in init(); execute() before init() would throw a NullPointerException.
	 */
	private Supplier<Boolean> queryReplacementEnabled;

	private Meter queryReplacementMetric;

	/**
	 * Pipelet Initialization: gathers pipelet configuration parameters.
	 */
	@Override
	public void init() throws PipelineInitializationException
	{
		// The base class init runs first, before this pipelet's own configuration is read.
		super.init();
		cfg_type = (String) getConfiguration().get(CN_CUSTOMOBJECT_TYPE);
		if (null == cfg_type)
		{
			throw new PipelineInitializationException("Mandatory attribute 'Type' not found in pipelet configuration.");
		}

		// The toggle is read at most once every 60 seconds, so a change can take up to a minute to
		// apply in each pipelet instance.
		queryReplacementEnabled = Suppliers.memoizeWithExpiration(() -> featureToggles.isWorkflowScheduleInstanceQueryReplacementEnabled(), 60, TimeUnit.SECONDS);
		// Marked once for each search that registers the replacement query.
		queryReplacementMetric = metrics.meter(MetricRegistry.name("debug", "orm", "query-replacement", "integrationframework"));
	}

	/**
	 * Pipelet execution: queries all custom objects for the type defined in the configuration property with the passed expression and sort order passed
	 * by input parameter.
	 */
	@Override
	@ScriptQuotaRef(name = "api.queryObjects")
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		PageableIterator result;
		// The placeholders {1} to {3} in the search expression line up with the indexes of this
		// array.
		Object[] searchParams = new Object[6];
		String searchExpression = buildSearchExpression(dict, searchParams);
		String sortExpression = buildSortExpression(dict);

		// Scope-1 types are both defined and queried in this domain.
		Domain organizationDomain = domainMgr.getDomainByName("Sites");

		// Find the custom object metadata for the specified type and custom object domain to query
		ObjectTypeDefinition typeDef = metaDataMgr.getCustomObjectTypeDefinition(organizationDomain, cfg_type);
		if (typeDef == null)
		{
			throw new PipeletExecutionException("Object type '" + cfg_type + "' does not exist.");
		}
		// storage scope 1 queries the organization domain
		Domain objDomain = typeDef.getStorageScope() == 1 ? organizationDomain
						: DomainProvider.getInstance().getSiteCustomObjectDomain();

		// With neither expression there is no query to replace, so the toggle is never consulted.
		if (searchExpression == null && sortExpression == null)
		{
			result = customObjectMgr.getAllCustomObjects(objDomain, cfg_type);
		}
		else
		{
			QueryReplacement queryReplacement = null;
			// check if feature flag for this query replacement is enabled
			if (queryReplacementEnabled.get())
			{
				// check if this execute call is from the correct pipeline and a call to get the correct workflow schedule instance
				if (Objects.equals(getPipelineSetName(), "bc_integrationframework") && Objects.equals(getPipelineName(), "Workflow")
								&& Objects.equals(cfg_type, "WorkflowScheduleInstance")
								&& Objects.equals(searchExpression,
												"custom.workflowScheduleDefinitionID = {1} AND custom.plannedStartTime = {2} AND custom.siteId = {3}")
								&& sortExpression == null)
				{
					// Arguments follow the order of the replacement's placeholders. First comes
					// plannedStartTime ({2}, index 2), then workflowScheduleDefinitionID ({1},
					// index 1), then siteId ({3}, index 3), and last the domain ID.
					queryReplacement = new QueryReplacement(SQL_APP_43430_REPLACEMENT, new Object[] { searchParams[2], searchParams[1], searchParams[3], objDomain.getDomainID() });
					// The replacement is registered under the text of SQL_APP_43430, so that
					// constant has to stay identical to the query the search produces.
					ormEngine.getCurrentContext().addQueryReplacement(SQL_APP_43430, queryReplacement);
					// Counts only the searches where the replacement was registered.
					queryReplacementMetric.mark();
				}
			}
			try
			{
				result = customObjectMgr.queryAndSortCustomObjectsVarg(objDomain, cfg_type, searchExpression, sortExpression, searchParams);
			}
			finally
			{
				// Removed in finally so a failed query does not leave the replacement on the
				// current ORM context for later queries.
				if (queryReplacement != null)
				{
					ormEngine.getCurrentContext().removeQueryReplacement(SQL_APP_43430);
				}
			}
		}

		dict.put(DN_SEARCH_RESULT, result);
		// The count is read from the same iterator that is stored as the search result.
		dict.put(DN_SEARCH_RESULT_COUNT, new Integer(result.getElementCount()));
		return PIPELET_NEXT;
	}
}
