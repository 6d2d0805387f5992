// Stand-in for the platform's promotion assignment: a promotion placed in a campaign, with its own texts, dates, rank, exclusivity and qualifiers.
package com.dralelor.component.transaction.promotion;

import com.dralelor.beehive.core.capi.domain.MarkupText;
import com.dralelor.beehive.core.capi.domain.MediaFile;
import com.dralelor.component.transaction.promotion.compatibility.ExclusivityType;
import com.dralelor.component.transaction.promotion.dao.PromotionPO;

import java.util.Date;

public class PromotionAssignment
{
    private final PromotionPO promotion;
    private final Campaign campaign;
    private final String name;
    private final MarkupText calloutMsg;
    private final MarkupText details;
    private final MediaFile image;
    private final boolean enabled;
    private final Date validFrom;
    private final Date validTo;
    private final Integer rank;
    private final ExclusivityType exclusivity;
    private final Qualifiers qualifiers;
    private final Date lastModified = new Date();

    public PromotionAssignment(PromotionPO promotion, Campaign campaign, String name, MarkupText calloutMsg, MarkupText details, MediaFile image,
                    boolean enabled, Date validFrom, Date validTo, Integer rank, ExclusivityType exclusivity, Qualifiers qualifiers)
    {
        this.promotion = promotion;
        this.campaign = campaign;
        this.name = name;
        this.calloutMsg = calloutMsg;
        this.details = details;
        this.image = image;
        this.enabled = enabled;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.rank = rank;
        this.exclusivity = exclusivity;
        this.qualifiers = qualifiers;
    }

    public PromotionPO getPromotion()
    {
        return promotion;
    }

    public Campaign getCampaign()
    {
        return campaign;
    }

    public String getName()
    {
        return name;
    }

    public MarkupText getCalloutMsg()
    {
        return calloutMsg;
    }

    public MarkupText getDetails()
    {
        return details;
    }

    public MediaFile getImage()
    {
        return image;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /** The assignment's own start, else the campaign's. */
    public Date getEffectiveValidFrom()
    {
        return validFrom != null ? validFrom : campaign.getValidFrom();
    }

    public Date getEffectiveValidTo()
    {
        return validTo != null ? validTo : campaign.getValidTo();
    }

    public Integer getRankObj()
    {
        return rank;
    }

    public ExclusivityType getExclusivityType()
    {
        return exclusivity;
    }

    public Qualifiers getQualifiers()
    {
        return qualifiers;
    }

    public Date getLastModified()
    {
        return lastModified;
    }

    /** Assignment, promotion and campaign enabled. */
    public boolean isEffectivelyEnabled()
    {
        return enabled && promotion.isEnabled() && campaign.isEnabled();
    }

    /** Effectively enabled, and the date inside the effective window. */
    public boolean isActiveAt(Date date)
    {
        Date from = getEffectiveValidFrom();
        Date to = getEffectiveValidTo();
        return isEffectivelyEnabled() && (from == null || !from.after(date)) && (to == null || to.after(date));
    }

    @Override
    public String toString()
    {
        return promotion.getID() + "@" + campaign.getID();
    }
}
