package com.dralelor.pipelet.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculator;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.util.ExceptionUtil;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.config.FeatureToggles;

import java.util.Collection;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * This pipelet creates an order and places this order.
 * 
 * The following is a list of the parameters that are read from and written to the
 * pipeline dictionary.
 * 
 * Input:
 * 
 * <ul>
 *      <li>OrderNo: (String)
 *      The optional number of the order which will be created.</li>
 * <li>Basket: (com.dralelor.beehive.bts.capi.orderprocess.basket.Basket) The
 * basket that will map to the order.</li>
 * </ul>
 * 
 * Output:
 * 
 * <ul>
 *      <li>Order: (com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order)
 *      The created order.</li>
 * </ul>
 * 
 * Configuration:
 * 
 * <ul>
 * <li>CreateCustomerNo: If set to "true", a customer number will be assigned
 * to all customers</li>
 * </ul>
 * 
 */
@SuppressWarnings("restriction")
public class CreateOrder extends Pipelet {
	   /** Config flag to indicate if a customer No should be created. */
    public static final String CN_CREATE_CUSTOMER_NO = "CreateCustomerNo";

	/** Output order. */
    public static final String DN_ORDER = "Order";
 
	/** Input order's basket. */
    public static final String DN_BASKET = "Basket";

	/** Input order ID, an optional set of characters. */
    public static final String DN_ORDER_ID = "OrderNo";
        
    @Autowired
    private OrderProcessMgr orderProcessMgr;

    @Autowired
    private FeatureToggles featureToggles;
    /** Config flag to determine if a customer number should be created. */
    private boolean cfg_createCustomerNo = false;

