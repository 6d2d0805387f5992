// Stand-in for the platform's basket validator: an orderable basket, and shipping and payment methods that take the basket's currency.
package com.dralelor.beehive.bts.internal.orderprocess;

import com.dralelor.beehive.bpc.capi.payment.LineItemCtnrPaymentInstrument;
import com.dralelor.beehive.bsc.capi.shipping.ShippingMethod;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.component.transaction.payment.PaymentMethod;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component("basketValidator")
public class BasketValidator
{
    /** Open and not empty. */
    public boolean isBasketValid(Basket basket)
    {
        return basket.getStatus() == 0 && !basket.isEmpty();
    }

    public boolean areShippingMethodsCurrenciesConsistentWithBasketCurrency(Basket basket, String logPrefix, StringBuilder details, Set<LineItemGroup> invalid)
    {
        for (LineItemGroup group : basket.getLineItemGroups())
        {
            ShippingMethod method = group.getShippingMethod();
            if (method != null && method.getCurrencyCode() != null && !method.getCurrencyCode().equals(basket.getCurrencyCode()))
            {
                details.append(logPrefix).append(" shipping method ").append(method.getID()).append(" of shipment ").append(group.getId())
                    .append(" does not take ").append(basket.getCurrencyCode()).append(". ");
                invalid.add(group);
            }
        }
        return invalid.isEmpty();
    }

    public boolean arePaymentMethodsCurrenciesConsistentWithBasketCurrency(Basket basket, String logPrefix, StringBuilder details,
        Set<LineItemCtnrPaymentInstrument> invalid)
    {
        for (LineItemCtnrPaymentInstrument instrument : basket.getPaymentInstruments())
        {
            List<String> currencies = instrument.getPaymentMethod() == null ? List.of() : new PaymentMethod(instrument.getPaymentMethod()).getCurrencies();
            if (!currencies.isEmpty() && !currencies.contains(basket.getCurrencyCode()))
            {
                details.append(logPrefix).append(" payment method ").append(instrument.getPaymentMethod()).append(" does not take ")
                    .append(basket.getCurrencyCode()).append(". ");
                invalid.add(instrument);
            }
        }
        return invalid.isEmpty();
    }
}
