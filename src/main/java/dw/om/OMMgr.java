/*
 * Base for the order-management script managers. A subclass builds a URL suffix from encodeUrl and
 * expansionString, then calls omClientGet or omClientPost with a handler from handleResponse. send
 * fetches the service client from the Kernel and wraps runtime failures as OMSystemException, and
 * the handler checks the status and copies the answer body into a new response object.
 */
package dw.om;

import com.dralelor.component.transaction.ocintegration.om.OMServiceClient;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.kernel.Kernel;

import dw.om.common.ShippingOrderExpansionTypesEnum;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Base of the order-management script managers: builds the service calls, hands them to the
 * order-management client and turns the answers into response objects.
 */
public abstract class OMMgr extends API {
    /**
     * Checks the status of an answer and turns its body into the response type.
     */
    public static class ResponseHandler<T> {
        private final int expectedStatus;
        private final Class<T> type;

        ResponseHandler(int expectedStatus, Class<T> type) {
            this.expectedStatus = expectedStatus;
            this.type = type;
        }

        /**
         * A non-matching status raises OMFaultException even when the call itself succeeded, so
         * for a handler expecting 200 an answer of 201 counts as a fault.
         */
        T handle(OMServiceClient.Answer answer) throws OMFaultException {
            if (answer.status != expectedStatus) {
                throw new OMFaultException(answer.status, answer.message);
            }
            // Handlers made by handleResponse(int) have no type, so a matching status yields null
            // without reading the body.
            if (type == null) {
                return null;
            }
            try {
                // The response type needs a no-argument constructor; it may be private, since
                // getDeclaredConstructor finds it.
                T response = type.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Object> entry : answer.body.entrySet()) {
                    // Each body key must name a field declared on the type itself; inherited
                    // fields are not searched, and a missing one raises NoSuchFieldException,
                    // which the catch below reports as IllegalStateException.
                    Field field = type.getDeclaredField(entry.getKey());
                    // Lets private fields be set without setters.
                    field.setAccessible(true);
                    field.set(response, entry.getValue());
                }
                return response;
            } catch(ReflectiveOperationException e) {
                throw new IllegalStateException("cannot read the answer as " + type.getSimpleName(), e);
            }
        }
    }

    protected OMMgr() {
    }

    /**
     * Encodes one path segment; null stays null.
     */
    protected static String encodeUrl(String raw) {
        // URLEncoder uses form encoding, where a space becomes "+". A literal "+" has already been
        // encoded as "%2B", so the replace turns only spaces into "%20": "a b+c" becomes
        // "a%20b%2Bc".
        return raw == null ? null : URLEncoder.encode(raw, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * The query part requesting the given expansions, e.g. "?expand=ITEMS"; "" for none.
     */
    protected static String expansionString(ShippingOrderExpansionTypesEnum[] expansions) {
        // A null or empty array adds nothing to the URL, so callers can append the result
        // unconditionally.
        if (expansions == null || expansions.length == 0) {
            return "";
        }
        // The joiner supplies the "?expand=" prefix once and a comma between entries, so two
        // expansions A and B give "?expand=A,B".
        StringJoiner joined = new StringJoiner(",", "?expand=", "");
        for (ShippingOrderExpansionTypesEnum expansion : expansions) {
            // String.valueOf makes a null element the text "null" instead of throwing.
            joined.add(encodeUrl(String.valueOf(expansion)));
        }
        return joined.toString();
    }

    protected static <T> ResponseHandler<T> handleResponse(int expectedStatus, Class<T> type) {
        return new ResponseHandler<>(expectedStatus, type);
    }

    protected static ResponseHandler<Void> handleResponse(int expectedStatus) {
        return new ResponseHandler<>(expectedStatus, null);
    }

    /**
     * A GET carries no body, so send receives null.
     */
    protected static <T> T omClientGet(String urlSuffix, ResponseHandler<T> handler) throws OMSystemException, OMFaultException {
        return handler.handle(send("GET", urlSuffix, null));
    }

    /**
     * The request object is flattened to a map of its readable properties before sending; see
     * properties.
     */
    protected static <T> T omClientPost(String urlSuffix, ResponseHandler<T> handler, Object body) throws OMSystemException, OMFaultException {
        return handler.handle(send("POST", urlSuffix, properties(body)));
    }

    private static OMServiceClient.Answer send(String method, String urlSuffix, Map<String, Object> body) throws OMSystemException {
        try {
            // The client bean is looked up from the Kernel on every call, not cached.
            return Kernel.getInstance().getBean(OMServiceClient.class).call(method, urlSuffix, body);
        } catch(RuntimeException e) {
            // Any runtime failure of the client becomes the checked OMSystemException, carrying
            // the method and suffix in its message; OMFaultException comes only later, from the
            // handler.
            throw new OMSystemException("Order management call " + method + " " + urlSuffix + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * The readable properties of a request object, as the body that is sent.
     */
    private static Map<String, Object> properties(Object body) {
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            // Stopping the introspection at Object leaves out getClass. A null body throws
            // NullPointerException here, at getClass.
            for (PropertyDescriptor property : Introspector.getBeanInfo(body.getClass(), Object.class).getPropertyDescriptors()) {
                // Write-only properties are skipped, since they have no value to send.
                if (property.getReadMethod() != null) {
                    // LinkedHashMap keeps the properties in the order the introspector reports
                    // them.
                    result.put(property.getName(), property.getReadMethod().invoke(body));
                }
            }
        } catch(ReflectiveOperationException | java.beans.IntrospectionException e) {
            // Introspection and getter failures surface as an unchecked IllegalStateException, not
            // as OMSystemException.
            throw new IllegalStateException("cannot read the request " + body, e);
        }
        return result;
    }
}
