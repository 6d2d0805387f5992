// Stand-in for the platform's payment instrument of a basket or an order, with its card and account numbers.
package com.dralelor.beehive.bpc.capi.payment;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.foundation.quantity.SettledAmounts;

public interface LineItemCtnrPaymentInstrument extends PaymentInstrumentInfo, SettledAmounts
{
    PaymentTransaction getPaymentTransaction();

    void setPaymentTransaction(PaymentTransaction transaction);

    boolean getCreditCardNumberNull();

    String getCreditCardNumber();

    String getCreditCardMaskedNumber();

    boolean getBankAccountNumberNull();

    String getBankAccountNumber();

    String getBankAccountMaskedNumber();

    boolean getBankAccountDriversLicenseNull();

    String getBankAccountDriversLicense();

    String getBankAccountDriversLicenseMasked();

    LineItemCtnr getLineItemCtnr();
}
