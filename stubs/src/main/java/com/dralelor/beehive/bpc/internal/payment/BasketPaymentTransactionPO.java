// Stand-in for the platform's payment transaction of a basket's payment instrument.
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.bpc.capi.payment.PaymentProcessor;
import com.dralelor.beehive.bpc.capi.payment.PaymentTransaction;

public class BasketPaymentTransactionPO implements PaymentTransaction
{
    private int status;
    private PaymentProcessor processor;

    @Override
    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    public PaymentProcessor getPaymentProcessor()
    {
        return processor;
    }

    @Override
    public void setPaymentProcessor(PaymentProcessor processor)
    {
        this.processor = processor;
    }

    @Override
    public String toString()
    {
        return "PaymentTransaction status " + status + " via " + (processor == null ? null : processor.getID());
    }
}
