/*
 * Runs shipping order creation as a job step and records the outcome in the job description. init
 * fetches the ShippingOrderCreator bean from the Kernel's Spring context. execute then passes that
 * creator the order domain, query and sort options from the pipeline dictionary, and a new
 * CountingCreationListener. The listener's tallies become the description text and decide between
 * PIPELET_NEXT and PIPELET_ERROR.
 */
package com.dralelor.pipelet.ordercenter;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.ShippingOrderCreationOptionsRX;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.job.JobConfiguration;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.internal.job.JobConfigurationPO;
import com.dralelor.component.oms.shipping.ShippingOrderCreator;
import com.dralelor.core.transport.data.Records;
import com.dralelor.kernel.Kernel;

import org.springframework.context.ApplicationContext;

/**
 * Job Step to call the shipping order creation algorithm.
 */
public class CreateShippingOrders extends Pipelet
{
    public static final String DN_JOB_CONFIGURATION = "JobConfiguration";
    public static final String DN_QUERY_STRING = "QueryString";
    public static final String DN_SORT_STRING = "SortString";
    /**
     * Set in init and dereferenced by execute without a check, so init must run first.
     */
    ShippingOrderCreator shippingOrderCreator;

    @Override
    public void init()
    {
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        shippingOrderCreator = applicationContext.getBean(ShippingOrderCreator.class);
    }


    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        JobConfiguration jobConfiguration = (JobConfiguration) dict.uncheckedGet(DN_JOB_CONFIGURATION);

        if (null == jobConfiguration)
        {
            throw new PipeletExecutionException("Mandatory input parameter '"+DN_JOB_CONFIGURATION+"' not available in pipeline dictionary.");
        }

        Domain orderDomain = DomainProvider.getInstance().getOrderDomain();
        ShippingOrderCreationOptionsRX options = getOptions(dict);

        // The cast sits outside the try, so a JobConfiguration that is not a JobConfigurationPO
        // ends in a ClassCastException instead of the error return.
        JobConfigurationPO po = (JobConfigurationPO)jobConfiguration;
        try
        {
            // Created per execution, so the summary and hasErrors reflect only this run.
            CountingCreationListener listener = new CountingCreationListener();
            // The returned count only feeds the summary text; success is decided by the reasons
            // the listener saw.
            int processed = shippingOrderCreator.create(orderDomain, options, listener);
            String msg = listener.createMessage(processed);
            JobPipeletUtil.appendJobDescriptionInTransaction(po, msg, null, null);

            if ( !listener.hasErrors() )
            {
                return PIPELET_NEXT;
            }
            else
            {
                return PIPELET_ERROR;
            }
        }
        catch (Exception e)
        {
            // Any exception from creation or from writing the description lands here; its message
            // is appended to the description and the step reports PIPELET_ERROR.
            Logger.log(LogScope.ERROR, "bc_oms", this, "Exception creating shipping orders", e);
            JobPipeletUtil.appendJobDescriptionInTransaction(po, e.getMessage(), null, null);
            return PIPELET_ERROR;
        }
    }

    /**
     * Builds a new options record holding the dictionary's QueryString and SortString values.
     */
    ShippingOrderCreationOptionsRX getOptions(PipelineDictionary dict)
    {
        ShippingOrderCreationOptionsRX options = Records.newRecord(ShippingOrderCreationOptionsRX.class);
        options.setQuery((String) dict.get(DN_QUERY_STRING));
        options.setSort((String) dict.get(DN_SORT_STRING));
        return options;
    }

}
