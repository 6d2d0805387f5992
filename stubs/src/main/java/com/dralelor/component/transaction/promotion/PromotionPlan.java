// Stand-in for the platform's promotion plan: a list of promotion assignments, matched against products, shipping and payment methods.
package com.dralelor.component.transaction.promotion;

import com.dralelor.beehive.bsc.capi.shipping.ShippingMethod;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.transaction.payment.PaymentCard;
import com.dralelor.component.transaction.payment.PaymentMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class PromotionPlan
{
    /** Globally exclusive first, then class-exclusive, then the rest; higher rank first within each. */
    public static final Comparator<PromotionAssignment> SORT_BY_EXCLUSIVITY = Comparator
                    .comparing((PromotionAssignment a) -> -a.getExclusivityType().ordinal())
                    .thenComparing(a -> a.getRankObj() == null ? 0 : -a.getRankObj())
                    .thenComparing(a -> a.getPromotion().getID());

    /** Earliest effective start first; no start counts as earliest. */
    public static final Comparator<PromotionAssignment> SORT_BY_START_DATE = Comparator
                    .comparing(PromotionAssignment::getEffectiveValidFrom, Comparator.nullsFirst(Comparator.<Date>naturalOrder()))
                    .thenComparing(a -> a.getPromotion().getID());

    private final List<PromotionAssignment> assignments;

    public PromotionPlan(Collection<PromotionAssignment> assignments)
    {
        this.assignments = new ArrayList<>(assignments);
    }

    protected Collection<PromotionAssignment> select(Predicate<PromotionAssignment> test, Comparator<PromotionAssignment> order)
    {
        return assignments.stream().filter(test).sorted(order).toList();
    }

    public Collection<PromotionAssignment> getPromotionAssignments(Comparator<PromotionAssignment> order)
    {
        return select(a -> true, order);
    }

    public Collection<PromotionAssignment> getPromotionAssignments(PromotionClass cls, Comparator<PromotionAssignment> order)
    {
        return select(a -> a.getPromotion().getPromotionClass() == cls, order);
    }

    /** Product promotions that discount the product or for which it qualifies. */
    public Collection<PromotionAssignment> getPromotionAssignments(Product product, Comparator<PromotionAssignment> order)
    {
        return select(a -> discounts(a, product) || qualifies(a, product), order);
    }

    public Collection<PromotionAssignment> getQualifyingProductPromotionAssignments(Product product, Comparator<PromotionAssignment> order)
    {
        return select(a -> qualifies(a, product), order);
    }

    public Collection<PromotionAssignment> getDiscountedProductPromotionAssignments(Product product, Comparator<PromotionAssignment> order)
    {
        return select(a -> discounts(a, product), order);
    }

    public Collection<PromotionAssignment> getDiscountedShippingMethodPromotionAssignments(ShippingMethod method, Comparator<PromotionAssignment> order)
    {
        return select(a -> a.getPromotion().getPromotionClass() == PromotionClass.SHIPPING && a.getPromotion().appliesTo(method.getID()), order);
    }

    public Collection<PromotionAssignment> getDiscountedPaymentMethodPromotionAssignments(PaymentMethod method, Comparator<PromotionAssignment> order)
    {
        return select(a -> a.getPromotion().getPromotionClass() == PromotionClass.ORDER && a.getPromotion().getMethods().contains(method.getID()), order);
    }

    public Collection<PromotionAssignment> getDiscountedPaymentCardPromotionAssignments(PaymentCard card, Comparator<PromotionAssignment> order)
    {
        return select(a -> a.getPromotion().getPromotionClass() == PromotionClass.ORDER && a.getPromotion().getMethods().contains(card.getCardType()), order);
    }

    public void removePromotionAssignment(PromotionAssignment assignment)
    {
        assignments.remove(assignment);
    }

    protected static boolean discounts(PromotionAssignment a, Product product)
    {
        return a.getPromotion() instanceof ProductPromotion && ((ProductPromotion)a.getPromotion()).isDiscounted(product.getSKU());
    }

    protected static boolean qualifies(PromotionAssignment a, Product product)
    {
        return a.getPromotion() instanceof ProductPromotion && ((ProductPromotion)a.getPromotion()).isQualifying(product.getSKU());
    }

    @Override
    public String toString()
    {
        return "PromotionPlan" + assignments;
    }
}
