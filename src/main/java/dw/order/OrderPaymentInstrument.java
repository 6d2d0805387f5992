/*
 * Wraps a basket or order payment instrument record and decides whether its card number, bank
 * account number and bank account drivers license come back in plain form or masked. Each of those
 * getters reads the raw value and then asks plainNumberAccessAllowed. That method first requires
 * isSecure(), then tries in turn the order customer check, a back-office permission check and a
 * membership test that differs for basket and order records. The basketProvider field is filled
 * lazily and shared by both basket lookups. The nested Factory supplies injected Money and
 * PaymentTransaction factories through __factory().
 */
package dw.order;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bpc.internal.payment.BasketPaymentInstrumentPO;
import com.dralelor.beehive.bpc.internal.payment.OrderPaymentInstrumentPO;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketProvider;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.user.User;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.foundation.internal.bmextensions.ExtensionMgr;
import com.dralelor.component.foundation.internal.bmextensions.MenuAction;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttribute;
import com.dralelor.core.script.annotations.SystemObject;
import com.dralelor.kernel.Kernel;

import dw.customer.EncryptedObject;
import dw.value.Money;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Represents payment instruments as used within baskets and orders.
 */
@SystemObject(ormClass = BasketPaymentInstrumentPO.class, ormClass2 = OrderPaymentInstrumentPO.class,
    searchDef = "paymentInstrument",
    description = @Localized(
        text = "Object type representing payment instruments as used in an order."
        ),
    displayName = @Localized(
            text = "Order Payment Instrument"
    )
)
public class OrderPaymentInstrument extends PaymentInstrument<LineItemCtnrPaymentInstrument, OrderPaymentInstrument.Factory>
{
    /**
     * Lazy property initialized on first use. Used to access baskets of the current customer.
     */
    BasketProvider basketProvider;

    /**
     * Creates instances through ctor and gives them, via __factory(), the Money and
     * PaymentTransaction factories they use to wrap amounts and transactions.
     */
    public static class Factory extends EncryptedObject.AbstractFactory<OrderPaymentInstrument, LineItemCtnrPaymentInstrument>
    {
        @Autowired
        private Money.Factory moneyFactory;

        @Autowired
        private PaymentTransaction.Factory paymentTransactionFactory;

        public Money.Factory getMoneyFactory()
        {
            return moneyFactory;
        }

        public PaymentTransaction.Factory getPaymentTransactionFactory()
        {
            return paymentTransactionFactory;
        }

        @Override
        public OrderPaymentInstrument ctor(final LineItemCtnrPaymentInstrument iobj)
        {
            // The private constructor is reached through this method, so instances come from a
            // Factory.
            return new OrderPaymentInstrument(this, iobj);
        }
    }

    private OrderPaymentInstrument(OrderPaymentInstrument.Factory factory, LineItemCtnrPaymentInstrument iobj)
    {
        super(factory, iobj);
    }

    /**
     * @see dw.order.PaymentInstrument#getCreditCardNumber
     */
    @Override
    @SystemAttribute(
        displayName = @Localized(text = "Credit Card Number"),
        queryable = false,
        xmlAuto = false
    )
    public String getCreditCardNumber()
    {
        // The raw number is read before the access check, and a set Null flag turns it into null,
        // so a permitted caller gets null for an absent number.
        String ccn = impl.getCreditCardNumberNull() ? null : impl.getCreditCardNumber();

        if (plainNumberAccessAllowed())
        {
            return ccn;
        }
        else
        {
            // A denied caller gets the masked number, read directly without a Null-flag test.
            return impl.getCreditCardMaskedNumber();
        }
    }

    /**
     * @see dw.order.PaymentInstrument#getBankAccountNumber
     */
    @Override
    public String getBankAccountNumber()
    {
        // Same pattern as the card number: plain value when access is allowed, masked value
        // otherwise.
        String acn = impl.getBankAccountNumberNull() ? null : impl.getBankAccountNumber();

        if (plainNumberAccessAllowed())
        {
            return acn;
        }
        else
        {
            return impl.getBankAccountMaskedNumber();
        }
    }

    /**
     * @see dw.order.PaymentInstrument#getBankAccountDriversLicense
     */
    @Override
    @SystemAttribute(displayName = @Localized(text = "Bank Account Drivers License"), queryable = false)
    public String getBankAccountDriversLicense()
    {
        // Same plain-or-masked pattern, applied to the drivers license.
        String dln = impl.getBankAccountDriversLicenseNull() ? null : impl.getBankAccountDriversLicense();

        if (plainNumberAccessAllowed())
        {
            return dln;
        }
        else
        {
            return impl.getBankAccountDriversLicenseMasked();
        }
    }

    public PaymentTransaction getPaymentTransaction()
    {
        // A record with no transaction yields null; otherwise the transaction factory wraps it.
        return impl.getPaymentTransaction() == null ? null : __factory().getPaymentTransactionFactory().wrap(impl.getPaymentTransaction());
    }

