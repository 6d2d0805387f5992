// Stand-in for the platform's active campaign promotions: a promotion plan of the assignments active now.
package com.dralelor.component.transaction.promotion;

import com.dralelor.beehive.xcs.capi.product.Product;

import java.util.Collection;
import java.util.Comparator;

public class ActiveCampaignPromotions extends PromotionPlan
{
    public ActiveCampaignPromotions(Collection<PromotionAssignment> assignments)
    {
        super(assignments);
    }

    public Collection<PromotionAssignment> getDiscountedProductPromotionAssignmentsWoCouponBased(Product product, Comparator<PromotionAssignment> order)
    {
        return select(a -> discounts(a, product) && !a.getQualifiers().isEffectivelyCouponBased(), order);
    }

    public Collection<PromotionAssignment> getQualifyingProductPromotionAssignmentsOld(Product product, Comparator<PromotionAssignment> order)
    {
        return getQualifyingProductPromotionAssignments(product, order);
    }
}
