package com.dralelor.pipelet.customer;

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
 * Creates and sets a new password for a given Customer.
 * 
 * The function generates a random password with the configured letter casing and length
 * (default length of 10 characters).
 *
 * @pipeletInputParameter Customer (com.dralelor.component.foundation.customer.Customer)
 *               - The Customer instance for which the new password is set
 * @pipeletOutputParameter Password (java.lang.String)
 *               - The new generated password
 * @responseCode 1: The password was generated successfully.
 * 
 */
public class ResetCustomerPassword extends Pipelet
{
    public static final String DN_PROFILE = "Profile";
    public static final String DN_PASSWORD = "Password";

    public static final int MAX_GENERATION_ATTEMPTS = 50;

    public static final String CN_PASSWORD_LENGTH = "PasswordLength";
    public static final String CN_PASSWORD_CASE = "PasswordCase";

    private static final String PW_UPPER = "Upper";
    private static final String PW_LOWER = "Lower";
    private static final String PW_MIXED = "Mixed";

    /**
     * Defaults only. init() always overwrites passwordCase and replaces passwordLength when the
     * configured value parses.
     */
    private int passwordLength = 10; // default length=10
    private String passwordCase = PW_MIXED; // default type=Mixed

    public static final String DN_CUSTOMER = "Customer";
    
    @Autowired
    private CustomerMgr customerMgr;

    @Override
    public void init() throws PipelineInitializationException
    {
        // Matched ignoring case, so "upper" becomes Upper. An absent or unrecognised value, e.g.
        // "Title", falls back to Mixed. Storing the constant lets getPasswordCase() compare with
        // equals.
        passwordCase = (String) getConfiguration().get( CN_PASSWORD_CASE );
        if( passwordCase != null && PW_UPPER.equalsIgnoreCase( passwordCase ) )
        {
            passwordCase = PW_UPPER;
        }
        else if( passwordCase != null && PW_LOWER.equalsIgnoreCase( passwordCase ) )
        {
            passwordCase = PW_LOWER;
        }
        else
        {
            passwordCase = PW_MIXED;
        }

        // A non-numeric value such as "ten" is logged, and passwordLength keeps 10. Any integer
        // that parses is passed on unchanged.
        String cfg_passwordLength = (String) getConfiguration().get( CN_PASSWORD_LENGTH );
        if( cfg_passwordLength != null )
        {
            try
            {
                passwordLength = Integer.parseInt( cfg_passwordLength );
            }
            catch( NumberFormatException nfe )
            {
                Logger.log( LogScope.ERROR, "bc_api", this, "Error parsing configuration value "
                                + CN_PASSWORD_LENGTH + " (" + cfg_passwordLength + "). Using default of 10." );
            }
        }
    }

    /**
     * Creates and sets a new password for a given Customer.
     * 
     * The function generates a random password with the configured letter casing and length
     * (default length of 10 characters).
     *
     * @pipeletInputParameter Customer (com.dralelor.component.foundation.customer.Customer)
     *               - The Customer instance for which the new password is set
     * @pipeletOutputParameter Password (java.lang.String)
     *               - The new generated password
     * @responseCode 1: The password was generated successfully.
     * 
     */
    @Override
    public int execute( PipelineDictionary dict ) throws PipeletExecutionException
    {
        // The null check must come first, because the registration check below dereferences the
        // customer.
        Customer customer = (Customer) dict.get( DN_CUSTOMER );
        if( null == customer )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_CUSTOMER
                            + "' not available in pipeline dictionary." );
        }

        // Unregistered customers throw rather than return 2. This pipelet only ever returns 1.
        if( !customer.isRegistered() )
        {
            throw new PipeletExecutionException(
                            "Specified 'Customer' does not represent a registered customer." );
        }

        String password = customerMgr.getValidCustomerPassword(customer.getCustomerList(), this.getPasswordCase(), this.passwordLength);
        
        // A null result throws before setPassword is called, so the customer's password stays
        // unchanged.
        if( password == null )
        {
            String errorMsg = "Unable to generate password for Customer " + getLogin( customer ) + ".";
            throw new PipeletExecutionException( errorMsg );
        }
        
        try
        {
            customerMgr.setPassword( customer, password );
        }
        catch( AuthenticationException ax )
        {
            // Logged under "core" and rethrown with only the message text. The password is then
            // not written to the dictionary.
            Logger.log( LogScope.ERROR, "core", this, "core.StdInfo1", ax );
            throw new PipeletExecutionException(ax.getMessage());
        }
        
        // The generated password is returned in clear text under Password for the caller to pass
        // on.
        dict.put( DN_PASSWORD, password );

        return PIPELET_NEXT;
    }

    /**
     * init() leaves passwordCase as one of the three constants, so the trailing branch is
     * unreachable unless the field changes elsewhere. With assertions disabled it would return
     * null.
     */
    private CustomerMgr.LetterCasing getPasswordCase()
    {
        if( PW_UPPER.equals( this.passwordCase ) )
        {
            return CustomerMgr.LetterCasing.UPPER;
        }
        if( PW_LOWER.equals( this.passwordCase ) )
        {
            return CustomerMgr.LetterCasing.LOWER;
        }
        if( PW_MIXED.equals( this.passwordCase ) )
        {
            return CustomerMgr.LetterCasing.MIXED;
        }
        assert false : "Impossible password case value: " + this.passwordCase;
        return null;
    }

    private String getLogin( Customer user )
    {
        // Every call in execute() passes a non-null customer. This branch only covers other
        // callers.
        if( user == null )
        {
            return "<null>";
        }
        else
        {
            return user.getCredentials().getLogin();
        }
    }
}
