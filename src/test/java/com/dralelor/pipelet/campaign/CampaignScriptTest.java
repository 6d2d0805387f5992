/*
 * Calls the dw.campaign script managers through PipelineRunner steps and checks the promotions
 * they return, their order and details, and the price adjustments that applying them leaves on
 * baskets. ids turns a script collection into promotion IDs in iteration order, so order-sensitive
 * checks compare lists. adjustments reads a container's adjustments straight from the promotion
 * line item manager bean, keyed by promotion ID in sorted order. Passing @None, which no step of
 * those runs assigns, is expected to throw a RuntimeException.
 */
package com.dralelor.pipelet.campaign;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.kernel.Kernel;

import dw.campaign.Promotion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * The dw.campaign script API, called through the runner on the data file's campaign block.
 */
public class CampaignScriptTest
{
    private static final String PRODUCT = "Prod=dw.catalog.ProductMgr.getProduct(shirt-blue)";
    private static final String HAT = "Hat=dw.catalog.ProductMgr.getProduct(hat-straw)";

    /** The promotion IDs of a script collection, in its order. */
    static List<String> ids(Result r, String key)
    {
        List<String> ids = new ArrayList<>();
        // Uses the script iterator, so each element comes back through its element wrapper and is
        // cast to Promotion; a non-promotion element would fail the cast.
        for (dw.util.Iterator it = ((dw.util.Collection<?, ?>)r.get(key)).iterator(); it.hasNext();)
        {
            ids.add(((Promotion)it.next()).getID());
        }
        return ids;
    }

    @Test
    public void campaignMgrLookups() throws Exception
    {
        Result r = PipelineRunner.run("C=dw.campaign.CampaignMgr.getCampaignByID(summer)", "AB=dw.campaign.CampaignMgr.getCampaignByID(AB Testing)",
            "U=dw.campaign.CampaignMgr.getCampaignByID(nope)", "P=dw.campaign.CampaignMgr.getPromotionByID(shirts)",
            "Q=dw.campaign.CampaignMgr.getPromotionByID(nope)", "K=dw.campaign.CampaignMgr.getPromotionByCouponCode(SUMMER10-B)",
            "K2=dw.campaign.CampaignMgr.getPromotion(NOPE)", "K3=dw.campaign.CampaignMgr.getPromotionByCouponCode(WINTER1)");
        // Campaigns are checked only through their string form containing the ID.
        assertTrue(String.valueOf(r.get("C")).contains("summer"));
        assertTrue(String.valueOf(r.get("AB")).contains("AB Testing"));
        assertNull(r.get("U"));
        assertEquals("shirts", ((Promotion)r.get("P")).getID());
        assertNull(r.get("Q"));
        // the coupon's class-exclusive order promotion comes before its product promotion; a coupon of an inactive promotion finds none
        assertEquals("order10", ((Promotion)r.get("K")).getID());
        assertNull(r.get("K2"));
        // WINTER1 is a real coupon code, yet no promotion is found for it.
        assertNull(r.get("K3"));
    }

    @Test
    public void campaignMgrProductPromotions() throws Exception
    {
        Result r = PipelineRunner.run(PRODUCT, HAT, "A=dw.campaign.CampaignMgr.getPromotions(@Prod)", "B=dw.campaign.CampaignMgr.getApplicablePromotions(@Prod)",
            "C=dw.campaign.CampaignMgr.getConditionalPromotions(@Hat)", "D=dw.campaign.CampaignMgr.getApplicableConditionalPromotions(@Prod)",
            "E=dw.campaign.CampaignMgr.getApplicablePromotions()");
        // coupon-based and ended promotions are left out; each promotion once
        assertEquals(List.of("shirts"), ids(r, "A"));
        // The applicable list keeps the coupon-based shirtcoupon that getPromotions leaves out,
        // with shirts ahead of it.
        assertEquals(List.of("shirts", "shirtcoupon"), ids(r, "B"));
        assertEquals(List.of("shirts"), ids(r, "C"));
        // shirt-blue has no applicable conditional promotion, so the list is empty rather than
        // null.
        assertEquals(List.of(), ids(r, "D"));
        List<String> all = ids(r, "E");
        assertTrue(all.containsAll(List.of("cardpay", "freeship", "shirts", "order10", "shirtcoupon")));
        assertFalse(all.contains("past") || all.contains("halfoff") || all.contains("winter"));
        // A distinct count equal to the size means no promotion appears twice.
        assertEquals(all.size(), all.stream().distinct().count());
        assertThrows(RuntimeException.class, () -> PipelineRunner.run("A=dw.campaign.CampaignMgr.getPromotions(@None)"));
    }

