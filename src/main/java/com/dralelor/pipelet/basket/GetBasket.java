package com.dralelor.pipelet.basket;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bts.capi.orderprocess.CouponLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.StaticAddress;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProviderLogicSwitch;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.currency.Currency;
import com.dralelor.beehive.core.capi.currency.CurrencyMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.core.capi.util.TransactionHelper;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.beehive.giftcert.capi.GiftCertificateMgr;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class GetBasket extends GetBasket2
{

    @Autowired
    BasketProviderLogicSwitch basketProviderLogicSwitch;

    boolean isUseNewBasketProvider()
    {
        return basketProviderLogicSwitch.isUseNewBasketProvider();
    }

    private static final String METRIC_BASKET_CUSTOMER_UUID_MISMATCH = "debug.baskets.customer.mismatch";

	private boolean create;
	@Value("${dralelor.basket.validation.notify:true}") private boolean notify;
	@Value("${dralelor.basket.validation.check:true}") private boolean check;
	private long basketModificationInterval;
	@Autowired private BasketValidator validator;
	@Autowired @Qualifier("basketTouchProvider") private BasketProvider basketProvider;
	@Autowired private PromotionLineItemMgr promotionLineItemMgr;
	@Autowired private CurrencyMgr currencyMgr;
	@Autowired private OrderProcessMgr orderProcessMgr;
	@Autowired private SessionMgr sessionMgr;
	@Autowired private GiftCertificateMgr giftCertificateMgr;
	@Autowired private PaymentMgr paymentMgr;
    @Autowired
    private MetricRegistry metricRegistry;

	/**
	 * Initializes the pipelet node from its configuration.
	 */
	@Override
	public void init()
	{
		super.init();

		// read configuration parameters
		String s = (String)getConfiguration().get("Create");
		// Only the exact string "true" enables creation; a missing value or any other spelling
		// leaves it off.
		create = "true".equals(s);

		// The interval is read once per init and is compared against elapsed milliseconds in
		// setBasketModificationTime.
		basketModificationInterval = orderProcessMgr.getBasketModificationInterval();
	}

	/**
	 * Executes the pipelet.
	 * @return 1 = true, 2 = false
	 * @throws PipeletExecutionException if any unrecoverable error occurs
	 */
	@Override
	public int execute(PipelineDictionary dict) throws PipeletExecutionException
	{
		// When the switch is on, none of the logic below runs and the superclass result is
		// returned unchanged. The switch is read on every execution, not cached in init.
		if (isUseNewBasketProvider())
		{
			return super.execute(dict);
		}

		//
		// determine current customer
		//
		Customer customer = (Customer)dict.get("CurrentCustomer");
		if (null == customer)
		{
			throw new PipeletExecutionException("Could not get customer from dictionary.");
		}

		//
		// determine basket domain
		//
		Domain domain = DomainProvider.getInstance().getBasketDomain();
		if (null == domain)
		{
			throw new PipeletExecutionException("Could not get basket domain from DomainProvider.");
		}

		// check for optional logging
		boolean log = Logger.isLogScopeEnabled(LogScope.DEBUG);

		// helper instance for transactional handling in between
		TransactionHelper tx = new TransactionHelper();

		// try to get basket of customer
		Basket basket = this.getBasket(customer, domain, dict, tx, log);

		// The check is on unless the property is set to false. A basket whose customer is missing
		// or has a different UUID is dropped, so with Create set a fresh basket replaces it below.
		if (check && null != basket)
		{
			Customer basketCustomer = basket.getCustomer();

			// check basket for consistency
			if (null == basketCustomer || !basketCustomer.getUUID().equals(customer.getUUID()))
			{
				// unexpected basket / customer constellation
				if (notify && null != basketCustomer)
				{
					// The mail goes out only when the basket belongs to a different customer. A
					// basket with no customer is counted in the metric but not mailed.
					StringBuilder messageBuilder = new StringBuilder(128);
					messageBuilder.append("Basket customer '")
							.append((null == basketCustomer) ? "null" : basketCustomer.getUUID())
							.append("' not identical to current customer '").append(customer.getUUID()).append("'.");

					this.orderProcessMgr.sendOrderStatusMail("[Unexpected Basket Returned]", null, basket.getUUID(),
							messageBuilder.toString());
				}

				if (null == basketCustomer)
				{
					// MetricRegistry.name joins with dots, giving counters such as
					// "debug.baskets.customer.mismatch.null" and
					// "debug.baskets.customer.mismatch.general".
					this.metricRegistry.counter(MetricRegistry.name(METRIC_BASKET_CUSTOMER_UUID_MISMATCH, "null")).inc();
				}
				else
				{
					this.metricRegistry.counter(MetricRegistry.name(METRIC_BASKET_CUSTOMER_UUID_MISMATCH, "general")).inc();
				}

				// don't return inconsistent basket
				basket = null;
			}
		}

		// create a basket if none exists
		if (null == basket && this.create)
		{
			if (log)
			{
				String msg = "[GetBasket] Create a new basket for customer "+customer.getUUID()+".";
				Logger.log(LogScope.DEBUG, "bc_api", this, msg);
			}

			// create a new basket in case that's what we were told to do
			basket = createBasket(customer, domain, tx);
		}

		// handle failed basket retrieval or creation
		if (null == basket)
		{
			// report the cause and stop processing
			if (log)
			{
				String msg = "[GetBasket] No basket found or created for "+customer.getUUID()+".";
				Logger.log(LogScope.DEBUG, "bc_api", this, msg);
			}
			// On this path "Basket" is not put into the dictionary.
			return PIPELET_ERROR;
		}

		// report basket retrieval / creation success
		if (log)
		{
			String msg = "[GetBasket] Basket " + basket.getUUID() + " found or created for customer " + customer.getUUID() + ".";
			Logger.log(LogScope.DEBUG, "bc_api", this, msg);
		}
		
		// Set basket currency to match session
		setBasketCurrencyOnSessionCurrencyMismatch
		(
			(Basket)dict.get("StoredBasket"),
			tx,
			METRIC_CHANGE_CURRENCY_STOREDBASKET
		);
		// The basket's currency is aligned with the session before the shipping and payment
		// clean-up below, because both validators compare methods against the basket's currency.
		// The stored basket is only present when the session basket differed from it, and is
		// corrected here without being returned.
		setBasketCurrencyOnSessionCurrencyMismatch(basket, tx, METRIC_CHANGE_CURRENCY_BASKET);
		// Remove inapplicable shipping methods per currency	
		removeInapplicableShippingMethodsPerCurrency(basket, tx);
		// Remove inapplicable payment methods per currency	
		removeInapplicablePaymentMethodsPerCurrency(basket, tx);

		// finally, return resulting basket
		dict.put("Basket", basket);
		return PIPELET_NEXT;
	}

	/**
	 * Perform all options until a valid basket is found.
	 * 
	 * @param customer
	 * @param domain
	 * @param dict
	 * @param tx
	 * @param log
	 * @return valid basket or null if no valid basket exists
	 */
	private Basket getBasket(Customer customer, Domain domain, PipelineDictionary dict, TransactionHelper tx, boolean log)
	{
		//
		// (1) try to get the current session basket, because this kind of basket always has precedence over any
		//     unrelated basket cached in the session. If a valid basket was found, move this basket to customer
		//     and set last modification timestamp
		//     if a differing customer stored basket is found, store it in the dictionary
		//
		Basket basket = restoreSessionBasket(customer, domain, tx, dict, log);

		// we found and updated an existing session basket in an unambiguous and valid state
		if (null != basket)
		{
			if (log)
			{
				String msg = "[GetBasket] Basket restored from session for customer "+customer.getUUID()+".";
				Logger.log(LogScope.DEBUG, "bc_api", this, msg);
			}
			return basket;
		}

		//
		// (2) if the session basket approach resulted in no basket, then make the current customer's basket
		//     the current basket
		//
		basket = restoreCustomerBasket(customer, domain, tx, log);

		if (null != basket)
		{
			if (log)
			{
				String msg = "[GetBasket] Basket restored from database for customer "+customer.getUUID()+".";
				Logger.log(LogScope.DEBUG, "bc_api", this, msg);
			}
			return basket;
		}

		//
		// (3) if any customer basket approach failed, see if there was a basket for the anonymous
		//     customer and take that as the current basket
		//
		basket = restoreAnonymousBasket(customer, domain, tx, log);

		if (null != basket)
		{
			if (log)
			{
				String msg = "[GetBasket] Basket restored from database for anonymous.";
				Logger.log(LogScope.DEBUG, "bc_api", this, msg);
			}
			return basket;
		}

		//
		// (4) settle for nothing and let the caller decide what to do
		//
		return null;
	}

	/**
	 * Try to retrieve a session basket in a condition in which it is usuable as the current basket,
	 * all preconditions must be checked here and not by the caller.
	 * 
	 * @param customer
	 * @param aDomain
	 * @param tx
	 * @param dict
	 * @param log
	 * @return usable session basket if one exists in the current session, null otherwise
	 */
	private Basket restoreSessionBasket(Customer customer, Domain aDomain, TransactionHelper tx, PipelineDictionary dict, boolean log)
	{
		// get basket persistence type
		String basketPersistenceType = this.orderProcessMgr.getBasketPersistenceType(aDomain);
		
		// obtain basket from current session
		Basket basket = basketProvider.getSessionBasket(null);
		
		// no session basket available
		if (null == basket)
		{
			// Without a session basket, nothing is put into the dictionary and the session keys
			// are left untouched.
			return null;
		}

		// For persisted basket types the customer's stored basket is compared with the session
		// basket. Expiry is checked only when a stored basket exists, and only a differing stored
		// basket is exposed to the caller as "StoredBasket".
		if (!basketPersistenceType.equals("Session"))
		{
			Basket storedBasket = this.orderProcessMgr.getBasketByCustomer(customer);

			// only if a stored basket exists: expire the session basket if needed
			if (null != storedBasket && !expireBasket(basket, tx))
			{
				// if the UUIDs do not match, keep the stored basket in the dictionary
				if (!storedBasket.getUUID().equals(basket.getUUID()))
				{
					if (log)
					{
						String msg = "[GetBasket] Found and returned an old basket for customer "+customer.getUUID()+". Stored Basket UUID: "+storedBasket.getUUID();
						Logger.log(LogScope.DEBUG, "bc_api", this, msg);
					}

					// The stored basket is currency-corrected later in execute but is not returned
					// as the current basket.
					dict.put("StoredBasket", storedBasket);
				}
			}
			else if (null != storedBasket)
			{
				// the expired session basket was invalidated: remove the references to it
				dict.remove("StoredBasket");
				removeBasketIDFromSessionDict();
				return null;
			}
		}

		// get customer associated with basket from session
		Customer basketCustomer = basket.getCustomer();

		// associate session basket with customer
		if (customer.equals(basketCustomer))
		{
			// save basket as current basket and return with success
			if (log)
			{
				Logger.log(LogScope.DEBUG, "bc_api", this, "[GetBasket] Basket stored in session belongs to current customer.");
			}

			// handle last modified date
			this.setBasketModificationTime(basket, tx);

			return basket;
		}

		// basket customer is registered but different from the current customer
		if (null != basketCustomer && basketCustomer.isRegistered())
		{
			// leave basket as is, but remove the references to it
			if (log)
			{
				// A basket of another registered customer is left untouched in the database; only
				// this session's references to it are removed.
				Logger.log(LogScope.DEBUG,"bc_api",this,"[GetBasket] Basket stored in session belongs to a registered customer not equal to the current customer.");
			}

			// discard basket
			dict.remove("StoredBasket");
			removeBasketIDFromSessionDict();
			return null;
		}

		// basket customer is anonymous, or the basket has none.

		// if it's empty, then we don't need to keep it.
		if (basket.isEmpty())
		{
			// nothing to lose
			if (log)
			{
				Logger.log(LogScope.DEBUG,"bc_api",this,"[GetBasket] Basket stored in session belongs to an anonymous customer, is empty and has been discarded.");
			}

			// invalidate the basket and remove the references to it
			if (invalidateEmptyBasket(basket, tx))
			{
				// invalidateEmptyBasket returns true whenever the basket is empty, so an empty
				// anonymous session basket always ends here with null.
				dict.remove("StoredBasket");
				removeBasketIDFromSessionDict();
				return null;
			}
		}

		// basket stored in session belongs to an anonymous customer; an empty basket
		// will be discarded above. If no longer anonymous, we'll take this basket
		if (customer.isAuthenticated())
		{
			// current customer is authenticated, so
			// customer assign this basket from session

			if (log)
			{
				// An anonymous basket is adopted once the customer authenticates. The new owner is
				// set before the modification time and login actions, so onCustomerLogin sees the
				// current customer on the basket.
				Logger.log(LogScope.DEBUG, "bc_api", this, "[GetBasket] Basket stored in session transferred to current customer.");
			}

			// modify prior setting of reference to former customer
			setBasketCustomer(basket, customer, tx);

			// handle last modified date
			setBasketModificationTime(basket, tx);

			// run login actions
			orderProcessMgr.onCustomerLogin(basket, customer);
			return basket;
		}

		// basket stored in session does not belong to the current customer, which is still anonymous
		if (log)
		{
			// Both the basket owner and the current customer are anonymous but different, so the
			// basket is not handed over.
			Logger.log(LogScope.DEBUG,"bc_api",this,"[GetBasket] Basket stored in session belongs to a different anonymous customer.");
		}

		// remove customer's basket reference from session dictionary
		dict.remove("StoredBasket");
		removeBasketIDFromSessionDict();
		return null;
	}

	/**
	 * Restores the stored basket of a non-anonymous customer if the basket persistence type allows it.
	 * 
	 * @param customer
	 * @param domain
	 * @param tx
	 * @param log
	 * @return restored basket, or null
	 */
	private Basket restoreCustomerBasket(Customer customer, Domain domain, TransactionHelper tx, boolean log)
	{
		// don't attempt to restore a customer basket for anonymous customers
		if (customer.isAnonymous())
		{
			// Anonymous customers are handled only by the session and anonymous paths.
			return null;
		}

		// get reference to customer stored basket
		Basket basket = this.orderProcessMgr.getBasketByCustomer(customer);

		// basket expired, empty or not found
		if (null == basket || expireBasket(basket, tx) || invalidateEmptyBasket(basket, tx))
		{
			// Evaluation short-circuits. An expired basket is invalidated and never checked for
			// emptiness, while a non-expired empty basket is invalidated by the second call.
			return null;
		}

		// take this reference as current basket, if it's not yet closed
		// (orphaned baskets might exist, but we shouldn't use those)
		if (basket.getStatus() > 0)
		{
			// Only baskets with status 0 or below are used; any positive status is treated as
			// closed.
			return null;
		}

		// restore basket of registered customer only if the basket persistence mode allows it
		boolean returnBasket = false;

		// Worked mapping by persistence type: "Customer" restores for registered customers whether
		// or not they are authenticated, "Authenticated" only for authenticated ones, "Time" for
		// both, and "Session" for neither.
		if (!(customer.isAuthenticated()))
		{
			// customer is registered but not authenticated
			if (this.restoreBasketForRegisteredCustomer(domain))
			{
				returnBasket = true;
			}
		}

		if (customer.isAuthenticated())
		{
			// if the customer is authenticated and basket persistence requires it (or the customer is registered)
			if (this.restoreBasketForAuthenticatedCustomer(domain) || this.restoreBasketForRegisteredCustomer(domain))
			{
				returnBasket = true;
			}
		}

		// store this basket as current basket
		if (returnBasket)
		{
			if (log)
			{
				String msg = "[GetBasket] Registered customer just logged in and basket was restored. "
						+ "Update customer id of basket to: " + customer.getUUID() + ".";
				Logger.log(LogScope.DEBUG, "bc_api", this, msg);
			}

			// modify reference to former customer
			setBasketCustomer(basket, customer, tx);

			// write basket uuid to session dictionary
			writeBasketIDToSessionDict(basket);
			return basket;
		}

		// we couldn't resolve a valid current basket for the logged-in customer
		return null;
	}

	/**
	 * Restores the stored basket of the customer if the basket persistence type allows it.
	 * 
	 * @param customer
	 * @param aDomain
	 * @param tx
	 * @param log
	 * @return restored basket, or null
	 */
	private Basket restoreAnonymousBasket(Customer customer, Domain aDomain, TransactionHelper tx, boolean log)
	{
		// get basket persistence type
		String basketPersistenceType = this.orderProcessMgr.getBasketPersistenceType(aDomain);

		// restore only if the basket persistence mode is not Session, and it is Time or the customer is not anonymous
		if ( basketPersistenceType.equals("Session") ||
			 (!basketPersistenceType.equals("Time") && customer.isAnonymous()))
		{
			// Session persistence never restores here. "Time" restores for any customer, and other
			// types only for non-anonymous customers. The lookup is by the current customer.
			return null;
		}

		// get customer stored basket
		Basket basket = this.orderProcessMgr.getBasketByCustomer(customer);

		// basket no longer there, expired or empty
		if (null == basket || expireBasket(basket, tx) || invalidateEmptyBasket(basket, tx))
		{
			return null;
		}

		// take this reference as current basket, if it's not yet closed
		// (orphaned baskets might exist, but we shouldn't use those)
		if (basket.getStatus() > 0)
		{
			return null;
		}

		if (log)
		{
			String msg = "[GetBasket] Anonymous customer returned and basket was restored. " 
					+ "Update customer id of basket to: " + customer.getUUID() + ".";
			Logger.log(LogScope.DEBUG, "bc_api", this, msg);
		}

		// modify the basket's reference from the former customer to the current one
		setBasketCustomer(basket, customer, tx);

		// store basket id in session
		writeBasketIDToSessionDict(basket);
		return basket;
	}

	/**
	 * @param domain
	 * @return true if the basket persistence type is Authenticated or Time
	 */
	private boolean restoreBasketForAuthenticatedCustomer(Domain domain)
	{
		String basketPersistenceType = orderProcessMgr.getBasketPersistenceType(domain);
		// The comparison is case-sensitive, and "Time" also counts for registered customers.
		return ((basketPersistenceType.equals("Authenticated")) ||
								(basketPersistenceType.equals("Time")));
	}

	/**
	 * @param domain
	 * @return true if the basket persistence type is Customer or Time
	 */
	private boolean restoreBasketForRegisteredCustomer(Domain domain)
	{
		String basketPersistenceType = orderProcessMgr.getBasketPersistenceType(domain);
		return ((basketPersistenceType.equals("Customer")) || 
								(basketPersistenceType.equals("Time")));
	}

	/**
	 * Invalidates the basket if it has expired.
	 * 
	 * @param basket
	 * @param tx
	 * @return true if the basket was invalidated
	 */
	private boolean expireBasket(Basket basket, TransactionHelper tx)
	{
		// basket is only invalidated if its timestamp has expired
		if (this.orderProcessMgr.isBasketExpired(basket))
		{
			// The transaction spans only the invalidation, and true is returned only for an
			// expired basket.
			beginTransaction(tx);
			this.orderProcessMgr.invalidateBasket(basket);
			commitTransaction(tx);
			return true;
		}

		// basket is still valid
		return false;
	}

	/**
	 * Invalidates the basket if it is empty.
	 * 
	 * @param basket
	 * @param tx
	 * @return true if the basket was invalidated
	 */
	private boolean invalidateEmptyBasket(Basket basket, TransactionHelper tx)
	{
		// if basket is empty invalidate
		if (basket.isEmpty())
		{
			beginTransaction(tx);
			this.orderProcessMgr.invalidateBasket(basket);
			commitTransaction(tx);
			return true;
		}

		// basket is not empty
		return false;
	}

	/**
	 * Creates a new basket for a given customer
	 * @param customer customer for which to create the basket
	 * @param tx 
	 * @return created basket, or null if creation failed
	 */
	private Basket createBasket(Customer customer, Domain aDomain, TransactionHelper tx)
	{
		// get default currency for site and user session
		Currency currency = this.currencyMgr.getSiteCurrency(DomainProvider.getInstance().getSiteDomain());
		// The site currency is the fallback, and a session currency overrides it. For example,
		// site "EUR" with session "USD" creates a "USD" basket.
		String currencyCode = currency.getMnemonic();
		currency = this.sessionMgr.getCurrentSession().getCurrency();
		if (null != currency)
		{
			currencyCode = currency.getMnemonic();
		}

		// try creating the basket
		Basket basket;

		// Only CreateException is handled. In that case null is returned and no basket UUID is
		// written to the session.
		try
		{
			// begin transaction if necessary
			beginTransaction(tx);

			// perform actual basket creation
			basket = this.orderProcessMgr.createBasket(customer, aDomain, currencyCode);

			// commit transaction
			commitTransaction(tx);
		}
		catch (CreateException cex)
		{
			// roll back the transaction begun above
			if (!tx.isExternalTransaction())
			{
				tx.rollbackTransaction();
			}

			// error handling
			Logger.log(LogScope.ERROR, "bc_api", this, "[GetBasket] Unable to create basket: " + cex.getMessage());
			return null;
		}
		
		// write uuid of created basket to session dictionary for later retrieval
		writeBasketIDToSessionDict(basket);
		return basket;
	}

	/**
	 * Assign customer to basket. Invalidates any other existing basket of the customer
	 * @param basket
	 * @param customer
	 * @param tx 
	 */
	private void setBasketCustomer(Basket basket, Customer customer, TransactionHelper tx)
	{
		// begin transaction if necessary
		beginTransaction(tx);

		// check for another existing basket of the customer and invalidate it if found
		invalidateExistingCustomerBasket(customer, basket);

		// clean up basket customer information
		cleanupBasketCustomerData(customer, basket);

		// set customer on basket
		basket.setCustomer(customer);

		// commit transaction
		commitTransaction(tx);
	}

	/**
	 * Invalidates the stored basket of the customer, if any and if it is not the given basket.
	 * 
	 * @param customer
	 * @param current basket being assigned to the customer, kept open
	 */
	private void invalidateExistingCustomerBasket(Customer customer, Basket current)
	{
		// No transaction is opened here; the caller is expected to hold one around this
		// invalidation.
		Basket basket = this.orderProcessMgr.getBasketByCustomer(customer);
		if (null != basket && !basket.getUUID().equals(current.getUUID()))
		{
			this.orderProcessMgr.invalidateBasket(basket);
		}
	}

	/**
	 * Stores the basket UUID in the current session, if any.
	 * 
	 * @param aBasket
	 */
	private void writeBasketIDToSessionDict(Basket aBasket)
	{
		Session session = this.sessionMgr.getCurrentSession();
		if (null == session)
		{
			// session does not exist
			return;
		}
		// This is the same session key that removeBasketIDFromSessionDict clears. Without a
		// session the write is skipped silently.
		session.putObject("BasketUUID", aBasket.getUUID());
	}

	/**
	 * Removes the basket UUID from the current session, if any.
	 */
	private void removeBasketIDFromSessionDict()
	{
		Session session = this.sessionMgr.getCurrentSession();
		if (null == session)
		{
			// session does not exist
			return;
		}
		session.removeObject("BasketUUID");
	}

	/**
	 * Clean up basket customer information before assigning  a customer
	 * @param customer
	 * @param basket
	 */
	private void cleanupBasketCustomerData(Customer customer, Basket basket)
	{
		// Items are kept only when an anonymous or ownerless basket passes to a registered
		// customer. For example, a basket of registered customer A assigned to B loses shipping
		// methods, coupons and product-list items. Addresses, payment instruments and buyer email
		// are cleared in every case.
		boolean anonymousCustomerLogsIn = basket.getCustomer() == null || basket.getCustomer().isAnonymous();
		anonymousCustomerLogsIn = anonymousCustomerLogsIn && customer.isRegistered();
		if (!anonymousCustomerLogsIn)
		{
			// Remove items from basket to prepare for customer-assignment.
			// remove any shipping costs
			for (LineItemGroup group : basket.getLineItemGroups())
			{
				//remove all shipping methods from the shipments
				group.setShippingMethod(null);
			}
			// Remove any promotions
			for (CouponLineItem cli : basket.getCouponLineItems())
			{
				promotionLineItemMgr.removeCouponLineItem(cli);
			}
			// remove items that have a product list item
			for (ProductLineItem pli : basket.getProductLineItems())
			{
				if (null != pli.getProductListItem())
				{
					orderProcessMgr.removeProductLineItem(pli);
				}
			}

			// remove gift certificates that have a product list item
			for (GiftCertificateLineItem gli : basket.getGiftCertificateLineItems())
			{
				if (null != gli.getProductListItem())
				{
					giftCertificateMgr.delete(gli);
				}
			}
		}

		// fix the customer
		basket.setCustomer(null);

		// remove addresses
		for (StaticAddress ad : basket.getStaticAddresses())
		{
			this.orderProcessMgr.removeStaticAddress(ad);
		}
		basket.setInvoiceToAddress(null);

		// fix payment and email stuff
		basket.removeAllPaymentInstruments();
		basket.setBuyerEmail(null);
	}

	/** Handling for basket last modification date
	 *  
	 * @param basket
	 * @param tx
	 */
	private void setBasketModificationTime(Basket basket, TransactionHelper tx)
	{
		// retrieve basket last modification time from basket and compare
		// with preference
		Date then = basket.getLastModified();

		// A basket without a last-modified date gets one. Otherwise only lastTouched is written,
		// and only once the interval has passed. With an interval of 60000 ms, a basket modified
		// 90 s ago is touched and one modified 30 s ago is not. Because lastModified itself is not
		// advanced, every later call past the interval writes lastTouched again.
		if (then == null)
		{
			beginTransaction(tx);
			basket.setLastModified(new Date());
			commitTransaction(tx);
		}
		else if (System.currentTimeMillis() - then.getTime() > this.basketModificationInterval)
		{
			this.beginTransaction(tx);
			basket.setLastTouched(new Date());
			this.commitTransaction(tx);
		}
	}

	/**
	 * Conditionally begins a transaction
	 * @param tx transaction helper
	 */
	private void beginTransaction(TransactionHelper tx)
	{
		// begin transaction if necessary
		if (!tx.isExternalTransaction())
		{
			// With an external transaction, nothing is begun or committed here; the outer
			// transaction owns the commit. The same helper is shared by every step of one
			// execution.
			tx.beginTransaction();
		}
	}

	/**
	 * Conditionally commits a transaction
	 * @param tx transaction helper
	 */
	private void commitTransaction(TransactionHelper tx)
	{
		// commit transaction if necessary
		if (!tx.isExternalTransaction())
		{
			tx.commitTransaction();
		}
	}

	/**
	 * Tests session mnemonic to ensure it matches the basket's
	 * currency
	 * 
	 * @param aBasket session basket
	 * @param tx transaction helper
	 * @param metricName meter marked when the currency is changed
	 */
	private void setBasketCurrencyOnSessionCurrencyMismatch
	(
		final Basket aBasket,
		final TransactionHelper tx,
		final String metricName
	)
	{
        // A null basket, such as an absent "StoredBasket", is ignored.
        if(aBasket == null) return;

		Session session = sessionMgr.getCurrentSession();
		
		// When this returns true, the basket currency is left as it is.
		if (sessionMgr.isStorefrontButNoBusinessManagerSession(session))
		{
			return;
		}

		Currency sessionCurrency = session.getCurrency();
		if (null != sessionCurrency)
		{
			String sessionCurrencyMnemonic = sessionCurrency.getMnemonic();
			String basketCurrencyCode = aBasket.getCurrencyCode();

			// A basket with a null currency code also counts as a mismatch. For example, session
			// "USD" and basket "EUR" set the basket to "USD" and mark the meter once.
			if (!sessionCurrencyMnemonic.equals(basketCurrencyCode))
			{
				beginTransaction(tx);
				aBasket.setCurrencyCode(sessionCurrencyMnemonic);
				Logger.log
				(
					LogScope.DEBUG, "bc_api", this, 
					"[GetBasket]: Session and Basket currencies disagreed. Changing the basket currency from: " +
					basketCurrencyCode + " to: " + sessionCurrencyMnemonic + " for basket with ID:" + aBasket.getUUID()
				);
				commitTransaction(tx);

				// The meter is marked after the commit, once per changed basket.
				metricRegistry.meter(metricName).mark();
			}
		}
	}
	
	/**
	 * Removes inapplicable shipping methods from the specified basket one by one, where the currency of the method
	 * does not match the currency of the basket.
	 * 
	 * @param basket Basket from which former currency's shipping methods are removed
	 * @param tx Transaction helper
	 */
	private void removeInapplicableShippingMethodsPerCurrency(Basket basket, TransactionHelper tx)
	{
		final StringBuilder details = new StringBuilder(256);
		final Set<LineItemGroup> invalidShipments = new HashSet<>();
		// The validator fills the message and the set of offending shipments, and these are acted
		// on only when it reports an inconsistency. Each shipment is cleared in its own
		// transaction, so earlier clears stay committed if a later one fails.
		if (!this.validator.areShippingMethodsCurrenciesConsistentWithBasketCurrency(basket, "[GetBasket]:", details, invalidShipments))
		{
			Logger.log(LogScope.INFO, "bc_api", this, details.toString());
			for (LineItemGroup shipment : invalidShipments)
			{
				beginTransaction(tx);
				shipment.setShippingMethod(null);
				commitTransaction(tx);
			}
		}
	}

	/**
	 * Removes inapplicable payment methods from the specified basket one by one, where the currency of the method
	 * does not match the currency of the basket.
	 * 
	 * @param basket Basket from which former currency's payment methods are removed
	 * @param tx Transaction helper
	 */
	private void removeInapplicablePaymentMethodsPerCurrency(Basket basket, TransactionHelper tx)
	{
		final StringBuilder details = new StringBuilder(256);
		final Set<LineItemCtnrPaymentInstrument> invalidInstruments = new HashSet<>();
		if (!this.validator.arePaymentMethodsCurrenciesConsistentWithBasketCurrency(basket, "[GetBasket]:", details, invalidInstruments))
		{
			Logger.log(LogScope.INFO, "bc_api", this, details.toString());
			// Each instrument is removed in its own transaction, so earlier removals stay
			// committed if a later one fails.
			for (LineItemCtnrPaymentInstrument pi : invalidInstruments)
			{
				beginTransaction(tx);
				paymentMgr.removePaymentInstrumentInfo(pi);
				commitTransaction(tx);
			}
		}
	}

}
