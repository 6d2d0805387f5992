/*
 * Cancels an order after a chain of guard checks and writes a status object under
 * CancelOrderStatus on every path except a missing order, which throws. The guards run in a fixed
 * order: already cancelled, replaced, created but never placed, failed (unless the order process
 * manager allows failed-to-cancelled), and holding gift certificate line items while the
 * configuration flag is off. The first guard that matches logs, writes an error status and returns
 * PIPELET_ERROR. Only after the manager's cancel returns a non-error status are the optional
 * cancel code and description copied onto the order and an OK status written.
 */
package com.dralelor.pipelet.order;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;

import dw.system.Status;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Cancels the specified order.
 * 
 */
public class CancelOrder extends Pipelet {

    /** Input order to cancel. */
    public static final String DN_ORDER = "Order";

    /** Optional input cancelcode */
    public static final String DN_CANCEL_CODE = "CancelCode";

    /** Optional input cancel description */
    public static final String DN_CANCEL_DESCRIPTION = "CancelDescription";

    /** Config flag to indicate if gift certificate orders should be cancelled. */
    public static final String CN_CANCEL_GIFT_CERTIFICATE_ORDERS = "CancelGiftCertificateOrders";

    /** Output status object. */
    public static final String DN_CANCEL_ORDER_STATUS = "CancelOrderStatus";

    @Autowired
    private Status.Factory statusFactory;

    @Autowired
    private OrderProcessMgr orderProcessMgr;

    /**
     * Stays false until init reads the configuration, so gift certificate orders are refused by
     * default.
     */
    boolean cfg_cancelGiftCertificateOrders = false;

    public void init() {
        // Boolean.valueOf(String) is true only for "true" in any letter case; a missing entry
        // (null) or any other text gives false.
        this.cfg_cancelGiftCertificateOrders = Boolean.valueOf((String) getConfiguration().get(
                    CN_CANCEL_GIFT_CERTIFICATE_ORDERS));
    }

    /**
     * Executes the pipelet.
     * 
     * @param dict
     *            pipeline dictionary
     * @return status code
     * 
     * @throws PipeletExecutionException
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        Order order = (Order) dict.get(DN_ORDER);

        if (order == null) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_ORDER + "' not"
                        + " available in pipeline dictionary.");
        }

        // check if the order was already cancelled
        if (order.getStatus() == OrderConstants.OrderStatus.CANCELLED.getStatus()) {
            Logger.log(LogScope.ERROR, "bc_api", this, "[CancelOrder] Order is already cancelled.");
            // Each error status carries the order's document number as its only message argument.
            dict.put(DN_CANCEL_ORDER_STATUS,
                        statusFactory.createERRORStatus("ORDER_CANCELLED",
                                    "Could not cancel order because it has been cancelled.",
                                    new Object[]{order.getDocumentNo()}));
            return PIPELET_ERROR;
        }

        // check if the order was already replaced
        if (order.getStatus() == OrderConstants.OrderStatus.REPLACED.getStatus()) {
            Logger.log(LogScope.ERROR, "bc_api", this,
                        "[CancelOrder] Order has already been replaced by another order.");
            dict.put(DN_CANCEL_ORDER_STATUS,
                        statusFactory.createERRORStatus("ORDER_REPLACED",
                                    "Could not cancel order because it has been replaced by another order.",
                                    new Object[]{order.getDocumentNo()}));
            return PIPELET_ERROR;
        }

        // check if the order was never placed
        if (order.getStatus() == OrderConstants.OrderStatus.CREATED.getStatus()) {
            Logger.log(LogScope.ERROR, "bc_api", this, "[CancelOrder] Order has not been placed.");
            dict.put(DN_CANCEL_ORDER_STATUS,
                        statusFactory.createERRORStatus("ORDER_NOT_PLACED",
                                    "Could not cancel order because it has not been placed.",
                                    new Object[]{order.getDocumentNo()}));
            return PIPELET_ERROR;
        }

        // check if the order was already failed
        if ((order.getStatus() == OrderConstants.OrderStatus.FAILED.getStatus())
                && !this.orderProcessMgr.isOrderStatusChangeFromFailedToCancelledEnabled()) {
            // A failed order is refused only when the manager's failed-to-cancelled switch is off;
            // with it on, the order falls through to the remaining checks and the cancel.
            Logger.log(LogScope.ERROR, "bc_api", this, "[CancelOrder] Order has already been failed.");
            dict.put(DN_CANCEL_ORDER_STATUS,
                        statusFactory.createERRORStatus("ORDER_FAILED",
                                    "Could not cancel order because it has already been failed.",
                                    new Object[]{order.getDocumentNo()}));
            return PIPELET_ERROR;
        }

        // check if this order contains gift certificates
        if (!this.cfg_cancelGiftCertificateOrders && (order.getGiftCertificateLineItems().size() > 0)) {
            // Reached only with the flag off and at least one gift certificate line item; an order
            // without gift certificates passes whatever the flag.
            Logger.log(LogScope.ERROR, "bc_api", this, "[CancelOrder] Order contains gift certificates.");
            dict.put(DN_CANCEL_ORDER_STATUS,
                        statusFactory.createERRORStatus("CANCEL_ORDER_GC",
                                    "Could not cancel order because it contains gift certificates.",
                                    new Object[]{order.getDocumentNo()}));
            return PIPELET_ERROR;
        }

        // cancel the order
        try {
            // Fully qualified because dw.system.Status is imported under the same simple name;
            // this type is what the manager returns.
            com.dralelor.beehive.core.capi.common.Status status = this.orderProcessMgr.cancelOrder(order);
            if (status.isError()) {
                // The manager's error code and message are copied into a new status from the
                // injected factory, so callers see one status type on every path.
                dict.put(DN_CANCEL_ORDER_STATUS,
                            statusFactory.createERRORStatus(status.getCode(), status.getMessage(),
                                        new Object[]{order.getDocumentNo()}));
                return PIPELET_ERROR;
            }
        } catch (Throwable t) {
            // Any Throwable, errors included, is logged with its cause and turned into
            // PIPELET_ERROR instead of propagating out of the pipelet.
            Logger.log(LogScope.ERROR, "bc_transaction", this,
                        "[CancelOrder] Unable to cancel order: " + t.getMessage(), t);
            dict.put(DN_CANCEL_ORDER_STATUS,
                        statusFactory.createERRORStatus("CANCEL_ORDER_GC", "Could not cancel order because an "
                                    + "error occurred cancelling inventory reservations.", new Object[]{order.getDocumentNo()}));
            return PIPELET_ERROR;
        }

        // set cancel code, if it is set
        String cancelCode = (String) dict.get(DN_CANCEL_CODE);

        // Runs only after a successful cancel, so a refused or failed cancel never changes the
        // code; a null input leaves any existing code as it is.
        if (cancelCode != null) {
            order.setCancelCode(cancelCode);
        }

        // set cancel description, if it is set
        String cancelDescription = (String) dict.get(DN_CANCEL_DESCRIPTION);

        // Same rule as the cancel code: set only after success and only when the input is not
        // null.
        if (cancelDescription != null) {
            order.setCancelDescription(cancelDescription);
        }

        dict.put(DN_CANCEL_ORDER_STATUS, statusFactory.createOKStatus());
        return PIPELET_NEXT;
    }
}