    /**
     * The basket validator, which we get from the spring context on
     * initialization.
     */
    BasketValidator validator;
    /**
     * The registry is taken once when the pipelet is constructed and reused for every execution.
     */
    private final MetricRegistry metricRegistry = MetricRegistryHolder.getRegistry();
    /**
     * Initialize the pipelet by reading the configuration flag.
     */
    public void init() {
        // Boolean.valueOf yields false when CreateCustomerNo is missing or not "true".
        this.cfg_createCustomerNo = Boolean.valueOf((String) getConfiguration().get(CN_CREATE_CUSTOMER_NO));
        // The validator is looked up by the bean name "basketValidator" once at init rather than
        // injected.
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        // we get the basket validator from the spring app context.
        this.validator = (BasketValidator) applicationContext.getBean("basketValidator");
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.dralelor.beehive.core.capi.pipeline.Pipelet#execute(com.dralelor.beehive.core.capi.pipeline.PipelineDictionary)
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        // get the order id from the dictionary
        String orderID = (String) dict.get(DN_ORDER_ID);

        // get the basket
        Basket basket = (Basket) dict.get(DN_BASKET);

		if (null == basket) {
			throw new PipeletExecutionException("Mandatory input parameter '"
					+ DN_BASKET + "' not available in pipeline dictionary.");
        }
        
		// An invalid basket returns 2 before anything is changed. Empty shipments are removed only
		// after validation passes.
		if (!this.validator.isBasketValid(basket)) {
			return PIPELET_ERROR;
        }

        // remove empty shipments before proceeding with order creation
        removeEmptyShipments(basket);

		DomainProvider domainProvider = DomainProvider.getInstance();
		Domain orderDomain = domainProvider.getOrderDomain();

		Order order = null;

		try {
			// A null orderID is passed through. The meters below count whether the number came
			// from the sequence or from the caller.
			order = this.orderProcessMgr.createOrder(basket,
					orderDomain, orderID, OrderInitializers.fromSession(),
					this.cfg_createCustomerNo);
			// Creation alone is not enough. If placement fails, the transaction is marked
			// rollback-only so the created order is not kept.
			if (!this.orderProcessMgr.placeOrder(order)) {
				Logger.log(LogScope.ERROR, "bc_api", this, "[CreateOrder] Order " + order.getDocumentNo()
						+ " could not be placed.");
				this.orderProcessMgr.markTransactionRollbackOnly();
				return PIPELET_ERROR;
			}
			if(orderID == null) {
			    metricRegistry.meter("api.pipelet.usage.CreateOrder.OrderNoSequence").mark();
			} else {
    			metricRegistry.meter("api.pipelet.usage.CreateOrder.OrderNoProvided").mark();
			}

		} catch (CreateException oce) {        	
            Logger.log(LogScope.ERROR, "bc_api", this,
                        "[CreateOrder] Order " + orderID + " could not be created: " + oce.toString());
            this.orderProcessMgr.markTransactionRollbackOnly();
            return PIPELET_ERROR;
        } catch (Throwable t) {
            // Unexpected failures send an order status mail with the stack trace, roll back and
            // rethrow. A CreateException instead only rolls back and returns 2.
            this.orderProcessMgr.sendOrderStatusMail(null, orderID, ExceptionUtil.getStacktrace(t));
            this.orderProcessMgr.markTransactionRollbackOnly();
            throw new PipeletExecutionException("[CreateOrder] Order " + orderID + " could not be created: "
                        + t.getMessage(), t);
        }

		// An order still in CREATED status after placement is treated as a failure: mail, rollback
		// and throw.
		if (order.getStatus() == OrderConstants.OrderStatus.CREATED
				.getStatus()) {
			this.orderProcessMgr.sendOrderStatusMail(null, orderID,
					"No information available.");
                this.orderProcessMgr.markTransactionRollbackOnly();
			throw new PipeletExecutionException("[CreateOrder] Order "
					+ orderID + " could not be created: "
					+ "Unexpected order status.");
        }

        // invalidate the basket
        this.orderProcessMgr.invalidateBasket(basket);

        // store the transaction
        this.orderProcessMgr.storeTransaction();

		this.orderProcessMgr.verifyCoupons(basket, order);

        // prepare the inventory transaction for the order
        Domain orderDomainSite = orderDomain.getSite();
        ReservationCalculator calculator = ReservationCalculatorProvider.getInstance().getReservationCalculator(orderDomainSite);

        // Reservations are refreshed only when the basket holds an expiry and the feature toggle
        // is on. An unavailable item then rolls back and returns 2.
        if (null != basket.getInventoryReservationExpiry() && featureToggles.isRefreshOutdatedReservationInCreateOrderEnabled()) {
        	try {
        		// refresh the basket reservations
        		calculator.reserve(basket);	
        	} catch (ItemNotAvailableException itemEx) {
        		this.orderProcessMgr.markTransactionRollbackOnly();
        		Logger.log(LogScope.ERROR, "bc_api", this, "[CreateOrder] Order " + orderID, itemEx);
        		return PIPELET_ERROR;
        	}
        }
        
        // The same timestamp goes to prepareFinalize and is stored as the order's reservation
        // date, so the two agree.
        DateTime inventoryTransactionDate = DateTime.now();
        boolean isOrderExported = order.getExportStatus() == dw.order.Order.EXPORT_STATUS_EXPORTED;
		calculator.prepareFinalize(basket.getUUID(), order.getUUID(),
				inventoryTransactionDate, isOrderExported);

        order.setInventoryReservationDate(inventoryTransactionDate.toDate());

        // store the order in the dictionary
        dict.remove(DN_BASKET);
        // The basket is removed from the dictionary so later pipelets see only the order.
        dict.put(DN_ORDER, order);

        return PIPELET_NEXT;
    }

    /**
     * Removes empty shipments from the basket. An empty shipment is a shipment
     * that contains no line items and has no valid net price, gross price or tax.
     * 
     * @param basket
     *            the basket
     */
    private void removeEmptyShipments(Basket basket) {
        // A shipment is removed only when it has no product or gift certificate line items and all
        // three amounts are invalid. An item-free shipment with a 5.00 net price is kept.
        Collection<? extends LineItemGroup> shipments = basket.getLineItemGroups();

        for (LineItemGroup shipment : shipments) {
            Money netPrice    = shipment.getNetPrice();
            Money grossPrice  = shipment.getGrossPrice();
            Money tax         = shipment.getTax();

            // Remove empty shipments.
            if (shipment.getProductLineItems().isEmpty() && shipment.getGiftCertificateLineItems().isEmpty() &&
                !isValidMoney(netPrice) && !isValidMoney(grossPrice) && !isValidMoney(tax)) {
                this.orderProcessMgr.removeLineItemGroupWithLineItems(shipment);
            }
        }
    }

    /**
     * Checks if the specified Money object is currently available and has a non-zero amount. 
     * @param money The Money object to be checked. 
     * @return true if Money object is not null, is available and has non zero amount. 
     */
	private boolean isValidMoney(Money money) {
		// Null, unavailable and zero amounts count as invalid. A negative amount such as -2.00
		// counts as valid.
		return money != null && money.isAvailable()
				&& money.getValue().doubleValue() != 0;
    }
}
