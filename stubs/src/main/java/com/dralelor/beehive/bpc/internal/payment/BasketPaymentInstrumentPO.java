// Stand-in for the platform's payment instrument of a basket.
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.bpc.capi.payment.PaymentMgr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;

public class BasketPaymentInstrumentPO extends PaymentMgr.Instrument
{
    public BasketPaymentInstrumentPO(LineItemCtnr ctnr)
    {
        super(ctnr);
    }
}
