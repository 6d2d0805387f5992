package dw.om;

/**
 * The order-management service could not be reached or failed to answer.
 */
public class OMSystemException extends Exception {
    public OMSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
