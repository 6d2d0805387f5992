package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;

import dw.object.ExtensibleObject;
import dw.object.Note;
import dw.util.Collection;
import dw.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * What baskets and orders share for scripts: the customer, the product line items and the notes.
 */
public abstract class LineItemCtnr<T extends com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr, F extends LineItemCtnr.AbstractFactory<?, T>>
    extends ExtensibleObject<T, F>
{
    public static abstract class AbstractFactory<W, T> extends ExtensibleObject.AbstractFactory<W, T>
    {
        @Autowired
        private List.Factory listFactory;

        @Autowired
        private Collection.Factory collectionFactory;

        @Autowired
        private dw.customer.Customer.Factory customerFactory;

        @Autowired
        private OrderProcessMgr orderProcessMgr;

        @Autowired
        private ProductLineItem.Factory productLineItemFactory;

        public List.Factory getListFactory()
        {
            return listFactory;
        }

        public Collection.Factory getCollectionFactory()
        {
            return collectionFactory;
        }

        public dw.customer.Customer.Factory getCustomerFactory()
        {
            return customerFactory;
        }

        public OrderProcessMgr getOrderProcessMgr()
        {
            return orderProcessMgr;
        }

        public ProductLineItem.Factory getProductLineItemFactory()
        {
            return productLineItemFactory;
        }
    }

    protected LineItemCtnr(F factory, T iobj)
    {
        super(factory, iobj);
    }

    @Override
    public T __impl()
    {
        return super.__impl();
    }

    public Collection getProductLineItems()
    {
        return __factory().getCollectionFactory().wrap(impl.getProductLineItems());
    }

    public dw.customer.Customer getCustomer()
    {
        return __factory().getCustomerFactory().wrap(impl.getCustomer());
    }

    /**
     * Adds one of the product to the default shipment, after the add quota hook.
     */
    public ProductLineItem createProductLineItem(String productID)
    {
        checkAddQuota();
        return __factory().getProductLineItemFactory().wrap(__factory().getOrderProcessMgr().createProductLineItem(impl, productID));
    }

    /**
     * Removes the line item, then runs the remove quota hook.
     */
    public void removeProductLineItem(ProductLineItem item)
    {
        __factory().getOrderProcessMgr().removeProductLineItem(item.__impl());
        checkRemoveQuota();
    }

    public Note addNote(String subject, String text)
    {
        return __addNote(subject, text);
    }

    public List<?, ?> getNotes()
    {
        return __getNotes();
    }

    /**
     * Hook run before a line item is added; no quota by default.
     */
    protected void checkAddQuota()
    {
    }

    /**
     * Hook run after a line item is removed; no quota by default.
     */
    protected void checkRemoveQuota()
    {
    }

    /**
     * Containers without notes keep none.
     */
    protected Note __addNote(String subject, String text)
    {
        return null;
    }

    protected List<?, ?> __getNotes()
    {
        return __factory().getListFactory().getEmptyList();
    }
}
