/*
 * Logs the current agent user in as the customer taken from the pipeline dictionary by passing it
 * to AgentUserMgr, then acts on the returned status. An insecure-connection code throws, any other
 * error status takes the error exit, and success publishes the same customer as CurrentCustomer.
 */
package com.dralelor.pipelet.customer;

import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.user.AgentUserMgr;
import com.dralelor.component.foundation.customer.Customer;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The LoginOnBehalfCustomer pipelet is used to log in an agent user as given customer.
 *
 * @pipeletInputParameter Customer (com.dralelor.component.foundation.customer.Customer) - Customer object
 * @pipeletOutputParameter CurrentCustomer (com.dralelor.component.foundation.customer.Customer) - Customer object
 * @responseCode 1 - Successful execution.
 * @responseCode 2 - Error while executing the code. Check the results from AgentUserMgr.loginOnBehalfOfCustomer()
 */
public class LoginOnBehalfCustomer extends Pipelet
{

    @Autowired
    private final AgentUserMgr agentUserMgr = null;

    public static final String DN_CUSTOMER = "Customer";

    @Override
    public int execute( PipelineDictionary dict )
                    throws PipeletExecutionException
    {
        Customer customer = (Customer) dict.get( DN_CUSTOMER );

        if( null == customer )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_CUSTOMER
                            + "' not available in pipeline dictionary." );
        }

        Status status = agentUserMgr.loginOnBehalfOfCustomer( customer );

        // This is checked before isError, so an insecure-connection status always aborts the
        // pipeline with an exception rather than taking the error exit.
        if( AgentUserMgr.AgentUserStatusCodes.INSECURE_CONNECTION.toString().equals( status.getCode() ) )
        {
            throw new PipeletExecutionException( "Login on behalf failed: "
                            + "Login failed because protocol is not https." );
        }

        if( status.isError() )
        {
            // The failure reason from the status is logged only at DEBUG level, so it is not
            // visible under default error-level logging.
            Logger.log( LogScope.DEBUG, "bc_api", this, "core.StdInfo1", status.getMessage() );
            return PIPELET_ERROR;
        }

        // The output key is written only on success; the value is the input customer object
        // itself.
        dict.put( "CurrentCustomer", customer );
        return PIPELET_NEXT;
    }
}