    @Test
    public void promotionMgrPlans() throws Exception
    {
        // The arguments 48 and 12 of getUpcomingPromotions are compared below: 48 finds halfoff,
        // while 12 finds nothing.
        Result r = PipelineRunner.run("Cs=dw.campaign.PromotionMgr.getCampaigns()", "N=@Cs.size()", "All=dw.campaign.PromotionMgr.getPromotions()",
            "Summer=dw.campaign.PromotionMgr.getCampaign(summer)", "SP=dw.campaign.PromotionMgr.getActivePromotionsForCampaign(@Summer,@None,@None)",
            "S=@SP.getPromotions()", "UP=dw.campaign.PromotionMgr.getUpcomingPromotions(#48)", "U=@UP.getPromotions()",
            "UP2=dw.campaign.PromotionMgr.getUpcomingPromotions(#12)", "U2=@UP2.getPromotions()",
            "CP=dw.campaign.PromotionMgr.getActiveCustomerPromotions()", "C=@CP.getPromotions()");
        // At least five campaigns are required rather than an exact count, since imports from
        // other tests can add more.
        assertTrue((Integer)r.get("N") >= 5);
        List<String> all = ids(r, "All");
        assertTrue(all.containsAll(List.of("shirts", "halfoff", "past", "winter")));
        assertEquals(all.size(), all.stream().distinct().count());
        // IDs starting with imp come from imports that may have added to the summer campaign, so
        // they are dropped and the rest are sorted before comparing.
        assertEquals(List.of("order10", "shirtcoupon", "shirts"), ids(r, "S").stream().filter(id -> !id.startsWith("imp")).sorted().toList());
        assertEquals(List.of("halfoff"), ids(r, "U"));
        assertEquals(List.of(), ids(r, "U2"));
        // no source code, no coupons: the open promotions and the one for everyone
        List<String> customer = ids(r, "C");
        assertTrue(customer.containsAll(List.of("shirts", "cardpay")));
        assertFalse(customer.contains("freeship") || customer.contains("order10"));

        r = PipelineRunner.run("SourceCode=SPRING", "SetSourceCode", "CP=dw.campaign.PromotionMgr.getActiveCustomerPromotions()", "C=@CP.getPromotions()",
            "UC=dw.campaign.PromotionMgr.getUpcomingCustomerPromotions(#48)", "U=@UC.getPromotions()");
        // Once SPRING is set, the source-code promotion freeship joins the customer's active
        // promotions, unlike in the run above.
        assertTrue(ids(r, "C").contains("freeship"));
        // the upcoming promotion is for a customer group the customer is not in
        assertEquals(List.of(), ids(r, "U"));
        // A null campaign is rejected with an exception rather than an empty plan.
        assertThrows(RuntimeException.class, () -> PipelineRunner.run("P=dw.campaign.PromotionMgr.getActivePromotionsForCampaign(@None,@None,@None)"));
        assertThrows(RuntimeException.class,
            () -> PipelineRunner.run("C=dw.campaign.PromotionMgr.getCampaign(summer)", "P=dw.campaign.PromotionMgr.getActiveCustomerPromotionsForCampaign(@C,@None,@None)"));
    }

