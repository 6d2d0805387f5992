/*
 * Reads a currency code from the pipeline dictionary and switches the current session to that
 * currency. It uses the injected session manager to find the session and the currency manager to
 * resolve the code. It returns PIPELET_NEXT when the switch succeeds or when the session already
 * uses that code. A missing code throws an exception. A missing session, an unknown code, or a
 * switch that does not stick is logged and returns PIPELET_ERROR.
 */
package com.dralelor.pipelet.util;

import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pipelet to change the session level currency.
 */
public class SetSessionCurrency
    extends Pipelet
{
	/**
     * The pipeline dictionary parameter that specifies the currency mnemonic to be put in the current session.
     */
    public static final String DN_CURRENCY_CODE = "CurrencyCode";
    
    /** 
     * the currency manager 
     */
    @Autowired
    private CurrencyMgr currencyMgr;
    
    /** 
     * the current session manager 
     */
    @Autowired
    private SessionMgr sessionMgr;

    public int execute( PipelineDictionary dict )
        throws PipeletExecutionException
    {        
        // A value stored under this key that is not a String makes the cast throw
        // ClassCastException before the null check runs.
        String mnemonic = (String) dict.get( DN_CURRENCY_CODE );
        if ( null == mnemonic )
        {
            throw new PipeletExecutionException( "Mandatory input parameter '" + DN_CURRENCY_CODE
                + "' not available in pipeline dictionary" );
        }
        
        Session session = this.sessionMgr.getCurrentSession();  
     
        if ( session == null ) 
        {
        	Logger.log(LogScope.WARN, 
        			"bc_api", 
        			this, 
        			"core.StdInfo1", 
        			"No session found when executing " + getClass().getName());
            return PIPELET_ERROR; 
        }

        // The comparison uses equals, so it is case-sensitive; for example, "EUR" on a session
        // already in EUR skips the lookup and returns PIPELET_NEXT.
        if ( !mnemonic.equals(session.getCurrency().getMnemonic()) )
        {
        	try{
        		// This is read before setCurrency so that the log and error messages can still
        		// name the previous currency.
        		String oldCurrencyMnemonic = session.getCurrency().getMnemonic();
        		Currency newCurrency = currencyMgr.getCurrency(mnemonic);
        		if ( null != newCurrency ) {
        			session.setCurrency(newCurrency);
                    //throw an exception if the session currency has not changed
        			if ( session.getCurrency().getMnemonic().equals(mnemonic) ) {
        				Logger.log(LogScope.DEBUG, 
    	            			"bc_api", 
    	            			this, 
    	            			"core.StdInfo1", 
    	            			"Changed the session currency from: "+oldCurrencyMnemonic+ " to: "+mnemonic+"");    
        			}else {
        				// The catch below handles this exception, so callers get PIPELET_ERROR
        				// rather than a propagated exception.
        				throw new Exception("Could not change the session currency from: ["+oldCurrencyMnemonic+"] to: [" 
        						+mnemonic+"]. Session currency now is : [" +session.getCurrency().getMnemonic()+"]");   				
        			}
        		}else {
        			//new currency is not among the supported configured currencies
                	Logger.log(LogScope.WARN, 
                			"bc_api", 
                			this, 
                			"core.StdInfo1", 
                			getClass().getName() + ".execute(): Attempting to set the currency to a non-supported one: ["+mnemonic+"]. Keeping "+
		                           		"the session currency as: "+oldCurrencyMnemonic+"");        	
                	// Nothing was set on this path, so the session keeps its old currency.
                	return PIPELET_ERROR; 
        		}
        	} 
        	catch (Exception e)
        	{
        		// Any exception from the lookup or from setCurrency is logged at ERROR level here.
        		Logger.log(LogScope.ERROR, 
            			"bc_api", 
            			this, 
            			"core.StdInfo1", 
            			e);
        		return PIPELET_ERROR;
        	}
        }
        return PIPELET_NEXT;
    }
}
