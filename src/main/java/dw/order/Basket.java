/*
 * Wraps the internal basket for scripts, adding quota checks, typed setters, notes, checkout
 * start, currency refresh and inventory reservation on top of LineItemCtnr. The nested Factory
 * holds Spring-injected collaborators, and the Basket methods reach them through __factory(). An
 * add into an empty basket raises a scoped counter. A later remove check on an empty basket
 * charges the add/remove quota if that counter is set. reserveInventory must run outside any
 * transaction. It reserves in a transaction of its own and reports failure as an ERROR Status,
 * except that QuotaExceededException is rethrown.
 */
package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.basket.BasketCurrencyManager;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderBusinessType;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderChannelType;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculator;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPO;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.LegacyUtils;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.request.SessionMgr;
import com.dralelor.beehive.foundation.util.CollectionUtils;
import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.beehive.orm.capi.transaction.Transaction;
import com.dralelor.core.metric.ScopedCounter;
import com.dralelor.core.quota.Quota;
import com.dralelor.core.quota.QuotaExceededException;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemAttributeGroup;
import com.dralelor.core.script.annotations.SystemAttributeGroups;
import com.dralelor.core.script.annotations.SystemObject;
import com.dralelor.kernel.Kernel;
import com.google.common.base.Preconditions;

import dw.object.Note;
import dw.system.Status;
import dw.util.List;

import java.util.Date;

import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;

@SystemObject
           (
                ormClass = BasketPO.class, 
                searchDef = "basket",
                displayName =
                    @Localized(
                        text = "Basket"
                    ),
                 description =
                    @Localized(
                        text = "Object type representing baskets."
                    )
           )
@SystemAttributeGroups
           (
               groups =
               {
                   @SystemAttributeGroup(id="Status")
               }
           )
public class Basket extends LineItemCtnr<com.dralelor.beehive.bts.capi.orderprocess.basket.Basket, Basket.Factory>
{
    // ctor is the only place a Basket is built; the private constructor keeps every wrapper tied
    // to this factory's collaborators.
    public static class Factory 
        extends LineItemCtnr.AbstractFactory<Basket, com.dralelor.beehive.bts.capi.orderprocess.basket.Basket>
    {
        /**
         * Read by updateCurrency to get the session that decides whether the basket's currency is
         * out of date.
         */
        @Autowired
        private SessionMgr sessionMgr;
        
        @Autowired
        private BasketCurrencyManager basketCurrencyManager;

        @Autowired
        private Order.Factory orderFactory;
        
        public Order.Factory getOrderFactory()
        {
            return this.orderFactory;
        }

        @Autowired
        private Note.Factory noteFactory;
        
        public Note.Factory getNoteFactory()
        {
            return this.noteFactory;
        }

        @Autowired
        private Status.Factory statusFactory;
        
        public Status.Factory getStatusFactory()
        {
            return this.statusFactory;
        }

        /**
         * Lets reserveInventory open a transaction of its own around the reservation calculator.
         */
        @Autowired
        private Transaction transaction;

        public Transaction getTransaction() 
        {
            return this.transaction;
        }

        @Override
        public Basket ctor(final com.dralelor.beehive.bts.capi.orderprocess.basket.Basket iobj)
        {
            return new Basket(this, iobj);
        }
    }

    // The quota is looked up once by name; checkRemoveQuota charges it one unit at a time.
    private static final Quota addRemoveQuota =
        Quota.get("api.basket.addRemoveInSameRequest");

    private Basket(Factory factory, com.dralelor.beehive.bts.capi.orderprocess.basket.Basket iobj)
    {
        super(factory, iobj);
    }


    /**
     * Returns the order that this basket edits, otherwise null.
     * 
     * @return the order that this basket edits.
     */
    public Order getOrderBeingEdited() 
    {
        // The order number is checked first, so a basket that edits no order returns null without
        // calling getOrderBeingEdited.
        if (impl.getOrderNoBeingEdited() == null)
        {
            return null;
        }
        return __factory().getOrderFactory().wrap(impl.getOrderBeingEdited());
    }    

    public String getOrderNoBeingEdited() 
    {
        if (impl.getOrderNoBeingEdited() == null)
        {
            return null;
        }
        return LegacyUtils.safeGet(impl.getOrderNoBeingEdited());
    }
    
    /** 
     * Add the select quotas.
     */
    @Override
    protected void checkAddQuota()
    {
        // The flag is set only when the basket holds no product line items at check time; adds to
        // a non-empty basket leave the counter untouched.
        if (getProductLineItems().size() == 0)
        {
            // register the use of product line item in an empty basket
            // this will allow a future quota check for bad behaviour
            ScopedCounter counter = (ScopedCounter) Kernel.getInstance().getBean("basket.addToEmptyFlag");
            counter.inc();
        }
    }

    /**
     * Add the select quotas.
     */
    @Override
    protected void checkRemoveQuota()
    {
        if (getProductLineItems().size() == 0)
        {
            // an earlier add to the empty basket makes emptying it again count against the quota
            ScopedCounter counter = (ScopedCounter) Kernel.getInstance().getBean("basket.addToEmptyFlag");
            // Example: adding to an empty basket raises the counter to 1. A remove check made
            // while the basket is empty then sees 1 > 0 and charges one unit against
            // addRemoveQuota. If nothing was added to an empty basket, the counter stays 0 and no
            // quota is charged.
            if (counter.get() > 0)
            {
                addRemoveQuota.check(1);
            }
        }
    }

