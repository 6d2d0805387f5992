/*
 * Imports shipping order status updates as a job step. execute resolves a concurrency count and
 * uses it to create a task reference for ShippingOrderStatusImportFeedTaskDef in the order domain.
 * The task runs with a file logger named after its feed type, and the result goes to
 * JobPipeletUtil.toResult with the noun "shipping order". Failures, including a bad concurrency
 * setting, are logged and appended to the job description.
 */
package com.dralelor.pipelet.ordercenter;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.job.JobConfiguration;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.internal.job.JobConfigurationPO;
import com.dralelor.component.impex.internal.common.ImpexFileLogger;
import com.dralelor.component.impex.ordercenter.ImportResultData;
import com.dralelor.component.impex.ordercenter.shipping.ShippingOrderStatusImportFeedTaskDef;
import com.dralelor.core.massdata.TaskRef;
import com.google.common.base.Preconditions;

import java.util.Map;

/**
 * Job Step to update shipping orders from a shipping order status import.
 */
public class UpdateShippingOrders extends Pipelet
{
    /**
     * Dictionary key of a String-to-String job parameter map, the first place getConcurrencyCount
     * looks.
     */
    static final String CURRENT_JOB_PARAMETER_MAP = "CurrentJobParameterMap";
    public static final String DN_JOB_CONFIGURATION = "JobConfiguration";
    static final int STANDARD_CONCURRENCY = 4;
    /**
     * Serves both as the key inside that map and as a dictionary key holding an Integer.
     */
    public static final String DN_JOB_CONFIGURATION_CONCURRENCY_COUNT = "ConcurrencyCount";


    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        JobConfiguration jobConfiguration = (JobConfiguration) dict.uncheckedGet(DN_JOB_CONFIGURATION);

        if (null == jobConfiguration)
        {
            throw new PipeletExecutionException("Mandatory input parameter '"+DN_JOB_CONFIGURATION+"' not available in pipeline dictionary.");
        }

        Domain orderDomain = DomainProvider.getInstance().getOrderDomain();
        try
        {
            // Resolved inside the try, so an unparsable or non-positive setting ends in
            // PIPELET_ERROR with its message in the description.
            int concurrencyCount = getConcurrencyCount(dict);

            TaskRef<ShippingOrderStatusImportFeedTaskDef> taskRef = ShippingOrderStatusImportFeedTaskDef.createTaskRef(orderDomain, concurrencyCount, ShippingOrderStatusImportFeedTaskDef.class);
            ShippingOrderStatusImportFeedTaskDef task = taskRef.call();
            String feedType = task.getFeedType().name();
            ImpexFileLogger logger = new ImpexFileLogger(ImpexFileLogger.LogPrefix.IMPORT_PREFIX, feedType);

            ImportResultData resultData = task.execute(orderDomain, logger);
            return JobPipeletUtil.toResult(jobConfiguration, resultData, "shipping order");
        }
        catch (Exception e)
        {
            Logger.log(LogScope.ERROR, "bc_oms", this, "Exception while updating shipping orders", e);

            JobConfigurationPO po = (JobConfigurationPO) jobConfiguration;

            JobPipeletUtil.appendJobDescriptionInTransaction(po, e.getMessage(), null, null);
            return PIPELET_ERROR;
        }
    }


    /**
     * The job parameter map wins over the dictionary Integer, which wins over
     * STANDARD_CONCURRENCY. Example: a map with ConcurrencyCount="8" and a dictionary value of 2
     * gives 8. Without that map key it gives 2, and with neither it gives 4.
     */
    int getConcurrencyCount(PipelineDictionary dict)
    {
        // Both casts are unchecked, so a value of another type fails with ClassCastException,
        // which is also inside execute's try.
        Map<String, String> jobParameter = (Map<String, String>) dict.get(CURRENT_JOB_PARAMETER_MAP);
        Integer pdictConcurrencyCount = (Integer) dict.get(DN_JOB_CONFIGURATION_CONCURRENCY_COUNT);
        if ( jobParameter != null )
        {
            String concurrencyConfiguration = jobParameter.get(DN_JOB_CONFIGURATION_CONCURRENCY_COUNT);
            if ( concurrencyConfiguration != null )
            {
                // A non-numeric value throws NumberFormatException.
                int concurrencyCount = Integer.parseInt(concurrencyConfiguration);

                // A zero or negative map value throws IllegalArgumentException, for example
                // "ConcurrencyCount must be > 0, was: 0".
                Preconditions.checkArgument(concurrencyCount > 0, "ConcurrencyCount must be > 0, was: " + concurrencyCount);

                return concurrencyCount;
            }
        }

        // Returned without the > 0 check that the map value gets.
        if ( pdictConcurrencyCount != null )
        {
            return pdictConcurrencyCount;
        }

        return STANDARD_CONCURRENCY;
    }

}
