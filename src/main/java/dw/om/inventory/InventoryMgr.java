package dw.om.inventory;

import com.dralelor.component.transaction.ocintegration.om.OMFeatures;
import com.dralelor.component.transaction.ocintegration.om.OMVersion;

import dw.om.OMFaultException;
import dw.om.OMMgr;
import dw.om.OMSystemException;

import org.apache.commons.lang3.StringUtils;

@OMVersion(useIf = OMFeatures.OM_SCRIPTAPI_V1, name = "OMInventoryMgr")
public class InventoryMgr extends OMMgr {

    /** The Constant API_CORE_V1_INVENTORY. */
    private static final String API_CORE_V1_INVENTORY = "api/core/v1/inventory/";

    /**
     * Instantiates a new inventory mgr.
     */
    private InventoryMgr() {
    }

    /**
     * Helper method which makes addon service URI building look like a var
     * args supporting String.format wrapper
     * 
     * @param pattern
     *            The pattern
     * @param args
     *            - A non-null array containing the arguments of
     *            String.format.
     * @return
     *         The String.format based on API_CORE_V1_INVENTORY and the
     *         passed in parameters
     */
    static String urlInventory(String pattern, Object... args) {
        // The pattern is appended to the base path before formatting, so every % in it is read as
        // a format specifier. For example, urlInventory("items/%s", "A1") gives
        // "api/core/v1/inventory/items/A1".
        return String.format(API_CORE_V1_INVENTORY + pattern, args);
    }

    /**
     * Gets the item inventory.
     * 
     * @param item
     *            the item
     * @return the item inventory
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static ItemInventoryResponse getItemInventory(String item) throws OMSystemException, OMFaultException {
        // The item key is encoded before it is placed into the path.
        String encodedKey = encodeUrl(item);
        String urlSuffix = urlInventory("items/%s", encodedKey);
        return (omClientGet(urlSuffix, handleResponse(200, ItemInventoryResponse.class)));
    }

    /**
     * Gets the item inventories.
     * 
     * @param items
     *            the items
     * @param sites
     *            the site ids
     * @return the item site inventory
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static ItemSiteInventoryResponse getItemSiteInventory(String[] items, String[] sites) throws OMSystemException, OMFaultException {
        // Keys are joined with ',' first and the joined string is then encoded as a whole, so the
        // separators pass through encodeUrl along with the keys. StringUtils.join gives "" for an
        // empty array and null for a null array. For example, items {"A","B"} and sites {"S1"}
        // give "items/(A,B)/sites/(S1)" before encoding.
        String joinedKeys = StringUtils.join(items, ',');
        String encodedKeys = encodeUrl(joinedKeys);
        String joinedSiteIds = StringUtils.join(sites, ',');
        String encodedSiteIds = encodeUrl(joinedSiteIds);

        String urlSuffix = urlInventory("items/(%s)/sites/(%s)", encodedKeys, encodedSiteIds);
        return (omClientGet(urlSuffix, handleResponse(200, ItemSiteInventoryResponse.class)));
    }

    /**
     * Execute advice.
     * 
     * @param adviceRequest
     *            the request
     * @return the inventory advice response
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static InventoryAdviceResponse executeAdvice(InventoryAdviceRequest adviceRequest) throws OMSystemException, OMFaultException {
        // The request object is sent as the POST body, and the response is read with a handler
        // built for status 200.
        return (omClientPost(urlInventory("advice_execute"), handleResponse(200, InventoryAdviceResponse.class), adviceRequest));
    }

}
