// Stand-in for the platform's promotion class: what a promotion discounts.
package com.dralelor.component.transaction.promotion;

public enum PromotionClass
{
    PRODUCT, ORDER, SHIPPING
}
