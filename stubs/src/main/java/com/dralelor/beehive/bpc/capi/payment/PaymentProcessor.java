// Stand-in for the platform's payment processor: the service a payment method's transactions go to (payment.processor.<id> of the data file).
package com.dralelor.beehive.bpc.capi.payment;

public class PaymentProcessor
{
    private final String id;

    public PaymentProcessor(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return "PaymentProcessor " + id;
    }
}
