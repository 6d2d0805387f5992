// Stand-in for the platform's inventory record: stock allocation, preorder and backorder allowances and reservations by scope.
package com.dralelor.beehive.xcs.capi.inventory;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProductInventoryRecord
{
    BigDecimal allocation;
    private final BigDecimal preorder;
    private final BigDecimal backorder;
    private final Map<String, BigDecimal> reservations = new LinkedHashMap<>();

    public ProductInventoryRecord(BigDecimal allocation, BigDecimal preorder, BigDecimal backorder)
    {
        this.allocation = allocation;
        this.preorder = preorder;
        this.backorder = backorder;
    }

    public BigDecimal getReserved()
    {
        return reservations.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    public BigDecimal getReserved(String scope)
    {
        return reservations.getOrDefault(scope, BigDecimal.ZERO);
    }

    /** Available to sell: stock plus allowances, less what is reserved. */
    public BigDecimal getATS()
    {
        return allocation.add(preorder).add(backorder).subtract(getReserved()).max(BigDecimal.ZERO);
    }

    /**
     * How much of the quantity falls in each status: free stock first, then the preorder and the
     * backorder allowance; reservations use up stock first, then the allowances in that order.
     */
    Map<AvailabilityStatusEnum, BigDecimal> levels(BigDecimal quantity)
    {
        Map<AvailabilityStatusEnum, BigDecimal> levels = new EnumMap<>(AvailabilityStatusEnum.class);
        BigDecimal used = getReserved();
        BigDecimal rest = quantity;
        BigDecimal[] sources = { allocation, preorder, backorder };
        AvailabilityStatusEnum[] statuses = { AvailabilityStatusEnum.IN_STOCK, AvailabilityStatusEnum.PREORDER, AvailabilityStatusEnum.BACKORDER };
        for (int i = 0; i < sources.length; i++)
        {
            BigDecimal free = sources[i].subtract(used).max(BigDecimal.ZERO);
            used = used.subtract(sources[i]).max(BigDecimal.ZERO);
            BigDecimal part = rest.min(free);
            if (part.signum() > 0)
            {
                levels.put(statuses[i], part);
                rest = rest.subtract(part);
            }
        }
        if (rest.signum() > 0)
        {
            levels.put(AvailabilityStatusEnum.NOT_AVAILABLE, rest);
        }
        return levels;
    }

    boolean update(BigDecimal delta)
    {
        if (allocation.add(delta).signum() < 0)
        {
            return false;
        }
        allocation = allocation.add(delta);
        return true;
    }

    boolean reserve(String scope, BigDecimal quantity)
    {
        if (getATS().compareTo(quantity) < 0)
        {
            return false;
        }
        reservations.merge(scope, quantity, BigDecimal::add);
        return true;
    }

    @Override
    public String toString()
    {
        return "Inventory allocation " + allocation + ", reserved " + getReserved();
    }
}
