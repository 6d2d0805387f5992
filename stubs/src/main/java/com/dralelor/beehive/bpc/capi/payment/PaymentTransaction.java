// Stand-in for the platform's payment transaction: status and processor of a payment.
package com.dralelor.beehive.bpc.capi.payment;

public interface PaymentTransaction
{
    void setStatus(int status);

    PaymentProcessor getPaymentProcessor();

    void setPaymentProcessor(PaymentProcessor processor);
}
