// Stand-in for the platform's payment instrument information: how a customer pays.
package com.dralelor.beehive.bpc.capi.payment;

public interface PaymentInstrumentInfo
{
    String getPaymentMethod();

    void setPaymentMethod(String paymentMethod);
}
