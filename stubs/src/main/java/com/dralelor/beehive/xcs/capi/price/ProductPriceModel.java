// Stand-in for the platform's price model: a product's tiered prices from the site's price books in one currency, the lowest being the context's price.
package com.dralelor.beehive.xcs.capi.price;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.foundation.quantity.Money;
import com.dralelor.beehive.foundation.quantity.Quantity;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.pricing.capi.pricebook.PriceBook;
import com.dralelor.component.pricing.capi.pricebook.PriceBookMgr;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Comparator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.stream.Stream;

public class ProductPriceModel
{
    private final Product product;
    private final PriceBookMgr priceBookMgr;
    private final String currencyCode;

    public ProductPriceModel(Product product, PriceBookMgr priceBookMgr, String currencyCode)
    {
        this.product = product;
        this.priceBookMgr = priceBookMgr;
        this.currencyCode = currencyCode;
    }

    /** The site price books in the model's currency that price the product. */
    private Stream<PriceBook> books()
    {
        return priceBookMgr.getAssignedPriceBooks(DomainProvider.getInstance().getSiteDomain()).stream()
            .filter(b -> b.getCurrencyCode().equals(currencyCode) && !b.getPriceTable(product.getSKU()).isEmpty());
    }

    /** The first of those books (its table, lowest and highest price are the context's), or null. */
    private PriceBook contextPriceBook()
    {
        return books().findFirst().orElse(null);
    }

    private Map.Entry<BigDecimal, BigDecimal> tier(PriceBook book, Quantity quantity)
    {
        return book == null ? null : book.getPriceTable(product.getSKU()).floorEntry(quantity.getValue());
    }

    private Money money(PriceBook book, BigDecimal amount)
    {
        return amount == null ? Money.NOT_AVAILABLE : new Money(book.getCurrencyCode(), amount.toPlainString());
    }

    private ProductPriceInfo info(PriceBook book, Quantity quantity)
    {
        Map.Entry<BigDecimal, BigDecimal> tier = tier(book, quantity);
        return tier == null ? null : new ProductPriceInfo(money(book, tier.getValue()), book);
    }

    public Quantity getBasePriceQuantity()
    {
        return new Quantity(BigDecimal.ONE, product.getUnit());
    }

    public Money getPrice()
    {
        return getPrice(getBasePriceQuantity());
    }

    public Money getPrice(Quantity quantity)
    {
        ProductPriceInfo info = getPriceInfo(quantity);
        return info == null ? Money.NOT_AVAILABLE : info.getPrice();
    }

    public ProductPriceInfo getPriceInfo()
    {
        return getPriceInfo(getBasePriceQuantity());
    }

    /** The lowest price of those books for the quantity. */
    public ProductPriceInfo getPriceInfo(Quantity quantity)
    {
        return books().map(b -> info(b, quantity)).filter(Objects::nonNull).min(Comparator.comparing(i -> i.getPrice().getValue())).orElse(null);
    }

    public ProductPriceTable getPriceTable()
    {
        PriceBook book = contextPriceBook();
        ProductPriceTable table = new ProductPriceTable();
        if (book != null)
        {
            book.getPriceTable(product.getSKU()).forEach((quantity, amount) -> table.put(new Quantity(quantity, product.getUnit()), money(book, amount)));
        }
        return table;
    }

    public Money getPriceBookPrice(String priceBookID, Quantity quantity)
    {
        ProductPriceInfo info = getPriceBookPriceInfo(priceBookID, quantity);
        return info == null ? Money.NOT_AVAILABLE : info.getPrice();
    }

    public ProductPriceInfo getPriceBookPriceInfo(String priceBookID, Quantity quantity)
    {
        return info(priceBookMgr.getPriceBookByID(priceBookID), quantity);
    }

    /** (compare - base) / base */
    public Double getPricePercentage(Money base, Money compare)
    {
        return compare.getValue().subtract(base.getValue()).divide(base.getValue(), MathContext.DECIMAL64).doubleValue();
    }

    public Money getMinPrice()
    {
        return extreme(contextPriceBook(), false);
    }

    public Money getMaxPrice()
    {
        return extreme(contextPriceBook(), true);
    }

    public Money getMinPriceBookPrice(String priceBookID)
    {
        return extreme(priceBookMgr.getPriceBookByID(priceBookID), false);
    }

    public Money getMaxPriceBookPrice(String priceBookID)
    {
        return extreme(priceBookMgr.getPriceBookByID(priceBookID), true);
    }

    private Money extreme(PriceBook book, boolean max)
    {
        if (book == null)
        {
            return Money.NOT_AVAILABLE;
        }
        NavigableMap<BigDecimal, BigDecimal> table = book.getPriceTable(product.getSKU());
        return money(book, table.values().stream().reduce(max ? BigDecimal::max : BigDecimal::min).orElse(null));
    }

    public boolean isPriceRange()
    {
        return isRange(contextPriceBook());
    }

    public boolean isPriceRange(String priceBookID)
    {
        return isRange(priceBookMgr.getPriceBookByID(priceBookID));
    }

    private boolean isRange(PriceBook book)
    {
        return book != null && book.getPriceTable(product.getSKU()).values().stream().map(BigDecimal::stripTrailingZeros).distinct().count() > 1;
    }
}
