// Stand-in for the platform's payment instrument of an order, copied from the basket's.
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;

public class OrderPaymentInstrumentPO extends PaymentMgr.Instrument
{
    public OrderPaymentInstrumentPO(Order order, PaymentMgr.Instrument source)
    {
        super(order);
        copy(source);
    }

    public Order getOrderPO()
    {
        return (Order)getLineItemCtnr();
    }
}
