// Stand-in for the platform's stored payment card: read from the data file (card.<type>.*).
package com.dralelor.component.transaction.payment.dao;

import com.dralelor.beehive.core.capi.domain.MarkupText;
import com.dralelor.beehive.core.capi.domain.MediaFile;
import com.dralelor.component.transaction.payment.PaymentCard;
import com.dralelor.component.transaction.payment.spec.PaymentCardNumberSpecification;
import com.dralelor.kernel.SiteData;

public class PaymentCardPO implements PaymentCard
{
    private final String type;
    private final String key;

    public PaymentCardPO(String type)
    {
        this.type = type;
        this.key = "card." + type;
    }

    @Override
    public String getCardType()
    {
        return type;
    }

    @Override
    public String getName()
    {
        return SiteData.get(key + ".name");
    }

    @Override
    public MarkupText getDescription()
    {
        return new MarkupText(SiteData.get(key + ".description", ""));
    }

    @Override
    public MediaFile getImage()
    {
        String image = SiteData.get(key + ".image");
        return image == null ? null : new MediaFile(image);
    }

    @Override
    public boolean isEnabled()
    {
        return Boolean.parseBoolean(SiteData.get(key + ".enabled", "true"));
    }

    @Override
    public Integer getSecurityCodeLengthObj()
    {
        String length = SiteData.get(key + ".cscLength");
        return length == null ? null : Integer.valueOf(length);
    }

    @Override
    public int getSecurityCodeLength()
    {
        Integer length = getSecurityCodeLengthObj();
        return length == null ? 0 : length;
    }

    @Override
    public PaymentCardNumberSpecification getCardNumberSpecification()
    {
        return new PaymentCardNumberSpecification(SiteData.get(key + ".pattern", "\\d+"), Boolean.parseBoolean(SiteData.get(key + ".checksum", "true")));
    }

    @Override
    public String toString()
    {
        return "PaymentCard " + type;
    }
}
