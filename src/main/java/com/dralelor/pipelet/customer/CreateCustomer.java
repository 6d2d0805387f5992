package com.dralelor.pipelet.customer;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.customer.CustomerMgr;
import com.dralelor.component.foundation.customer.list.CustomerList;
import com.dralelor.core.script.annotations.ScriptQuotaRef;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Creates a new CustomerObject instance with a given login and password.
 */
public class CreateCustomer extends Pipelet
{
    public static final String DN_CUSTOMER = "Customer";
    public static final String DN_LOGIN = "Login";
    public static final String DN_PASSWORD = "Password";
    public static final String DN_CUSTOMER_NO = "CustomerNo";
    
    @Autowired
    private CustomerMgr customerMgr;
  
    /**
     * Creates a new customer instance with a given login and password.
     * 
     * @pipeletInputParameter Password (java.lang.String) - The Password that is used to create the Customer instance
     * @pipeletInputParameter Login (java.lang.String) - The Login of the Customer instance
     * @pipeletInputParameter CustomerNo (java.lang.String) - Optional customer number, trimmed before use
     * @pipeletOutputParameter Customer (com.dralelor.component.foundation.customer.Customer) - The Customer object
     * @responseCode 1 - Success
     * @responseCode 2 - Error
     */
    @ScriptQuotaRef(name = "api.pipelet.CreateCustomer")
    @Override
    public int execute( PipelineDictionary dict ) throws PipeletExecutionException
    {
        String password = getMandatoryDictionaryParameter( dict, DN_PASSWORD );
        String login = getMandatoryDictionaryParameter( dict, DN_LOGIN );
        // CustomerNo is optional. It is read directly, so a missing value gives null instead of an
        // exception like Login and Password do.
        String customerNo = (String) dict.get( DN_CUSTOMER_NO );

        CustomerList list = DomainProvider.getInstance().getCustomerList();
        Customer customer = null;
        try {
            // Null selects the overload without a customer number. A supplied number is trimmed
            // first, so " 1001 " becomes "1001".
            if (null == customerNo) {
                customer = customerMgr.createCustomer( login, list );
            } else {
                customer = customerMgr.createCustomer( login, customerNo.trim(), list );
            }
            // An exception from either call is logged and gives response 2. Customer is then never
            // written to the dictionary.
            customerMgr.setPassword( customer, password );
        }
        catch( Exception ex ) {
            Logger.log( LogScope.ERROR, "bc_api", this , "Failed to create a customer", ex);
            return PIPELET_ERROR;
        }
        // Reached only when both creation and setting the password completed without an exception.
        dict.put( DN_CUSTOMER, customer );
        return PIPELET_NEXT;
    }
}
