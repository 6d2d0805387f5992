// Stand-in for the platform's payment method of the data file (payment.method.<id>.*): its currencies.
package com.dralelor.component.transaction.payment;

import com.dralelor.kernel.SiteData;

import java.util.List;

public class PaymentMethod
{
    private final String id;

    public PaymentMethod(String id)
    {
        this.id = id;
    }

    public String getID()
    {
        return id;
    }

    /** The currencies the method takes; none listed = all. */
    public List<String> getCurrencies()
    {
        return SiteData.list("payment.method." + id + ".currencies");
    }

    @Override
    public String toString()
    {
        return "PaymentMethod " + id;
    }
}
