// Stand-in for the platform's payment manager: card checks (Luhn checksum, expiry), payment cards, methods and processors of the data file, and the payment instruments of baskets.
package com.dralelor.beehive.bpc.capi.payment;

import com.dralelor.beehive.bpc.internal.payment.BasketPaymentInstrumentPO;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.transaction.payment.PaymentCard;
import com.dralelor.component.transaction.payment.PaymentMethod;
import com.dralelor.component.transaction.payment.dao.PaymentCardPO;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("PaymentMgr")
public class PaymentMgr
{
    /** What basket and order instruments share: method, numbers, transaction and amounts. */
    public abstract static class Instrument implements LineItemCtnrPaymentInstrument
    {
        private final LineItemCtnr ctnr;
        private String paymentMethod;
        private String creditCardNumber;
        private String bankAccountNumber;
        private String bankAccountDriversLicense;
        private PaymentTransaction transaction;

        protected Instrument(LineItemCtnr ctnr)
        {
            this.ctnr = ctnr;
        }

        protected void copy(Instrument source)
        {
            paymentMethod = source.paymentMethod;
            creditCardNumber = source.creditCardNumber;
            bankAccountNumber = source.bankAccountNumber;
            bankAccountDriversLicense = source.bankAccountDriversLicense;
            transaction = source.transaction;
        }

        @Override
        public String getPaymentMethod()
        {
            return paymentMethod;
        }

        @Override
        public void setPaymentMethod(String paymentMethod)
        {
            this.paymentMethod = paymentMethod;
        }

        @Override
        public PaymentTransaction getPaymentTransaction()
        {
            return transaction;
        }

        @Override
        public void setPaymentTransaction(PaymentTransaction transaction)
        {
            this.transaction = transaction;
        }

        public void setCreditCardNumber(String number)
        {
            creditCardNumber = number;
        }

        @Override
        public boolean getCreditCardNumberNull()
        {
            return creditCardNumber == null;
        }

        @Override
        public String getCreditCardNumber()
        {
            return creditCardNumber;
        }

        @Override
        public String getCreditCardMaskedNumber()
        {
            return mask(creditCardNumber);
        }

        public void setBankAccount(String number, String driversLicense)
        {
            bankAccountNumber = number;
            bankAccountDriversLicense = driversLicense;
        }

        @Override
        public boolean getBankAccountNumberNull()
        {
            return bankAccountNumber == null;
        }

        @Override
        public String getBankAccountNumber()
        {
            return bankAccountNumber;
        }

        @Override
        public String getBankAccountMaskedNumber()
        {
            return mask(bankAccountNumber);
        }

        @Override
        public boolean getBankAccountDriversLicenseNull()
        {
            return bankAccountDriversLicense == null;
        }

        @Override
        public String getBankAccountDriversLicense()
        {
            return bankAccountDriversLicense;
        }

        @Override
        public String getBankAccountDriversLicenseMasked()
        {
            return mask(bankAccountDriversLicense);
        }

        @Override
        public LineItemCtnr getLineItemCtnr()
        {
            return ctnr;
        }

        @Override
        public String getCurrencyCode()
        {
            return ((OrderProcessMgrImpl.Ctnr)ctnr).getCurrencyCode();
        }

        /** All but the last four characters replaced by '*'. */
        private static String mask(String value)
        {
            if (value == null)
            {
                return null;
            }
            int keep = Math.min(4, value.length());
            return "*".repeat(value.length() - keep) + value.substring(value.length() - keep);
        }

        @Override
        public String toString()
        {
            return getClass().getSimpleName() + " " + paymentMethod + (creditCardNumber == null ? "" : " " + getCreditCardMaskedNumber());
        }
    }

    public PaymentMgr()
    {
        SiteData.kind("PaymentCard", type -> SiteData.ids("card").contains(type) ? new PaymentCardPO(type) : null);
        SiteData.kind("PaymentMethod", id -> SiteData.ids("payment.method").contains(id) ? new PaymentMethod(id) : null);
        SiteData.kind("PaymentProcessor", id -> SiteData.ids("payment.processor").contains(id) ? new PaymentProcessor(id) : null);
    }

    /** The Luhn checksum of a number of digits (blanks ignored). */
    public boolean verifyCreditcardCheckSum(String cardNumber)
    {
        String digits = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (digits.isEmpty() || !digits.chars().allMatch(Character::isDigit))
        {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++)
        {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1)
            {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** False for an invalid month or a month before the current one; two-digit years are of this century. */
    public boolean verifyExpiryMonthYear(int month, int year)
    {
        if (month < 1 || month > 12)
        {
            return false;
        }
        return !YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now());
    }

    public void removePaymentInstrumentInfo(PaymentInstrumentInfo instrument)
    {
        LineItemCtnr ctnr = ((Instrument)instrument).getLineItemCtnr();
        ((OrderProcessMgrImpl.Ctnr)ctnr).paymentInstruments().remove(instrument);
    }

    public LineItemCtnrPaymentInstrument createLineItemCtnrPaymentInstrument(Domain domain, LineItemCtnr ctnr)
    {
        BasketPaymentInstrumentPO instrument = new BasketPaymentInstrumentPO(ctnr);
        ((OrderProcessMgrImpl.Ctnr)ctnr).paymentInstruments().add(instrument);
        return instrument;
    }

    /**
     * An enabled card whose countries (card.<type>.countries, none = all) hold the country and whose
     * amount range (card.<type>.minAmount/maxAmount) holds the amount; a null amount is not checked.
     */
    public boolean isApplicablePaymentCard(PaymentCard card, Customer customer, String countryCode, BigDecimal amount)
    {
        String key = "card." + card.getCardType();
        List<String> countries = SiteData.list(key + ".countries");
        if (!card.isEnabled() || !countries.isEmpty() && !countries.contains(countryCode))
        {
            return false;
        }
        String min = SiteData.get(key + ".minAmount");
        String max = SiteData.get(key + ".maxAmount");
        return amount == null || (min == null || amount.compareTo(new BigDecimal(min)) >= 0) && (max == null || amount.compareTo(new BigDecimal(max)) <= 0);
    }
}
