package com.dralelor.pipelet.customobject;

import com.dralelor.beehive.core.capi.domain.CustomObject;
import com.dralelor.beehive.core.capi.domain.CustomObjectMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.meta.MetaDataException;
import com.dralelor.beehive.core.capi.domain.meta.MetaDataMgr;
import com.dralelor.beehive.core.capi.domain.meta.ObjectTypeDefinition;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;
import com.dralelor.core.script.annotations.ScriptQuotaRef;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This pipelet creates a new custom object.
 * 
 * Input parameters:
 * 
 * <ul>
 * <li><i>Key</i> - The key value of the new custom object as int or String value.</li>
 * </ul>
 * 
 * Pipeline dictionary:
 * 
 * <ul>
 * <li><i>CustomObject</i> - The newly created custom object.</li>
 * </ul>
 * 
 * Configuration properties:
 * 
 * <ul>
 * <li><i>CustomObjectType</i> - the unique ID (name) of the custom object type.</li>
 * </ul>
 * 
 */

public class CreateCustomObject extends Pipelet
{

	/** configuration property. */
	public static final String CN_CUSTOMOBJECT_TYPE = "CustomObjectType";

	/** input parameter: the key of the custom object. */
	public static final String DN_KEY = "Key";

	/** output dictionary entry: the newly created custom object. */
	public static final String DN_CUSTOM_OBJECT = "CustomObject";

	/** configuration: the type of the new custom object. */
	private String cfg_type = "";

	/**
	 * Filled by injection; it is not set anywhere in this class.
	 */
	@Autowired
	private CustomObjectMgr customObjectMgr;

	@Autowired
	private MetaDataMgr metaDataMgr;

	/**
	 * Pipelet execution: creates a new CustomObject instance for the type defined in the configuration property with the specified key attribute passed
	 * as input parameter.
	 */

	@ScriptQuotaRef(name = "api.dw.object.CustomObjectMgr.create()")
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		CustomObject co = null;
		Object key = dict.get(DN_KEY);
		if (null == key)
		{
			throw new PipeletExecutionException("Mandatory input parameter '" + DN_KEY + "' not available in pipeline dictionary.");
		}

		// check meta data to determine correct meta domain
		DomainProvider domainProvider = DomainProvider.getInstance();
		Domain orgDomain = domainProvider.getOrganizationDomain();
		// The type definition is always looked up in the organization domain, whatever storage
		// scope the type later reports.
		ObjectTypeDefinition typeDef = metaDataMgr.getCustomObjectTypeDefinition(orgDomain, cfg_type);
		if (typeDef == null)
		{
			throw new PipeletExecutionException("Object type '" + cfg_type + "' does not exist.");
		}
		// storage scope 1 stores the objects in the organization's custom object domain
		Domain objDomain = typeDef.getStorageScope() == 1 ? domainProvider.getOrgCustomObjectDomain()
						: domainProvider.getSiteCustomObjectDomain();

		// Number is checked before String, so any numeric key type such as Integer, Long or Double
		// takes the integer path.
		if (key instanceof Number)
		{
			try
			{
				// intValue() narrows the key, so a Long beyond the int range wraps and a Double is
				// truncated, e.g. 7.9 becomes 7.
				co = customObjectMgr.createCustomObject(objDomain, cfg_type, ((Number) key).intValue());
			}
			catch (MetaDataException mex)
			{
				// A metadata failure returns 2 instead of throwing, and leaves the CustomObject
				// entry unset.
				Logger.log(LogScope.ERROR, "bc_api", this, mex.getMessage());
				return PIPELET_ERROR;
			}
		}
		else if (key instanceof String)
		{
			try
			{
				co = customObjectMgr.createCustomObject(objDomain, cfg_type, (String) key);
			}
			catch (MetaDataException mex)
			{
				Logger.log(LogScope.ERROR, "bc_api", this, mex.getMessage());
				return PIPELET_ERROR;
			}
		}
		else
		{
			// Any other key type is a hard failure, unlike the metadata error above.
			throw new PipeletExecutionException("Key must be either a 'Number' or a 'String'.");
		}
		// Only reached after a successful create, so the entry is never null here.
		dict.put(DN_CUSTOM_OBJECT, co);
		return PIPELET_NEXT;
	}

	/**
	 * Pipelet initialization: read the mandatory configuration property.
	 */
	public void init() throws PipelineInitializationException
	{
		cfg_type = (String) getConfiguration().get(CN_CUSTOMOBJECT_TYPE);
		// A missing property fails at init, but an empty value passes and is only checked when the
		// type is looked up.
		if (null == cfg_type)
		{
			throw new PipelineInitializationException("Mandatory attribute 'Type' not found in pipelet configuration.");
		}
	}

}