    public void setBusinessType(int aType)
    {
        // valueOf returns null for an unknown code, which is turned into IllegalArgumentException;
        // the basket's business type is left unchanged.
        OrderBusinessType obType = OrderBusinessType.valueOf(aType);
        if (obType != null)
        {
            impl.setBusinessType(obType);
        }
        else
        {
            throw new IllegalArgumentException(
                            "Basket.setBusinessType: specified type invalid.");
        }
    }

    public void setChannelType(int aType)
    {
        OrderChannelType channelType = OrderChannelType.valueOf(aType);
        if (channelType != null)
        {
            impl.setChannelType(channelType);
        }
        else
        {
            throw new IllegalArgumentException(
                            "Basket.setChannelType: specified type invalid.");
        }
    }

    @Override
    protected Note __addNote(final String subject, final String text)
    {
        // The note's author is the user name of the current request's session, so this needs an
        // active request.
        Session currentSession = Request.getCurrent().getSession();
        String createdByUserId = currentSession.getUserName();

        return __factory().getNoteFactory().wrap(__impl()
                .createNote(createdByUserId, subject, text));
    }

    @Override
    protected List<?, ?> __getNotes()
    {
        final java.util.List<Object> notes =
            CollectionUtils.upperBoundary(__impl().getNotes());
        // The internal notes are wrapped into a script list through the list factory inherited
        // from the container factory.
        return __factory().getListFactory().wrap(notes);
    }

    public void startCheckout()
    {
        super.__factory().getOrderProcessMgr()
            .startCheckout(__impl());
    }

    public void updateCurrency() {
		Session session = factory.sessionMgr.getCurrentSession();
		
		// The currency is updated only when the basket reports it outdated for the current
		// session; otherwise the call does nothing.
		if (__impl().isCurrencyOutdated(session)) {
			__factory().basketCurrencyManager.updateCurrency(__impl(), false);
		}
    }
    
    public Date getInventoryReservationExpiry()
    {
    	Date inventoryReservationExpiry = __impl().getInventoryReservationExpiry();
    	if (inventoryReservationExpiry != null) {
	    	long now = DateTime.now().getMillis();
	    	// The comparison is strict: an expiry equal to the current millisecond is still
	    	// returned. Example: expiry at 10:00 and now 10:05 gives null. A missing expiry also
	    	// stays null.
	    	if (now > inventoryReservationExpiry.getTime()) {
	    		//it is already expired
	    		return null;
	    	}
    	}
        return inventoryReservationExpiry;
    }
    
	public Status reserveInventory() {
    	return reserveInventory(null);
    }
    
	public Status reserveInventory(final Integer reservationDurationInMinutes) {

    	//We do not allow to reserve the inventory if there is a transaction running. Reservation should be done outside the scope of a transaction.
    	checkNoTransaction();
    			
    	// Null passes through to the calculator unchanged. Zero or a negative value throws
    	// IllegalStateException before any reservation is tried.
    	Preconditions.checkState(reservationDurationInMinutes == null || reservationDurationInMinutes > 0 , "reservationDurationInMinutes must be greater zero");

    	//We determine the reservation calculator to use and reserve the inventory of the basket in its own local transaction.
    	//If reservation fails, the transaction is aborted with an error state.
    	Domain basketDomainSite = __impl().getDomain().getSite();
    	// The calculator is chosen by the basket's site domain, so different sites can reserve
    	// differently.
    	final ReservationCalculator calculator = ReservationCalculatorProvider.getInstance().getReservationCalculator(basketDomainSite);	
    	// Any failure other than QuotaExceededException, Errors included, becomes an ERROR Status,
    	// and the cause is discarded. Quota violations reach the script as exceptions.
    	try {
    		super.__factory().getTransaction().runInTransaction(
				new Runnable() {
					
					@Override
					public void run()
					{
						calculator.reserve(impl, reservationDurationInMinutes);
					}
				}
		);
    	}
    	catch (QuotaExceededException e) {
    		//pass the exception to scripting
    		throw e;
    	}
    	catch (Throwable t) {
    		return super.__factory().getStatusFactory().createERRORStatus(null, "Unable to reserve inventory.");
    	}

		// An OK Status is returned only when the transactional reservation completed without
		// throwing.
		return super.__factory().getStatusFactory().createOKStatus();
    }
    

	/**
	 * Fails if a transaction is already running.
	 */
	private static void checkNoTransaction() {
		// The check uses the ORM engine's transaction manager. It throws a plain RuntimeException
		// rather than joining an outer transaction, so that the reservation commits or fails on
		// its own.
		if ( ORMEngine.getInstance().getTransactionManager().isTransactionRunning() ) {
			throw new RuntimeException("Basket#reserveInventory implements its own transaction handling. Methods must not be called inside a transaction.");
		}
	}
	
    public boolean isAgentBasket()
    {
        return __impl().isAgentBasket();
    }
}
