// Stand-in for the platform's reservation calculators: per site, reserving a basket's product stock (the products' inventory records) under the basket and handing it to the order.
package com.dralelor.beehive.bts.capi.orderprocess.inventory;

import com.dralelor.beehive.bts.capi.orderprocess.ProductLineItem;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.internal.orderprocess.basket.BasketPO;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.beehive.xcs.capi.product.ProductMgr;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public final class ReservationCalculatorProvider
{
    private static final ReservationCalculatorProvider INSTANCE = new ReservationCalculatorProvider();

    private final Map<Domain, ReservationCalculator> calculators = new HashMap<>();

    /** What is reserved under each basket or order UUID, by SKU. */
    private final Map<String, Map<String, BigDecimal>> reserved = new HashMap<>();

    private ReservationCalculatorProvider()
    {
    }

    public static ReservationCalculatorProvider getInstance()
    {
        return INSTANCE;
    }

    public synchronized ReservationCalculator getReservationCalculator(Domain site)
    {
        return calculators.computeIfAbsent(site, Calculator::new);
    }

    /** The quantities reserved under a basket or order UUID. */
    public synchronized Map<String, BigDecimal> getReserved(String scope)
    {
        return new HashMap<>(reserved.getOrDefault(scope, Map.of()));
    }

    private final class Calculator implements ReservationCalculator
    {
        private final Domain site;

        Calculator(Domain site)
        {
            this.site = site;
        }

        @Override
        public void reserve(Basket basket)
        {
            reserve(basket, null);
        }

        /**
         * Reserves what each item needs beyond what the basket holds already; short stock gives back
         * what this call reserved and raises ItemNotAvailableException. The reservation lasts the
         * minutes given, else preference.ReservationMinutes.
         */
        @Override
        public void reserve(Basket basket, Integer minutes)
        {
            synchronized (ReservationCalculatorProvider.this)
            {
                Map<String, BigDecimal> held = reserved.computeIfAbsent(basket.getUUID(), k -> new HashMap<>());
                Map<String, BigDecimal> before = new HashMap<>(held);
                for (ProductLineItem item : basket.getProductLineItems())
                {
                    BigDecimal need = item.getQuantityValue().subtract(held.getOrDefault(item.getProductID(), BigDecimal.ZERO));
                    Product product = Kernel.getInstance().getBean(ProductMgr.class).getProductBySKU(item.getProductID());
                    if (need.signum() > 0)
                    {
                        if (!product.getAvailabilityModel(site).reserveInventory(basket.getUUID(), need, false))
                        {
                            held.forEach((sku, q) -> Kernel.getInstance().getBean(ProductMgr.class).getProductBySKU(sku).getAvailabilityModel(site)
                                .reserveInventory(basket.getUUID(), before.getOrDefault(sku, BigDecimal.ZERO).subtract(q), false));
                            reserved.put(basket.getUUID(), before);
                            throw new ItemNotAvailableException("Product " + item.getProductID() + " is not available in quantity " + need + ".");
                        }
                        held.merge(item.getProductID(), need, BigDecimal::add);
                    }
                }
                int duration = minutes != null ? minutes : Integer.parseInt(SiteData.get("preference.ReservationMinutes", "30"));
                ((BasketPO)basket).setInventoryReservationExpiry(new Date(System.currentTimeMillis() + duration * 60000L));
            }
        }

        @Override
        public void prepareFinalize(String basketUUID, String orderUUID, DateTime date, boolean orderExported)
        {
            synchronized (ReservationCalculatorProvider.this)
            {
                Map<String, BigDecimal> held = reserved.remove(basketUUID);
                if (held != null)
                {
                    reserved.put(orderUUID, held);
                }
            }
        }
    }
}
