// Stand-in for the platform's promotion qualifiers: the coupons, source-code groups and customer groups a promotion needs.
package com.dralelor.component.transaction.promotion;

import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;
import com.dralelor.component.transaction.coupon.Coupon;

import java.util.Collection;

public class Qualifiers
{
    private final Collection<Coupon> coupons;
    private final Collection<SourceCodeGroup> sourceCodeGroups;
    private final Collection<String> customerGroups;
    private final boolean matchAll;

    public Qualifiers(Collection<Coupon> coupons, Collection<SourceCodeGroup> sourceCodeGroups, Collection<String> customerGroups, boolean matchAll)
    {
        this.coupons = coupons;
        this.sourceCodeGroups = sourceCodeGroups;
        this.customerGroups = customerGroups;
        this.matchAll = matchAll;
    }

    public boolean isEffectivelyCouponBased()
    {
        return !coupons.isEmpty();
    }

    public boolean isEffectivelySourceCodeGroupBased()
    {
        return !sourceCodeGroups.isEmpty();
    }

    public boolean isEffectivelyCustomerGroupBased()
    {
        return !customerGroups.isEmpty();
    }

    public boolean isMatchAll()
    {
        return matchAll;
    }

    public Collection<Coupon> getIncludedCoupons()
    {
        return coupons;
    }

    public Collection<SourceCodeGroup> getIncludedSourceCodeGroups()
    {
        return sourceCodeGroups;
    }

    public Collection<String> getIncludedCustomerGroups()
    {
        return customerGroups;
    }
}
