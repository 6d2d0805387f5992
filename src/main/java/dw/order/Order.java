/*
 * Script-side order: a line item container whose Factory builds Order wrappers around platform
 * orders, with the customer, product line items and notes coming from LineItemCtnr. __impl is
 * overridden here only to narrow its return type to the platform order.
 */
package dw.order;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.core.script.annotations.Localized;
import com.dralelor.core.script.annotations.SystemObject;

/**
 * An order as scripts see it.
 */
@SystemObject(ormClass = OrderPO.class, searchDef = "order", displayName = @Localized(text = "Order"),
    description = @Localized(text = "Object type representing orders."))
public class Order extends LineItemCtnr<com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order, Order.Factory>
{
    /**
     * Exposes the platform's exported status number as a script constant, read once when the class
     * loads.
     */
    public static final int EXPORT_STATUS_EXPORTED = OrderConstants.OrderExportStatus.EXPORTED.getStatus();

    public static class Factory extends LineItemCtnr.AbstractFactory<Order, com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order>
    {
        @Override
        public Order ctor(com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order iobj)
        {
            return new Order(this, iobj);
        }
    }

    /**
     * Private, so wrappers come only from Factory.ctor, which passes itself in as the factory.
     */
    private Order(Factory factory, com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order iobj)
    {
        super(factory, iobj);
    }

    @Override
    public com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order __impl()
    {
        return impl;
    }
}
