// Stand-in for the platform's promotion engine: selects the promotion manager's assignments by date, qualifiers and products, and computes and applies discounts.
package com.dralelor.component.transaction.promotion.engine;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.internal.orderprocess.OrderProcessMgrImpl;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeSessionMgr;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.foundation.customer.Customer;
import com.dralelor.component.transaction.coupon.Coupon;
import com.dralelor.component.transaction.coupon.CouponMgr;
import com.dralelor.component.transaction.payment.dao.PaymentCardPO;
import com.dralelor.component.transaction.promotion.ActiveCampaignPromotions;
import com.dralelor.component.transaction.promotion.Campaign;
import com.dralelor.component.transaction.promotion.ProductPromotion;
import com.dralelor.component.transaction.promotion.PromotionAssignment;
import com.dralelor.component.transaction.promotion.PromotionClass;
import com.dralelor.component.transaction.promotion.PromotionMgr;
import com.dralelor.component.transaction.promotion.PromotionPlan;
import com.dralelor.component.transaction.promotion.Qualifiers;
import com.dralelor.component.transaction.promotion.compatibility.ExclusivityType;
import com.dralelor.component.transaction.promotion.dao.PriceAdjustment;
import com.dralelor.component.transaction.promotion.dao.PromotionPO;
import com.dralelor.component.transaction.promotion.orderprocess.CouponLineItemPO;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.kernel.SiteData;
import com.dralelor.kernel.spring.Beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class PromotionEngine
{
    private static final long HOUR = 3600000L;

    private static PromotionMgr promotionMgr()
    {
        return (PromotionMgr)NamingMgr.getInstance().lookupManager("PromotionMgr");
    }

    private static PromotionLineItemMgr lineItemMgr()
    {
        return (PromotionLineItemMgr)NamingMgr.getInstance().lookupManager("PromotionLineItemMgr");
    }

    private static List<PromotionAssignment> assignments(Predicate<PromotionAssignment> test)
    {
        return promotionMgr().getPromotionAssignments(DomainProvider.getInstance().getCampaignDomain()).stream().filter(test).toList();
    }

    private static boolean active(PromotionAssignment a)
    {
        return a.isActiveAt(new Date());
    }

    /** Enabled, and its effective window meets [from, to] (a null bound is open). */
    private static boolean activeBetween(PromotionAssignment a, Campaign campaign, Date from, Date to)
    {
        Date start = a.getEffectiveValidFrom();
        Date end = a.getEffectiveValidTo();
        return a.getCampaign() == campaign && a.isEffectivelyEnabled()
                        && (to == null || start == null || start.before(to)) && (from == null || end == null || end.after(from));
    }

    private static boolean upcoming(PromotionAssignment a, int previewHours)
    {
        Date start = a.getEffectiveValidFrom();
        long now = System.currentTimeMillis();
        return a.isEffectivelyEnabled() && start != null
                        && start.getTime() > now && start.getTime() <= now + previewHours * HOUR;
    }

    /** True when the container holds a coupon line item of one of the assignment's coupons. */
    private static boolean hasCoupon(PromotionAssignment a, LineItemCtnr ctnr)
    {
        return ctnr != null && lineItemMgr().getCouponLineItems(ctnr).stream()
                        .anyMatch(cli -> a.getQualifiers().getIncludedCoupons().contains(((CouponLineItemPO)cli).getCoupon()));
    }

    /**
     * The customer of the current session qualifies: by coupons in the container, the session's source-code group or a customer group:
     * "Everyone", or for a registered customer a group the data file gives its login (customer.groups.<login>).
     */
    private static boolean qualifies(PromotionAssignment a, LineItemCtnr ctnr)
    {
        Qualifiers q = a.getQualifiers();
        List<Boolean> checks = new ArrayList<>();
        if (q.isEffectivelyCouponBased())
        {
            checks.add(hasCoupon(a, ctnr));
        }
        if (q.isEffectivelySourceCodeGroupBased())
        {
            SourceCodeInfo info = Request.getCurrent() == null ? null : ((SourceCodeSessionMgr)Beans.getBean("sourceCodeSessionManager"))
                            .getRequestSourceCodeInfo(Request.getCurrent().getSession());
            checks.add(info != null && q.getIncludedSourceCodeGroups().contains(info.getGroup()) && info.getGroup().isActive());
        }
        if (q.isEffectivelyCustomerGroupBased())
        {
            Customer customer = Request.getCurrent() == null ? null : Request.getCurrent().getSession().getCustomer();
            List<String> groups = customer == null || !customer.isRegistered() ? List.of() : SiteData.list("customer.groups." + customer.getCredentials().getLogin());
            checks.add(q.getIncludedCustomerGroups().stream().anyMatch(g -> g.equals("Everyone") || groups.contains(g)));
        }
        return checks.isEmpty() || (q.isMatchAll() ? !checks.contains(false) : checks.contains(true));
    }

    /** One assignment per promotion, the first met, in input order. */
    public static Collection<PromotionAssignment> getTopAssignmentsOfUniquePromotions(Collection<PromotionAssignment> assignments)
    {
        Map<PromotionPO, PromotionAssignment> top = new LinkedHashMap<>();
        assignments.forEach(a -> top.putIfAbsent(a.getPromotion(), a));
        return new ArrayList<>(top.values());
    }

    /** The promotion's first assignment in exclusivity order, or null. */
    public PromotionAssignment getTopAssignment(PromotionPO promotion)
    {
        return assignments(a -> a.getPromotion() == promotion).stream().sorted(PromotionPlan.SORT_BY_EXCLUSIVITY).findFirst().orElse(null);
    }

    /** The first active assignment that the code's coupon qualifies, or null. */
    public PromotionAssignment getActiveCouponCodePromotionAssignment(String couponCode)
    {
        Coupon coupon = ((CouponMgr)Beans.getBean("CouponMgr")).getCouponByCouponCode(couponCode);
        return coupon == null ? null : assignments(a -> active(a) && a.getQualifiers().getIncludedCoupons().contains(coupon)).stream()
                        .sorted(PromotionPlan.SORT_BY_EXCLUSIVITY).findFirst().orElse(null);
    }

    /**
     * The active assignments; coupon-based ones only when includeCouponBased, and then, for a container, only those whose coupon
     * the container holds.
     */
    public ActiveCampaignPromotions getActiveCampaignPromotions(boolean includeCouponBased, LineItemCtnr ctnr)
    {
        return new ActiveCampaignPromotions(assignments(a -> active(a) && (!a.getQualifiers().isEffectivelyCouponBased()
                        || includeCouponBased && (ctnr == null || hasCoupon(a, ctnr)))));
    }

    public PromotionPlan getActivePromotions()
    {
        return new PromotionPlan(assignments(PromotionEngine::active));
    }

    public PromotionPlan getActivePromotionsForCampaign(Campaign campaign, Date from, Date to)
    {
        return new PromotionPlan(assignments(a -> activeBetween(a, campaign, from, to)));
    }

    public PromotionPlan getActiveCustomerPromotions()
    {
        return getActiveCustomerPromotions(null);
    }

    public PromotionPlan getActiveCustomerPromotions(LineItemCtnr ctnr)
    {
        return new PromotionPlan(assignments(a -> active(a) && qualifies(a, ctnr)));
    }

    public PromotionPlan getActiveCustomerPromotionsForCampaign(Campaign campaign, Date from, Date to)
    {
        return new PromotionPlan(assignments(a -> activeBetween(a, campaign, from, to) && qualifies(a, null)));
    }

    /** Assignments starting within the next previewTime hours. */
    public PromotionPlan getUpcomingPromotions(int previewTime)
    {
        return new PromotionPlan(assignments(a -> upcoming(a, previewTime)));
    }

    public PromotionPlan getUpcomingCustomerPromotions(int previewTime)
    {
        return new PromotionPlan(assignments(a -> upcoming(a, previewTime) && qualifies(a, null)));
    }

    public DiscountPlan calculateDiscountPlan(LineItemCtnr ctnr, PromotionPlan plan)
    {
        return calculate(ctnr, EnumSet.allOf(PromotionClass.class), plan.getPromotionAssignments(PromotionPlan.SORT_BY_EXCLUSIVITY));
    }

    /** Only the given assignments of class cls count. */
    public DiscountPlan calculateDiscountPlan(LineItemCtnr ctnr, Collection<?> promotions, PromotionClass cls)
    {
        List<PromotionAssignment> candidates = new ArrayList<>();
        promotions.forEach(p -> candidates.add((PromotionAssignment)p));
        return calculate(ctnr, EnumSet.of(cls), candidates.stream().filter(a -> a.getPromotion().getPromotionClass() == cls).sorted(PromotionPlan.SORT_BY_EXCLUSIVITY).toList());
    }

    /**
     * Takes the assignments in exclusivity order, globally exclusive ones first and then class by class (product before order):
     * a globally exclusive one applies alone, a class-exclusive one alone in its class; assignments that discount nothing are skipped.
     * The container's adjustments of other classes count as made before.
     */
    private DiscountPlan calculate(LineItemCtnr ctnr, Set<PromotionClass> classes, Collection<PromotionAssignment> candidates)
    {
        List<PriceAdjustment> adjustments = new ArrayList<>(lineItemMgr().getPriceAdjustments(ctnr).stream().filter(p -> !classes.contains(p.getPromotionClass())).toList());
        int kept = adjustments.size();
        Set<PromotionClass> used = EnumSet.noneOf(PromotionClass.class);
        Set<PromotionClass> closed = EnumSet.noneOf(PromotionClass.class);
        for (PromotionAssignment a : getTopAssignmentsOfUniquePromotions(candidates.stream().sorted(Comparator
                        .comparing((PromotionAssignment c) -> c.getExclusivityType() != ExclusivityType.GLOBAL).thenComparing(c -> c.getPromotion().getPromotionClass())).toList()))
        {
            PromotionClass cls = a.getPromotion().getPromotionClass();
            ExclusivityType exclusivity = a.getExclusivityType();
            if (closed.contains(cls) || exclusivity == ExclusivityType.CLASS && used.contains(cls) || exclusivity == ExclusivityType.GLOBAL && !used.isEmpty())
            {
                continue;
            }
            List<PriceAdjustment> discounts = discounts(a, ctnr, adjustments);
            if (!discounts.isEmpty())
            {
                adjustments.addAll(discounts);
                used.add(cls);
                if (exclusivity == ExclusivityType.GLOBAL)
                {
                    closed.addAll(EnumSet.allOf(PromotionClass.class));
                }
                else if (exclusivity == ExclusivityType.CLASS)
                {
                    closed.add(cls);
                }
            }
        }
        return new DiscountPlan(ctnr, classes, new ArrayList<>(adjustments.subList(kept, adjustments.size())));
    }

    /**
     * Product: down to the promotional price times quantity from the item's price after the adjustments made; order (paid as its methods
     * ask): percent of the merchandise total after product adjustments; shipping: percent of each shipment's shipping price.
     */
    private List<PriceAdjustment> discounts(PromotionAssignment a, LineItemCtnr ctnr, List<PriceAdjustment> made)
    {
        String id = a.getPromotion().getID();
        List<PriceAdjustment> result = new ArrayList<>();
        if (a.getPromotion() instanceof ProductPromotion promotion)
        {
            for (ProductLineItem pli : ctnr.getProductLineItems())
            {
                Money price = promotion.getPrice(pli.getProductID());
                Money base = pli.getBasePrice();
                BigDecimal off = price == null || !price.getCurrencyMnemonic().equals(base.getCurrencyMnemonic()) ? BigDecimal.ZERO
                                : price.getValue().multiply(pli.getQuantityValue()).subtract(itemTotal(pli, made));
                if (off.signum() < 0)
                {
                    result.add(new PriceAdjustment(ctnr, id, money(price, off), pli, null, false));
                }
            }
        }
        else if (a.getPromotion().getPromotionClass() == PromotionClass.ORDER)
        {
            BigDecimal total = BigDecimal.ZERO;
            Money unit = null;
            for (ProductLineItem pli : ctnr.getProductLineItems())
            {
                unit = pli.getBasePrice();
                total = total.add(itemTotal(pli, made));
            }
            if (paidBy(a, ctnr) && percentOff(total, a).signum() < 0)
            {
                result.add(new PriceAdjustment(ctnr, id, money(unit, percentOff(total, a)), null, null, false));
            }
        }
        else
        {
            for (LineItemGroup shipment : ctnr.getLineItemGroups())
            {
                Money shipping = shipment.getShippingNetPrice();
                if (a.getPromotion().appliesTo(shipment.getShippingMethodID()) && shipping != null && shipping.isAvailable()
                                && percentOff(shipping.getValue(), a).signum() < 0)
                {
                    result.add(new PriceAdjustment(ctnr, id, money(shipping, percentOff(shipping.getValue(), a)), null, shipment, false));
                }
            }
        }
        return result;
    }

    /** Base price times quantity, plus the adjustments made to the item. */
    private static BigDecimal itemTotal(ProductLineItem pli, List<PriceAdjustment> made)
    {
        return made.stream().filter(p -> p.getLineItem() == pli).map(p -> p.getPrice().getValue())
                        .reduce(pli.getBasePrice().getValue().multiply(pli.getQuantityValue()), BigDecimal::add);
    }

    /** No methods: any payment; else a payment instrument of one of the methods, or with a card number of one of the card types. */
    private static boolean paidBy(PromotionAssignment a, LineItemCtnr ctnr)
    {
        Set<String> methods = a.getPromotion().getMethods();
        return methods.isEmpty() || ((OrderProcessMgrImpl.Ctnr)ctnr).paymentInstruments().stream().anyMatch(p -> methods.contains(p.getPaymentMethod())
                        || methods.stream().anyMatch(m -> SiteData.ids("card").contains(m) && new PaymentCardPO(m).getCardNumberSpecification().evaluate(p.getCreditCardNumber())));
    }

    private static BigDecimal percentOff(BigDecimal value, PromotionAssignment a)
    {
        return value.multiply(a.getPromotion().getPercent()).divide(BigDecimal.valueOf(-100), 2, RoundingMode.HALF_UP);
    }

    private static Money money(Money currencyOf, BigDecimal value)
    {
        return new Money(currencyOf.getCurrencyMnemonic(), value);
    }

    /** Replaces the container's promotion price adjustments of the plan's classes with the plan's; true when the plan holds any. */
    public boolean applyDiscountPlan(DiscountPlan plan)
    {
        lineItemMgr().replacePromotionPriceAdjustments(plan.getLineItemCtnr(), plan.getPromotionClasses(), plan.getPriceAdjustments());
        return !plan.getPriceAdjustments().isEmpty();
    }

    public Money getPromotionalPrice(ProductPromotion promotion, Product product)
    {
        return promotion.getPrice(product.getSKU());
    }

    /** Options carry no price in this stand-in. */
    public Money getPromotionalPrice(ProductPromotion promotion, Product product, Object optionModel)
    {
        return getPromotionalPrice(promotion, product);
    }
}
