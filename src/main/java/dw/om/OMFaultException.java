package dw.om;

/**
 * The order-management service answered with another status than the call expects.
 */
public class OMFaultException extends Exception {
    private final int status;

    public OMFaultException(int status, String message) {
        super("Order management answered " + status + ": " + message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
