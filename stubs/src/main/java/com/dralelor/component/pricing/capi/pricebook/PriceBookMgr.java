// Stand-in for the platform's price book manager: the price books of the data file (pricebook.<id>.currency, .site, .price.<sku>=minQty:amount,...).
package com.dralelor.component.pricing.capi.pricebook;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("PriceBookMgr")
public class PriceBookMgr
{
    private Map<String, PriceBook> priceBooks;
    private final List<PriceBook> sitePriceBooks = new ArrayList<>();

    private Map<String, PriceBook> priceBooks()
    {
        if (priceBooks == null)
        {
            priceBooks = new LinkedHashMap<>();
            for (String id : SiteData.ids("pricebook"))
            {
                PriceBook book = new PriceBook(id, SiteData.get("pricebook." + id + ".currency"));
                SiteData.under("pricebook." + id + ".price").forEach((sku, tiers) -> {
                    for (String tier : tiers.split(","))
                    {
                        String[] qtyAmount = tier.trim().split(":");
                        book.setPrice(sku, new BigDecimal(qtyAmount[0]), new BigDecimal(qtyAmount[1]));
                    }
                });
                priceBooks.put(id, book);
                if ("true".equals(SiteData.get("pricebook." + id + ".site")))
                {
                    sitePriceBooks.add(book);
                }
            }
        }
        return priceBooks;
    }

    public Collection<PriceBook> getPriceBooks()
    {
        return priceBooks().values();
    }

    /** The books assigned to the site; the data file assigns books to the one site of the installation. */
    public Collection<PriceBook> getAssignedPriceBooks(Domain site)
    {
        priceBooks();
        return site != null && site.equals(DomainProvider.getInstance().getSiteDomain()) ? new ArrayList<>(sitePriceBooks) : new ArrayList<>();
    }

    public PriceBook getPriceBookByID(String id)
    {
        return priceBooks().get(id);
    }
}
