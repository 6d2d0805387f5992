package dw.om.common;

import com.dralelor.component.transaction.ocintegration.om.OMFeatures;
import com.dralelor.component.transaction.ocintegration.om.OMVersion;
import com.dralelor.core.script.capi.adapter.API;

import java.util.HashMap;
import java.util.Map;

@OMVersion(useIf = OMFeatures.OM_SCRIPTAPI_V1, name = "SiteExpansionTypesEnum")
public class SiteExpansionTypesEnum extends API {
	
	/**
	 * Registry filled by __add. It must stay declared above NONE and SITEHOURRULES, because static
	 * initializers run in textual order; below them, map would still be null when __add runs.
	 */
	private static final Map<String, SiteExpansionTypesEnum> map = new HashMap<String, SiteExpansionTypesEnum>();
	
	/**
	 * Add single enum values for this version
	 * @param key the key of the value
	 * @return the registered instance
	 */
	private static SiteExpansionTypesEnum __add(String key) {
		
		SiteExpansionTypesEnum v = new SiteExpansionTypesEnum(key);
		
		map.put(key, v);
		
		return v;
		
	}
	
	/**
	 * @param key the key of the value
	 * @return instance for input key
	 */
	public static SiteExpansionTypesEnum __valueOf(String key) {
		
		SiteExpansionTypesEnum v = map.get(key);
		
		// Any key not registered by __add, including null, ends here.
		if(v == null) {
			throw new IllegalStateException("No instance of dw.om.common.SiteExpansionTypesEnum available for:" + key);
		}
		
		return v;
		
	}
	
	public static final SiteExpansionTypesEnum NONE = __add("NONE");
	public static final SiteExpansionTypesEnum SITEHOURRULES = __add("SITEHOURRULES");
	
	private final String value;
	
	/**
	 * Constructor
	 * @param value the key of the value
	 */
	private SiteExpansionTypesEnum(String value) {
		
		this.value = value;
		
	}
	
	@Override
	public String toString() {
		
		return this.value;
		
	}
	
}
