// Stand-in for the platform's price book: an ID, a currency and tiered prices per SKU (minimum quantity to amount).
package com.dralelor.component.pricing.capi.pricebook;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class PriceBook
{
    private final String id;
    private final String currencyCode;
    private final Map<String, NavigableMap<BigDecimal, BigDecimal>> prices = new HashMap<>();

    public PriceBook(String id, String currencyCode)
    {
        this.id = id;
        this.currencyCode = currencyCode;
    }

    public String getID()
    {
        return id;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    void setPrice(String sku, BigDecimal minQuantity, BigDecimal amount)
    {
        prices.computeIfAbsent(sku, k -> new TreeMap<>()).put(minQuantity, amount);
    }

    /** The tiers of a product, minimum quantity to amount; empty when the book has no price for it. */
    public NavigableMap<BigDecimal, BigDecimal> getPriceTable(String sku)
    {
        return prices.getOrDefault(sku, new TreeMap<>());
    }

    @Override
    public String toString()
    {
        return "PriceBook " + id;
    }
}
