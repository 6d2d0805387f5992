/*
 * Sets a new password on a registered, logged-in customer read from the pipeline dictionary,
 * optionally checking the supplied old password first. init copies the VerifyOldPassword
 * configuration value into a flag that execute consults on every call. Missing inputs or a
 * customer in the wrong state throw, while a wrong old password or a password that CustomerMgr
 * rejects takes the error exit.
 */
package com.dralelor.pipelet.customer;

import com.dralelor.beehive.core.capi.common.SystemException;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;
import com.dralelor.beehive.core.capi.user.AuthenticationException;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerMgr;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Sets a password for a given Customer.
 */
public class SetCustomerPassword extends Pipelet
{
    public static final String DN_PROFILE = "Profile";
    public static final String DN_PASSWORD = "Password";
    public static final String DN_OLD_PASSWORD = "OldPassword";
    /**
     * Used as a pipelet configuration key read in init, not as a pipeline dictionary key.
     */
    public static final String DN_VERIFY_OLD_PASSWORD = "VerifyOldPassword";

    public static final String DN_ERROR_CUSTOMER = "ERROR_Customer";

    public static final String DN_CUSTOMER = "Customer";

    /**
     * Stays false unless init finds the configuration value enabled.
     */
    private boolean verifyOldPassword = false;
    
    @Autowired
    private CustomerMgr customerMgr;

    /**
     * Sets a password for a specified Customer. The Customer must be authenticated.
     *
     * @pipeletInputParameter Customer (com.dralelor.component.foundation.customer.Customer) -
     *               The Customer instance for which the password is set
     * @pipeletInputParameter Password (java.lang.String) - The new password
     * @pipeletInputParameter OldPassword (java.lang.String) - The old password, required if the configuration
     *               value VerifyOldPassword is true
     * @responseCode 1 - Password was successfully set.
     * @responseCode 2 - Password was is not valid for the customer
     */
    @Override
    public int execute( PipelineDictionary dict ) throws PipeletExecutionException
    {

        Customer customer = (Customer) dict.get( DN_CUSTOMER );
        if( null == customer )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_CUSTOMER
                            + "' not available in pipeline dictionary." );
        }

        String password = (String) dict.get( DN_PASSWORD );
        if( null == password )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_PASSWORD
                            + "' not available in pipeline dictionary." );
        }

        // The registered check runs before the authentication check, so an unregistered customer
        // is reported as such even when not logged in.
        if( !customer.isRegistered() )
        {
            throw new PipeletExecutionException(
                            "Specified 'Customer' does not represent a registered customer." );
        }

        if( !customer.isAuthenticated() )
        {
            throw new PipeletExecutionException( "Specified 'Customer' is not logged in." );
        }

        // When the flag is false, OldPassword is never read, even if it is present in the
        // dictionary.
        if( verifyOldPassword )
        {
            String oldPassword = (String) dict.get( DN_OLD_PASSWORD );
            
            if( oldPassword == null )
            {
                throw new PipeletExecutionException( "Mandatory input parameter '" + DN_OLD_PASSWORD
                                + "' not available in pipeline dictionary." );
            }

            // A mismatch returns before setPassword is called, so the stored password is left
            // unchanged.
            boolean isValidPassword = customerMgr.isCustomersCurrentPassword( customer, oldPassword );
            
            if( !isValidPassword )
            {
                Logger.log( LogScope.ERROR, "bc_api", this, "Customer's current password is not valid" );
                return PIPELET_ERROR;
            }
        }

        try
        {
            // An AuthenticationException here is treated as a rejected new password: it is logged
            // without the exception and mapped to the error exit instead of being thrown.
            customerMgr.setPassword( customer, password );
        }
        catch( AuthenticationException ax )
        {
            Logger.log( LogScope.ERROR, "bc_api", this, "Customer password could not be updated. Doesn't meet basic password criteria." );
            return PIPELET_ERROR;
        }
        return PIPELET_NEXT;
    }

    @Override
    public void init() throws PipelineInitializationException, SystemException
    {
        // Boolean.valueOf yields true only for the text "true" in any case; a missing value
        // (null), "yes" or "1" all leave verification off, while "TRUE" turns it on.
        verifyOldPassword = Boolean.valueOf( (String) getConfiguration().get( DN_VERIFY_OLD_PASSWORD ) );
    }
}
