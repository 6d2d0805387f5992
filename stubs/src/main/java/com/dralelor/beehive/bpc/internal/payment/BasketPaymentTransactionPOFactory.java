// Stand-in for the platform's factory of basket payment transactions (NamingMgr.lookupFactory(BasketPaymentTransactionPO.class)).
package com.dralelor.beehive.bpc.internal.payment;

import com.dralelor.beehive.core.capi.domain.Domain;

import org.springframework.stereotype.Component;

@Component("BasketPaymentTransactionPOFactory")
public class BasketPaymentTransactionPOFactory
{
    public BasketPaymentTransactionPO create(Domain domain, BasketPaymentInstrumentPO instrument)
    {
        return new BasketPaymentTransactionPO();
    }
}
