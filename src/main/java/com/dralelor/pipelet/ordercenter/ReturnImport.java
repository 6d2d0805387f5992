/*
 * Imports returns as a job step. It builds a task reference for ReturnImportFeedTaskDef in the
 * order domain with a fixed concurrency and calls it to obtain the task. The task runs with a file
 * logger named after its feed type, and JobPipeletUtil.toResult turns the result into the
 * description and status. Any exception is logged and its message appended to the description
 * instead.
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
import com.dralelor.component.impex.ordercenter.returns.ReturnImportFeedTaskDef;
import com.dralelor.component.impex.ordercenter.shipping.ShippingOrderStatusImportFeedTaskDef;
import com.dralelor.core.massdata.TaskRef;

/**
 * Job Step to import returns.
 */
public class ReturnImport extends Pipelet
{
    public static final String DN_JOB_CONFIGURATION = "JobConfiguration";
    /**
     * Unlike UpdateShippingOrders, this concurrency is not read from any setting.
     */
    private static final int STANDARD_CONCURRENCY = 4;

    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        JobConfiguration jobConfiguration = (JobConfiguration) dict.uncheckedGet(DN_JOB_CONFIGURATION);

        if (null == jobConfiguration)
        {
            // Thrown rather than returned as PIPELET_ERROR, because without a job configuration
            // there is no description to record the failure in.
            throw new PipeletExecutionException("Mandatory input parameter '"+DN_JOB_CONFIGURATION+"' not available in pipeline dictionary.");
        }

        Domain orderDomain = DomainProvider.getInstance().getOrderDomain();
        try
        {
            // Created through ShippingOrderStatusImportFeedTaskDef.createTaskRef with the return
            // task class, so the call below yields a ReturnImportFeedTaskDef.
            TaskRef<ReturnImportFeedTaskDef> taskRef = ShippingOrderStatusImportFeedTaskDef.createTaskRef(orderDomain, STANDARD_CONCURRENCY, ReturnImportFeedTaskDef.class);
            ReturnImportFeedTaskDef task = taskRef.call();
            String feedType = task.getFeedType().name();
            ImpexFileLogger logger = new ImpexFileLogger(ImpexFileLogger.LogPrefix.IMPORT_PREFIX, feedType);

            ImportResultData resultData = task.execute(orderDomain, logger);
            // "return" is the noun in the description, for example "Processed 3 return(s). 0 with
            // failure."
            return JobPipeletUtil.toResult(jobConfiguration, resultData, "return");
        }
        catch (Exception e)
        {
            Logger.log(LogScope.ERROR, "bc_oms", this, "Exception while importing returns", e);
            // The cast is only needed here, because on the normal path toResult does its own cast.
            JobConfigurationPO po = (JobConfigurationPO)jobConfiguration;
            JobPipeletUtil.appendJobDescriptionInTransaction(po, e.getMessage(), null, null);
            return PIPELET_ERROR;
        }

    }
}
