package com.dralelor.pipelet.customer;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.user.AuthenticationException;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerMgr;
import com.dralelor.component.foundation.customer.list.CustomerList;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates a new CustomerObject instance with a given login and password and returns its profile.
 */
@Deprecated
public class CreateCustomerProfile extends Pipelet
{
    public static final String DN_PROFILE = "Profile";
    public static final String DN_LOGIN = "Login";
    public static final String DN_PASSWORD = "Password";
    
    @Autowired
    private CustomerMgr customerMgr;
  
    /**
     * Creates a new customer profile instance with a given login and password.
     *
     * @pipeletInputParameter Password (java.lang.String) - The Password that is used to create the Customer instance
     * @pipeletInputParameter Login (java.lang.String) - The Login of the Customer instance
     * @pipeletOutputParameter Profile (com.dralelor.component.foundation.customer.CustomerProfile)
     * - The CustomerProfile object
     * @responseCode 1: The customer profile instance has been created successfully.
     * @responseCode 2: The customer could not be created.
     */
    @Deprecated
    @Override
    public int execute( PipelineDictionary dict ) throws PipeletExecutionException
    {
        // Missing mandatory inputs throw PipeletExecutionException instead of returning response
        // 2.
        String password = (String) dict.get( DN_PASSWORD );
        if( null == password )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_PASSWORD
                            + "' not available in pipeline dictionary." );
        }

        String login = (String) dict.get( DN_LOGIN );
        if( login == null )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_LOGIN
                            + "' not available in pipeline dictionary." );
        }

        CustomerList clist = DomainProvider.getInstance().getCustomerList();
        // A duplicate login is rejected with response 2 before anything is created.
        if( customerMgr.getCustomerByLogin( login, clist ) != null )
        {
            Logger.log( LogScope.ERROR, "bc_api", this, "Customer could not be created because login already exists.",
                            login );
            return PIPELET_ERROR;
        }
        // The customer list's password check runs before creation. An unacceptable password
        // therefore returns 2 without creating a customer.
        if( !customerMgr.isAcceptablePassword( password, clist ) )
        {
            Logger.log( LogScope.ERROR, "bc_api", this,
                            "Customer could not be created because password is not accepted." );
            return PIPELET_ERROR;
        }

        Customer customer = null;
        try {
            // The login is passed twice, in the position CreateCustomer uses for the customer
            // number, so it doubles as that number.
            customer = customerMgr.createCustomer( login, login, clist );
            customerMgr.setPassword( customer, password );
        }
        catch( AuthenticationException authEx ) {
            Logger.log( LogScope.ERROR, "bc_api", this, "Customer could not be created.", authEx);
            return PIPELET_ERROR;
        }

        // The output is the customer's profile under Profile, not the Customer object itself.
        dict.put( DN_PROFILE, customer.getProfile() );
        return PIPELET_NEXT;
    }
}
