/*
 * Wraps a promotion plan from the transaction layer so scripts can query its promotion assignments
 * as script collections. Each query asks the wrapped plan for assignments, either all of them or
 * filtered by promotion class, product, shipping method, payment method or payment card, ordered
 * by a comparator. The result goes through PromotionEngine.getTopAssignmentsOfUniquePromotions,
 * and its iterator is wrapped by the collection factory that the Factory holds. Methods that take
 * an argument reject null first and then unwrap the argument with __impl(). The constructor is
 * private, so instances come from Factory.ctor.
 */
package dw.campaign;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.component.transaction.promotion.PromotionAssignment;
import com.dralelor.component.transaction.promotion.PromotionClass;
import com.dralelor.component.transaction.promotion.engine.PromotionEngine;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;

import dw.catalog.Product;
import dw.order.PaymentCard;
import dw.order.PaymentMethod;
import dw.order.ShippingMethod;
import dw.util.Collection;

import java.util.Comparator;

import org.springframework.beans.factory.annotation.Autowired;

public class PromotionPlan extends Adapter2<com.dralelor.component.transaction.promotion.PromotionPlan, PromotionPlan.Factory> {
    /**
     * Script-level sort codes that getComparator maps onto comparators declared on the wrapped
     * plan class.
     */
    public static final int SORT_BY_EXCLUSIVITY = 1;
    public static final int SORT_BY_START_DATE = 2;

    /**
     * Spring fills collectionFactory by autowiring, so a Factory built outside the container has
     * no collection factory, and every query would fail when it wraps its result.
     */
    public static class Factory extends SimpleAdapterFactory<PromotionPlan, com.dralelor.component.transaction.promotion.PromotionPlan> {
        @Autowired
        private dw.util.Collection.Factory collectionFactory;

        public dw.util.Collection.Factory getCollectionFactory() {
            return this.collectionFactory;
        }

        public PromotionPlan ctor(com.dralelor.component.transaction.promotion.PromotionPlan iobj) {
            return new PromotionPlan(this, iobj);
        }
    }

    private PromotionPlan(Factory factory, com.dralelor.component.transaction.promotion.PromotionPlan iobj) {
        super(factory, iobj);
    }

    public Collection getPromotions() {
        // The same order every other query uses.
        return getPromotions(SORT_BY_EXCLUSIVITY);
    }

    /**
     * The sort order only picks the comparator passed to the wrapped plan: 2 gives start-date
     * order, while 1, 0 or 7 all give exclusivity order.
     */
    public Collection getPromotions(int sortOrder) {
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getPromotionAssignments(this.getComparator(sortOrder))).iterator());
    }

    /**
     * This and the next two queries differ only in the PromotionClass filter they pass, and all
     * three always use the exclusivity comparator.
     */
    public Collection getProductPromotions() {
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getPromotionAssignments(PromotionClass.PRODUCT, this.getDefaultComparator())).iterator());
    }

    public Collection getOrderPromotions() {
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getPromotionAssignments(PromotionClass.ORDER, this.getDefaultComparator())).iterator());
    }

    public Collection getShippingPromotions() {
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getPromotionAssignments(PromotionClass.SHIPPING, this.getDefaultComparator())).iterator());
    }

    public void removePromotion(Promotion promotion) {
        // Rejects a null promotion before unwrapping it.
        NullArgumentException.assertArgs("PromotionPlan.removePromotion(Promotion)", new Object[]{promotion});
        // The assignment is removed by the unwrapped promotion, so the argument must be an adapter
        // that __impl() can unwrap.
        this.impl.removePromotionAssignment(promotion.__impl());
    }

    @Deprecated
    public Collection getPromotions(Product product) {
        NullArgumentException.assertArgs("PromotionPlan.getPromotions(Product)", new Object[]{product});
        // Delegates, so the null check runs twice; when the argument is null, the first check
        // reports this method's signature.
        return this.getProductPromotions(product);
    }

    public Collection getProductPromotions(Product product) {
        NullArgumentException.assertArgs("PromotionPlan.getProductPromotions(Product)", new Object[]{product});
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getPromotionAssignments(product.__impl(), this.getDefaultComparator())).iterator());
    }

    public Collection getProductPromotionsForQualifyingProduct(Product product) {
        NullArgumentException.assertArgs("PromotionPlan.getProductPromotionsForQualifyingProduct(Product)", new Object[]{product});
        // Asks the wrapped plan for assignments where the product is qualifying, a separate query
        // from the discounted-product one below.
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getQualifyingProductPromotionAssignments(product.__impl(), this.getDefaultComparator())).iterator());
    }

    public Collection getProductPromotionsForDiscountedProduct(Product product) {
        NullArgumentException.assertArgs("PromotionPlan.getProductPromotionsForDiscountedProduct(Product)", new Object[]{product});
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getDiscountedProductPromotionAssignments(product.__impl(), this.getDefaultComparator())).iterator());
    }

    public Collection getShippingPromotions(ShippingMethod shippingMethod) {
        NullArgumentException.assertArgs("PromotionPlan.getShippingPromotions(ShippingMethod)", new Object[]{shippingMethod});
        // Unlike the no-argument getShippingPromotions, this overload asks for assignments that
        // discount the given shipping method.
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getDiscountedShippingMethodPromotionAssignments(shippingMethod.__impl(), this.getDefaultComparator())).iterator());
    }

    public Collection getPaymentMethodPromotions(PaymentMethod method) {
        NullArgumentException.assertArgs("PromotionPlan.getPaymentMethodPromotions(PaymentMethod)", new Object[]{method});
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getDiscountedPaymentMethodPromotionAssignments(method.__impl(), this.getDefaultComparator())).iterator());
    }

    public Collection getPaymentCardPromotions(PaymentCard paymentCard) {
        NullArgumentException.assertArgs("PromotionPlan.getPaymentCardPromotions(PaymentMethod)", new Object[]{paymentCard});
        return this.__factory().getCollectionFactory().wrapIterator(PromotionEngine.getTopAssignmentsOfUniquePromotions(this.impl.getDiscountedPaymentCardPromotionAssignments(paymentCard.__impl(), this.getDefaultComparator())).iterator());
    }

    /**
     * Used by every query except getPromotions(int).
     */
    private Comparator<PromotionAssignment> getDefaultComparator() {
        return this.getComparator(SORT_BY_EXCLUSIVITY);
    }

    private Comparator<PromotionAssignment> getComparator(int sortOrder) {
        // Any sort order other than SORT_BY_START_DATE, including 0, negatives or unknown values, falls back to
        // exclusivity instead of failing.
        Comparator<PromotionAssignment> result = com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_EXCLUSIVITY;
        if(sortOrder == SORT_BY_START_DATE) {
            result = com.dralelor.component.transaction.promotion.PromotionPlan.SORT_BY_START_DATE;
        }

        return result;
    }
}