    /**
     * Returns <code>true</code> if sensitive payment information may be
     * revealed in getters such as {@link #getCreditCardNumber()}.
     */
    private boolean plainNumberAccessAllowed()
    {
        // An insecure context denies access before any customer, user or basket lookup runs.
        if (!isSecure())
        {
            return false;
        }

        /*
         * Storefront users permitted for the customer of the order may access payment information
         */
        Customer orderCustomer = impl.getLineItemCtnr().getCustomer();

        // If the customer overload grants access, the back-office and basket checks are skipped.
        if (plainNumberAccessAllowed(orderCustomer))
        {
            return true;
        }

        /*
         * Backoffice users with sufficient permissions may access payment information
         */
        if (currentBmUserHasSufficientPermissions())
        {
            return true;
        }

        // Basket records are checked against the session basket; any other record is treated as an
        // order instrument and cast.
        if (impl instanceof BasketPaymentInstrumentPO)
        {
            /*
             * Payment instrument is part of a basket: access is allowed if it belongs
             * to the session basket of the current customer
             */
            Basket basket = getBasketOfCurrentCustomer();
            if (null != basket)
            {
                // Access needs the same instrument, by equals, in the current customer's session
                // basket; a null basket or an empty instrument list denies.
                for (LineItemCtnrPaymentInstrument payment : basket.getPaymentInstruments())
                {
                    if (impl.equals(payment))
                    {
                        return true;
                    }
                }
            }

            return false;
        }
        else
        {
            /*
             * Payment instrument is part of a newly created order of an anonymous customer.
             * Access is allowed if that customer is still current and has an ordered basket for the order.
             */
            Order order = ((OrderPaymentInstrumentPO) impl).getOrderPO();
            // Only an order still in CREATED status qualifies; a missing order denies.
            if (null == order || order.getStatus() != OrderConstants.OrderStatus.CREATED.getStatus())
            {
                return false;
            }

            Customer currentCustomer = getCurrentCustomer();
            // The current customer and the order must both be anonymous, and the current
            // customer's UUID must equal the order customer's UUID.
            if (currentCustomer != null && orderCustomer != null && currentCustomer.isAnonymous() && order.isAnonymous())
            {
                if (currentCustomer.getUUID().equals(orderCustomer.getUUID()))
                {
                    // Same bean lookup as in getBasketOfCurrentCustomer; whichever path runs first
                    // fills the shared field.
                    if (null == basketProvider)
                    {
                        // initialize lazily
                        basketProvider = (BasketProvider) Kernel.getInstance().getApplicationContext().getBean("basketNonTouchProvider");
                    }

                    // The ordered basket is looked up by the order's document number and domain;
                    // finding one grants access.
                    Basket basket = basketProvider.getOrderedBasketForCustomer(currentCustomer, order.getDocumentNo(), order.getDomainID());
                    if (null != basket)
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private boolean currentBmUserHasSufficientPermissions()
    {
        ExtensionMgr extMgr = (ExtensionMgr) NamingMgr.getInstance().lookupManager(ExtensionMgr.class.getSimpleName());
        DomainProvider domainProvider = DomainProvider.getInstance();

        String site = domainProvider.getSiteID();
        Domain orgDomain = domainProvider.getOrganizationDomain();

        User user = getCurrentUser();

        // Any missing piece denies access and is logged at debug level; orgDomain is only checked
        // here and is not passed to authorize.
        if (site == null || extMgr == null || user == null || orgDomain == null)
        {
            Logger.log(LogScope.DEBUG, "bc_api.PaymentInstrument", this, "Unable to check permission (site: '" + site + "', ext-mgr: '" + extMgr + "', user: '" + user
                + ", organization: '" + orgDomain + "').");
            return false;
        }

        // check whether current user has permission to read this order
        MenuAction bmModule = extMgr.getSystemMenuAction("orders_manage");
        // Without the "orders_manage" menu action, no permission can be checked, so access is
        // denied.
        if (bmModule == null)
        {
            Logger.log(LogScope.DEBUG, "bc_api.PaymentInstrument", this, "Unable to check permission (bmModule: '" + bmModule + "').");
            return false;
        }

        Logger.log(LogScope.DEBUG, "bc_api.PaymentInstrument", this, "Checking permission '" + bmModule.getId() + "' for user '" + user + "' on domain '" + site
            + "' for credit card access.");

        // The outcome rests on whether the user is authorized for that menu action on the current
        // site.
        return extMgr.authorize(site, user, bmModule);
    }

    private User getCurrentUser()
    {
        // With no session the result is null. A session without a user is logged and still yields
        // null, which the permission check treats as a denial.
        Session session = getSession();

        if (session == null)
        {
            return null;
        }

        User user = session.getUser();

        if (user == null)
        {
            Logger.log(LogScope.DEBUG, "bc_api.PaymentInstrument", this, "Credit card access without currrent user.");
        }

        return user;
    }

    /**
     * Returns the session basket if it belongs to the current customer.
     * @return the session basket of the current customer, or null
     */
    private Basket getBasketOfCurrentCustomer()
    {
        if (null == basketProvider)
        {
            // initialize lazily
            basketProvider = (BasketProvider) Kernel.getInstance().getApplicationContext().getBean("basketNonTouchProvider");
        }
        // The provider returns the session basket, if there is one. It is used only when its
        // customer matches the current customer.
        Basket sessionBasket = basketProvider.getSessionBasket(null);

        if (null != sessionBasket)
        {
            Customer customer = getCurrentCustomer();

            // A basket owned by another customer, or no current customer, gives null, which makes
            // the basket check deny access.
            if (null != customer && customer.equals(sessionBasket.getCustomer()))
            {
                return sessionBasket;
            }
        }
        return null;
    }


    public Money getCapturedAmount()
    {
        // Wraps the record's captured amount with the injected Money factory.
        return __factory().getMoneyFactory().ctor(__impl().getCapturedAmount());
    }

    public Money getRefundedAmount()
    {
        // Wraps the refunded amount the same way as the captured amount.
        return __factory().getMoneyFactory().ctor(__impl().getRefundedAmount());
    }
}