    @Test
    public void promotionPlanQueries() throws Exception
    {
        Result r = PipelineRunner.run(PRODUCT, HAT, "Plan=dw.campaign.PromotionMgr.getActivePromotions()", "PP=@Plan.getProductPromotions()",
            "OP=@Plan.getOrderPromotions()", "SP=@Plan.getShippingPromotions()", "ByP=@Plan.getProductPromotions(@Prod)",
            "Q=@Plan.getProductPromotionsForQualifyingProduct(@Hat)", "D=@Plan.getProductPromotionsForDiscountedProduct(@Hat)",
            "Start=@Plan.getPromotions(#2)", "Excl=@Plan.getPromotions()", "Card=dw.campaign.PromotionMgr.getPromotion(cardpay)",
            "SM=!ShippingMethod:express", "Ship=@Plan.getShippingPromotions(@SM)", "PM=!PaymentMethod:CREDIT_CARD",
            "Pay=@Plan.getPaymentMethodPromotions(@PM)", "Visa=!PaymentCard:Visa", "V=@Plan.getPaymentCardPromotions(@Visa)", "Amex=!PaymentCard:Amex",
            "A=@Plan.getPaymentCardPromotions(@Amex)", "X=@Plan.removePromotion(@Card)", "OP2=@Plan.getOrderPromotions()");
        assertEquals(List.of("shirts", "shirtcoupon"), ids(r, "PP"));
        // class-exclusive before combinable
        assertEquals(List.of("order10", "cardpay"), ids(r, "OP"));
        // Shipping promotions are only required to contain freeship, not to equal it.
        assertTrue(ids(r, "SP").contains("freeship"));
        assertEquals(List.of("shirts", "shirtcoupon"), ids(r, "ByP"));
        // The hat qualifies for shirts but is discounted by no promotion, as D shows.
        assertEquals(List.of("shirts"), ids(r, "Q"));
        assertEquals(List.of(), ids(r, "D"));
        // by start date the campaign without start comes first; by exclusivity the class-exclusive order promotion
        List<String> start = ids(r, "Start");
        // cardpay belongs to the campaign without a start, so it sorts ahead of order10 when
        // ordered by start date.
        assertTrue(start.indexOf("cardpay") < start.indexOf("order10"));
        assertEquals("order10", ids(r, "Excl").get(0));
        assertTrue(ids(r, "Ship").contains("freeship"));
        assertEquals(List.of("cardpay"), ids(r, "Pay"));
        // A Visa card gets cardpay, while Amex gets nothing.
        assertEquals(List.of("cardpay"), ids(r, "V"));
        assertEquals(List.of(), ids(r, "A"));
        // After removePromotion(cardpay), only order10 is left among the plan's order promotions,
        // so the plan is changed in place.
        assertEquals(List.of("order10"), ids(r, "OP2"));
        // A null product is rejected by the plan query.
        assertThrows(RuntimeException.class, () -> PipelineRunner.run("Plan=dw.campaign.PromotionMgr.getActivePromotions()", "X=@Plan.getProductPromotions(@None)"));
    }

    @Test
    public void promotionDetails() throws Exception
    {
        Result r = PipelineRunner.run(PRODUCT, HAT, "P=dw.campaign.PromotionMgr.getPromotion(shirts)", "Price=@P.getPromotionalPrice(@Prod)",
            "None=@P.getPromotionalPrice(@Hat)", "O=dw.campaign.PromotionMgr.getPromotion(order10)", "F=dw.campaign.PromotionMgr.getPromotion(freeship)",
            "W=dw.campaign.PromotionMgr.getPromotion(winter)");
        Promotion p = (Promotion)r.get("P");
        assertEquals("Summer shirts", p.getName());
        assertEquals("<b>Shirts for less</b>", p.getCalloutMsg().getMarkup());
        assertEquals(Promotion.PROMOTION_CLASS_PRODUCT, p.getPromotionClass());
        assertEquals(Promotion.EXCLUSIVITY_NO, p.getExclusivity());
        // Rank, tags and the custom season attribute are all read from the data file's shirts
        // promotion.
        assertEquals(60, p.getRank());
        assertArrayEquals(new String[] { "apparel", "summer" }, p.getTags());
        assertEquals("summer", p.getCustom().get("season"));
        assertTrue(p.isEnabled() && p.isActive());
        assertFalse(p.isBasedOnCoupons());
        assertEquals(0, p.getCoupons().size());
        // The price is checked through its string form, which must contain 14.00.
        assertTrue(String.valueOf(r.get("Price")).contains("14.00"));
        // shirts does not discount the hat, so there is no promotional price.
        assertNull(r.get("None"));

        Promotion o = (Promotion)r.get("O");
        assertTrue(o.isBasedOnCoupons());
        assertEquals(1, o.getCoupons().size());
        assertEquals(Promotion.EXCLUSIVITY_CLASS, o.getExclusivity());
        // order10 is an order promotion, so asking it for a product price ends in a
        // ClassCastException.
        assertThrows(ClassCastException.class, () -> o.getPromotionalPrice((dw.catalog.Product)r.get("Prod")));
        Promotion f = (Promotion)r.get("F");
        assertTrue(f.isBasedOnSourceCodes());
        assertEquals(1, f.getSourceCodeGroups().size());
        assertEquals(Promotion.QUALIFIER_MATCH_MODE_ALL, f.getQualifierMatchMode());
        // freeship needs all of its qualifiers, while order10 needs any one.
        assertEquals(Promotion.QUALIFIER_MATCH_MODE_ANY, o.getQualifierMatchMode());
        Promotion w = (Promotion)r.get("W");
        assertTrue(w.isEnabled());
        // winter is enabled but not active, which matches its absence from the applicable
        // promotions above.
        assertFalse(w.isActive());
        assertNotNull(w.getCampaign());
    }

