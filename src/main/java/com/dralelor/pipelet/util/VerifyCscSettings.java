package com.dralelor.pipelet.util;

import com.dralelor.api.util.ConfigVerifier;
import com.dralelor.api.util.Verification;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Pipelet to verify the customizable settings sent from the user.
 */
public class VerifyCscSettings
    extends Pipelet
{
	
	@Autowired
	ConfigVerifier verificator;
	
    /**
     * The pipeline dictionary parameter that contains the JSON-encoded string with the user-selected customizable settings
     * that have to be verified.
     */
    public static final String DN_JSON_STRING = "JsonString";
    /**
     * The customizable area that must reference the customizable block in the personalization configuration file.
     */
    public static final String DN_CUSTOMIZABLE_AREA = "CustomizableArea";
    /**
     * The error message parameter.
     */
    public static final String DN_ERROR_MESSAGE = "ErrorKey";
    /**
     * Further error details.
     */
    public static final String DN_ERROR_PARAMS = "ErrorParams";

    /**
     * Both inputs are mandatory, and a missing one throws before the verifier is called. A null
     * error from the verifier means success (1); otherwise the error key and its parameters are
     * handed back and 2 is returned.
     */
    public int execute( PipelineDictionary dict )
        throws PipeletExecutionException
    { 
    	String jsonString = getDictionaryValue(dict, DN_JSON_STRING);     	
    	String customizableArea = getDictionaryValue(dict, DN_CUSTOMIZABLE_AREA); 
		Verification v = this.verificator.verify( customizableArea, jsonString );
	
		String error = v.getError();
		if ( error != null ) {
		    // The outputs are written only on failure, so on success the dictionary keeps any
		    // earlier values under these keys.
		    dict.put( DN_ERROR_MESSAGE, error );
		    dict.put( DN_ERROR_PARAMS, v.getErrorParams() );
		    return PIPELET_ERROR;
		} else {
		    return PIPELET_NEXT;
		}
    }

	/**
	 * searches the dictionary for the given key and returns the value or throws an exception.
	 * 
	 * @param dict the given dictionary to search for the key
	 * @param dictionaryKey the key to search for in the dictionary
	 * @return String the value of the dictionary key
	 */
	private String getDictionaryValue(PipelineDictionary dict, String dictionaryKey) throws PipeletExecutionException {
	    // A non-String value fails the cast instead of producing the mandatory-parameter
	    // exception; an empty string is accepted.
	    String value = (String) dict.get(dictionaryKey);     	
	    if ( null == value ) {
	        throw new PipeletExecutionException( "Mandatory input parameter '" + dictionaryKey + "' not available in pipeline dictionary." );
	    }     
	    return value;    
	}
}
