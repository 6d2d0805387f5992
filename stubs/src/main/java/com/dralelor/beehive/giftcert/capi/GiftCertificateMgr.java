// Stand-in for the platform's gift certificate manager: certificates by ID in memory, generated IDs from a sequence.
package com.dralelor.beehive.giftcert.capi;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketLineItemGroupPO;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.kernel.SiteData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("GiftCertificateMgr")
public class GiftCertificateMgr
{
    /** A certificate: who sends it to whom, its amount and status. */
    public static class Certificate implements GiftCertificate
    {
        private final String id;
        private final String from;
        private final String to;
        private final String toEmail;
        private final Money amount;
        private final String message;
        private final String orderNo;
        private final Domain domain;
        private int status;

        Certificate(String id, String from, String to, String toEmail, Money amount, String message, String orderNo, Domain domain)
        {
            this.id = id;
            this.from = from;
            this.to = to;
            this.toEmail = toEmail;
            this.amount = amount;
            this.message = message;
            this.orderNo = orderNo;
            this.domain = domain;
        }

        @Override
        public String getId()
        {
            return id;
        }

        @Override
        public void setStatus(int status)
        {
            this.status = status;
        }

        @Override
        public String toString()
        {
            return "GiftCertificate " + id + " " + amount + " from '" + from + "' to '" + to + "' <" + toEmail + "> '" + message + "' order " + orderNo
                + " in " + domain + ", status " + status;
        }
    }

    private final Map<String, Certificate> certificates = new LinkedHashMap<>();
    private long nextID = Long.parseLong(SiteData.get("giftcert.firstID", "1"));

    public synchronized GiftCertificate createGiftCertificate(String id, String from, String to, String toEmail, Money amount, String message,
        boolean flag, String s, String orderNo, Domain domain) throws GiftCertificateMerchantIDNotUniqueException, GiftCertificateCreateException
    {
        if (certificates.containsKey(id))
        {
            throw new GiftCertificateMerchantIDNotUniqueException("gift certificate ID '" + id + "' is already taken");
        }
        if (amount.getValue().signum() <= 0)
        {
            throw new GiftCertificateCreateException("gift certificate amount must be positive: " + amount);
        }
        Certificate certificate = new Certificate(id, from, to, toEmail, amount, message, orderNo, domain);
        certificates.put(id, certificate);
        return certificate;
    }

    public synchronized GiftCertificate createGiftCertificate(String from, String to, String toEmail, Money amount, String message,
        boolean flag, String s, String orderNo, Domain domain) throws GiftCertificateMerchantIDNotUniqueException, GiftCertificateCreateException
    {
        String id;
        do
        {
            id = String.format("GC%08d", nextID++);
        }
        while (certificates.containsKey(id));
        return createGiftCertificate(id, from, to, toEmail, amount, message, flag, s, orderNo, domain);
    }

    /** Removes the line item from its shipment. */
    public void delete(GiftCertificateLineItem item)
    {
        LineItemGroup group = ((BasketLineItemGroupPO.GiftItem)item).getLineItemGroup();
        ((BasketLineItemGroupPO)group).items().remove(item);
    }
}