    /** The container's price adjustments, promotion ID to amount. */
    static Map<String, String> adjustments(Result r, String key)
    {
        // TreeMap sorts by ID. merge joins several adjustments of one promotion with commas, so
        // two adjustments of -1.00 give "-1.00,-1.00", and the single-value maps below fail if a
        // promotion applies twice.
        Map<String, String> result = new TreeMap<>();
        // toPlainString keeps amounts in the form -2.00 rather than exponent notation.
        Kernel.getInstance().getBean(PromotionLineItemMgr.class).getPriceAdjustments((LineItemCtnr)r.get(key))
            .forEach(a -> result.merge(a.getPromotionID(), a.getPrice().getValue().toPlainString(), (x, y) -> x + "," + y));
        return result;
    }

    @Test
    public void discounts() throws Exception
    {
        // the source code brings free shipping; the order promotion for everyone applies without a coupon
        Result r = PipelineRunner.run("B=!Basket:two-shirts", "SourceCode=SPRING", "SetSourceCode", "D=dw.campaign.PromotionMgr.getDiscounts(@B)",
            "X=dw.campaign.PromotionMgr.applyDiscounts(@D)");
        // With no coupon in the basket, order10 is absent and cardpay applies instead.
        assertEquals(Map.of("cardpay", "-1.33", "freeship", "-5.00", "shirts", "-2.00"), adjustments(r, "B"));

        // the coupon adds its product promotion and its class-exclusive order promotion, which shuts out the other one;
        // the shirt ends at the lower promotional price, and the order's 10% are taken from what is left after the product discounts
        r = PipelineRunner.run("B=!Basket:two-shirts", "Basket=@B", "CouponCode=SUMMER10", "AddCouponToBasket2", "X=dw.campaign.PromotionMgr.applyDiscounts(@B)");
        // shirt-blue 16.00 ends at 12.00 (-2.00 to 14.00, then -2.00 to 12.00); order10 is 10% of 12.00 + 12.50
        assertEquals(Map.of("order10", "-2.45", "shirtcoupon", "-2.00", "shirts", "-2.00"), adjustments(r, "B"));
        // A null basket is rejected when discounts are computed.
        assertThrows(RuntimeException.class, () -> PipelineRunner.run("X=dw.campaign.PromotionMgr.getDiscounts(@None)"));
    }

    @Test
    public void campaignMgrApplyPromotions() throws Exception
    {
        // Ps is computed once, passed to each apply call, and later compared with the list
        // computed for the order.
        Result r = PipelineRunner.run("B=!Basket:two-shirts", "Ps=dw.campaign.CampaignMgr.getApplicablePromotions(@B)",
            "A1=dw.campaign.CampaignMgr.applyProductPromotions(@B,@Ps)", "A2=dw.campaign.CampaignMgr.applyOrderPromotions(@B,@Ps)",
            "A3=dw.campaign.CampaignMgr.applyShippingPromotions(@B,@Ps)", "A4=dw.campaign.CampaignMgr.applyBonusPromotions(@B,@Ps)",
            "E=!Basket:gift", "None=dw.campaign.CampaignMgr.applyShippingPromotions(@E,@Ps)", "O=dw.order.OrderMgr.createOrder(@B)",
            "OPs=dw.campaign.CampaignMgr.getApplicablePromotions(@O)");
        // A4 is false because no bonus promotion applies to this basket.
        assertEquals(List.of(true, true, true, false), List.of(r.get("A1"), r.get("A2"), r.get("A3"), r.get("A4")));
        // each class applied on its own keeps the adjustments of the other classes
        assertEquals(Map.of("cardpay", "-1.33", "freeship", "-5.00", "shirts", "-2.00"), adjustments(r, "B"));
        // The gift basket gets no shipping promotion from Ps, so the call returns false.
        assertEquals(false, r.get("None"));
        // an order is a container too
        assertEquals(ids(r, "Ps"), ids(r, "OPs"));
        // A null promotion list is rejected by the apply call.
        assertThrows(RuntimeException.class, () -> PipelineRunner.run("B=!Basket:two-shirts", "X=dw.campaign.CampaignMgr.applyOrderPromotions(@B,@None)"));
    }

    @Test
    public void paymentQualifiers() throws Exception
    {
        // cardpay asks for a credit card: the basket paid by PayPal and the basket without payment do not get it
        Result r = PipelineRunner.run("A=!Basket:two-shirts", "B=!Basket:dora-cart", "C=!Basket:gift", "X=dw.campaign.PromotionMgr.applyDiscounts(@A)",
            "X=dw.campaign.PromotionMgr.applyDiscounts(@B)", "X=dw.campaign.PromotionMgr.applyDiscounts(@C)");
        // Each basket is discounted in the same run, but each one's adjustments are read
        // separately.
        assertTrue(adjustments(r, "A").containsKey("cardpay"));
        assertFalse(adjustments(r, "B").containsKey("cardpay") || adjustments(r, "C").containsKey("cardpay"));
    }
}
