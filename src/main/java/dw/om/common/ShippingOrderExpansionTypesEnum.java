/*
 * Keeps a closed set of named instances, each made once by __add while the class initialises and
 * stored in a static map under its key, so that __valueOf turns a key string back into that same
 * instance and toString gives the key back. The class is marked for use when the OM_SCRIPTAPI_V1
 * feature applies.
 */
package dw.om.common;

import com.dralelor.component.transaction.ocintegration.om.OMFeatures;
import com.dralelor.component.transaction.ocintegration.om.OMVersion;
import com.dralelor.core.script.capi.adapter.API;

import java.util.HashMap;
import java.util.Map;

/**
 * What a shipping order lookup expands besides the shipping orders themselves.
 */
@OMVersion(useIf = OMFeatures.OM_SCRIPTAPI_V1, name = "ShippingOrderExpansionTypesEnum")
public class ShippingOrderExpansionTypesEnum extends API {
	// Declared above the constants so that it exists when __add runs.
	private static final Map<String, ShippingOrderExpansionTypesEnum> map = new HashMap<String, ShippingOrderExpansionTypesEnum>();

	private static ShippingOrderExpansionTypesEnum __add(String key) {
		ShippingOrderExpansionTypesEnum v = new ShippingOrderExpansionTypesEnum(key);
		map.put(key, v);
		return v;
	}

	/**
	 * Lookup is exact and case-sensitive: "ITEMS" returns ITEMS, while "items" or null finds no
	 * entry and throws IllegalStateException instead of returning null.
	 */
	public static ShippingOrderExpansionTypesEnum __valueOf(String key) {
		ShippingOrderExpansionTypesEnum v = map.get(key);
		if (v == null) {
			throw new IllegalStateException("No instance of dw.om.common.ShippingOrderExpansionTypesEnum available for:" + key);
		}
		return v;
	}

	/**
	 * A constant made without __add would never be found by __valueOf.
	 */
	public static final ShippingOrderExpansionTypesEnum ITEMS = __add("ITEMS");

	private final String value;

	private ShippingOrderExpansionTypesEnum(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
