package com.dralelor.pipelet.order;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.giftcert.capi.GiftCertificate;
import com.dralelor.beehive.giftcert.capi.GiftCertificateCreateException;
import com.dralelor.beehive.giftcert.capi.GiftCertificateLineItem;
import com.dralelor.beehive.giftcert.capi.GiftCertificateMerchantIDNotUniqueException;
import com.dralelor.beehive.giftcert.capi.GiftCertificateMgr;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This pipelet creates a gift certificate for an order.
 * 
 */
public class CreateGiftCertificate extends Pipelet {

    /** 
     * The output dictionary name for the gift certificate reference. 
     */
    public static final String DN_GIFT_CERT = "GiftCertificate";

    /** 
     * The optional input dictionary name for the gift certificate line item reference.
     */
    public static final String DN_GIFT_CERT_LI = "GiftCertificateLineItem";

    /** The dictionary input parameter for the amount. */
    public static final String DN_AMOUNT = "Amount";

    /** The dictionary input parameter for the sender name. */
    public static final String DN_SENDER_NAME = "SenderName";

    /** The dictionary input parameter for the recipient name. */
    public static final String DN_RECIPIENT_NAME = "RecipientName";

    /** The dictionary input parameter for the recipient email. */
    public static final String DN_RECIPIENT_EMAIL = "RecipientEmail";

    /** The dictionary input parameter for the message. */
    public static final String DN_MESSAGE = "Message";

    /** The dictionary input parameter for the order number. */
    public static final String DN_ORDER_NO = "OrderNo";

    /** The dictionary input parameter for the desired GiftCertificate ID. */
    public static final String DN_ID = "ID";

    @Autowired
    private GiftCertificateMgr giftCertificateMgr;

    /**
     * Creates the gift certificate.
     * 
     * @param dict pipeline dictionary.
     * 
     * @return status code indicating successful execution
     *         or failure.
     * @exception PipeletExecutionException
     *                if an unexpected failure occurs
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException {
        // get the variables from the dictionary
        Double amount = (Double) dict.get(DN_AMOUNT);

        // Amount, recipient email and order number are mandatory and throw when missing. Sender
        // name, recipient name and message default to empty strings.
        if (null == amount) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_AMOUNT + "' not"
                        + " available in pipeline dictionary.");
        }

        String from = (String) dict.get(DN_SENDER_NAME);

        if (from == null) {
            from = "";
        }

        String to = (String) dict.get(DN_RECIPIENT_NAME);

        if (to == null) {
            to = "";
        }

        String toEmail = (String) dict.get(DN_RECIPIENT_EMAIL);

        if (null == toEmail) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_RECIPIENT_EMAIL + "' not"
                        + " available in pipeline dictionary.");
        }

        String orderNo = (String) dict.get(DN_ORDER_NO);

        if (null == orderNo) {
            throw new PipeletExecutionException("Mandatory input parameter '" + DN_ORDER_NO + "' not"
                        + " available in pipeline dictionary.");
        }

        String message = (String) dict.get(DN_MESSAGE);

        if (null == message) {
            message = "";
        }
        
        // ID and line item are optional. A null ID takes the generated-ID branch below.
        String id = (String) dict.get(DN_ID);

        GiftCertificateLineItem gcli = (GiftCertificateLineItem) dict.get(DN_GIFT_CERT_LI);
        
        // get the site domain
        Domain site = DomainProvider.getInstance().getSiteDataDomain();

        // Only the two gift certificate exceptions are caught and mapped to exit 2. Any other
        // exception leaves the pipelet.
        try {
        	// The currency comes from the current request's session, so an active request with a
        	// session currency is needed. The amount is passed as its Double text, so 25.5 becomes
        	// "25.5".
        	GiftCertificate giftCertificate = null;
            // get current currency code
            String currencyCode = Request.getCurrent().getSession().getCurrency().getMnemonic();
        	
            // A blank or whitespace-only ID such as "  " is treated as absent, and the manager
            // chooses the ID.
            if (id != null && id.trim().length() != 0) {
            	// create a GiftCertificate with the given ID that belongs to an Order
            	giftCertificate = this.giftCertificateMgr.createGiftCertificate(
                        id,
                        from,
                        to,
                        toEmail,
                        new Money(currencyCode, amount.toString()),
                        message,
                        true,
                        "",
                        orderNo,
                        site);
            }else {
	            // create a GiftCertificate that belongs to an Order
	            giftCertificate = this.giftCertificateMgr.createGiftCertificate(
	                        from,
	                        to,
	                        toEmail,
	                        new Money(currencyCode, amount.toString()),
	                        message,
	                        true,
	                        "",
	                        orderNo,
	                        site);
            }
            
            // set the initial status
            giftCertificate.setStatus(1);

            // A supplied line item is given the new certificate's ID, linking the two.
            if (gcli != null) {
                gcli.setGiftCertificateId(giftCertificate.getId());
            }

            // store the reference in the dict so that subsequent pipelets can modify it
            dict.put(DN_GIFT_CERT, giftCertificate);
            // The certificate is placed in the dictionary only on success. Error exits leave
            // GiftCertificate unset.
            return PIPELET_NEXT;
        } catch (GiftCertificateMerchantIDNotUniqueException nue) {
            // Both failure types are logged with the order number and return 2 without writing the
            // output key.
            Logger.log(LogScope.ERROR, "bc_api", this, "[CreateGiftCertificate] An error occurred while creating the Gift Certificate"
                        + " for order number '" + orderNo + "'.", nue);
            return PIPELET_ERROR;
        } catch (GiftCertificateCreateException gce) {
            Logger.log(LogScope.ERROR, "bc_api", this, "[CreateGiftCertificate] An error occurred while creating the Gift Certificate"
                        + " for order number '" + orderNo + "'.", gce);
            return PIPELET_ERROR;
        }
    }
}
