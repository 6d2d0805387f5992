package dw.om.shippingorders;

import com.dralelor.component.transaction.ocintegration.om.OMFeatures;
import com.dralelor.component.transaction.ocintegration.om.OMVersion;

import dw.om.OMFaultException;
import dw.om.OMMgr;
import dw.om.OMSystemException;
import dw.om.common.ShippingOrderExpansionTypesEnum;
import dw.om.common.SyncBindRequest;
import dw.om.common.SyncUnbindRequest;

import org.apache.commons.lang3.StringUtils;

@OMVersion(useIf = OMFeatures.OM_SCRIPTAPI_V1, name = "OMShippingOrderMgr")
public class ShippingOrderMgr extends OMMgr {

    /** The Constant API_CORE_V1_SHIPPING_ORDERS. */
    private static final String API_CORE_V1_SHIPPING_ORDERS = "api/core/v1/shipping_orders/";

    /**
     * Instantiates a new shipping order mgr.
     */
    private ShippingOrderMgr() {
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
     *         The String.format based on API_CORE_V1_SHIPPING_ORDERS and the
     *         passed in parameters
     */
    static String urlShippingOrders(String pattern, Object... args) {
        // The pattern is appended to the base path before formatting, so every % in it is read as
        // a format specifier. For example, urlShippingOrders("search") gives
        // "api/core/v1/shipping_orders/search".
        return String.format(API_CORE_V1_SHIPPING_ORDERS + pattern, args);
    }

    /**
     * Same as get(keys, null), which requests no expansion types.
     */
    public static ShippingOrderGetDetailResponse get(String[] keys) throws OMSystemException, OMFaultException {
    	return get(keys, null);
    }
    
    /**
     * The keys are wrapped in parentheses, and the expansion string is appended straight after the
     * closing parenthesis with no separator.
     */
    public static ShippingOrderGetDetailResponse get(String[] keys, ShippingOrderExpansionTypesEnum[] expansions) throws OMSystemException, OMFaultException {

    	// Keys are joined with ',' and then encoded as one string. An empty array joins to "" and
    	// yields "()", and a null array joins to null. For example, {"SO1","SO2"} gives
    	// "(SO1,SO2)" before encoding.
    	String joinedKeys = StringUtils.join(keys, ',');
        String encodedKeys = encodeUrl(joinedKeys);

        // Join the expansion types representations if any
        String expansionsString = expansionString(expansions);
        
        // Only the key list is passed through encodeUrl here; expansionsString goes into the path
        // exactly as expansionString returned it.
        String urlSuffix = urlShippingOrders("(%s)%s", encodedKeys, expansionsString);		
        return (omClientGet(urlSuffix, handleResponse(200, ShippingOrderGetDetailResponse.class)));
        
    }

	/**
     * Search.
     * 
     * @param shippingOrderSearchRequest
     *            the request
     * @return the shipping order search response
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static ShippingOrderSearchResponse search(ShippingOrderSearchRequest shippingOrderSearchRequest) throws OMSystemException, OMFaultException {
        return (omClientPost(urlShippingOrders("search"), handleResponse(200, ShippingOrderSearchResponse.class), shippingOrderSearchRequest));
    }

    /**
     * Bind.
     * 
     * @param bindRequest
     *            the request
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static void bind(SyncBindRequest bindRequest) throws OMSystemException, OMFaultException {
        // The handler is built with a status only, so bind and unbind return nothing to the
        // caller.
        omClientPost(urlShippingOrders("bind"), handleResponse(200), bindRequest);
    }

    /**
     * Unbind.
     * 
     * @param unbindRequest
     *            the request
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static void unbind(SyncUnbindRequest unbindRequest) throws OMSystemException, OMFaultException {
        omClientPost(urlShippingOrders("unbind"), handleResponse(200), unbindRequest);
    }

    /**
     * Gets the reject reasons.
     * 
     * @return the reject reasons
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static ShippingOrderRejectReasonResponse getRejectReasons() throws OMSystemException, OMFaultException {
        // A pattern without arguments still goes through String.format, so it must not contain a
        // bare %.
        String urlSuffix = urlShippingOrders("reject_reasons");
        return (omClientGet(urlSuffix, handleResponse(200, ShippingOrderRejectReasonResponse.class)));
    }

    /**
     * Execute advice.
     * 
     * @param adviceRequest
     *            the request
     * @return the shipping order advice response
     * @throws OMSystemException
     *             the oM system exception
     * @throws OMFaultException
     *             the oM fault exception
     */
    public static ShippingOrderAdviceResponse executeAdvice(ShippingOrderAdviceRequest adviceRequest) throws OMSystemException, OMFaultException {
        return (omClientPost(urlShippingOrders("advice_execute"), handleResponse(200, ShippingOrderAdviceResponse.class), adviceRequest));
    }

}
