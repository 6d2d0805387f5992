// Stand-in for the platform's order-management store: sales orders and their shipping orders per site, and the order-center job configurations (data file oms.job.<id>.description).
package com.dralelor.component.oms;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.internal.job.JobConfigurationPO;
import com.dralelor.kernel.SiteData;

import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Component
public class SalesOrderTnMgrDelegating implements SalesOrderTnMgr
{
    private final Map<String, Map<String, SalesOrderTn>> salesOrders = new LinkedHashMap<>();
    private final Map<String, Map<String, ShippingOrderTn>> shippingOrders = new LinkedHashMap<>();
    private final Map<String, JobConfigurationPO> jobConfigurations = new LinkedHashMap<>();

    public SalesOrderTnMgrDelegating()
    {
        for (String id : SiteData.ids("oms.job"))
        {
            jobConfigurations.put(id, new JobConfigurationPO(id, SiteData.get("oms.job." + id + ".description")));
        }
        SiteData.kind("JobConfiguration", jobConfigurations::get);
    }

    /** The key of the site a domain belongs to. */
    public static String site(Domain domain)
    {
        return domain.getSite().getDomainID();
    }

    private Map<String, SalesOrderTn> salesOrders(String site)
    {
        return salesOrders.computeIfAbsent(site, s -> new LinkedHashMap<>());
    }

    /** The shipping orders of a site by number. */
    public Map<String, ShippingOrderTn> shippingOrders(String site)
    {
        return shippingOrders.computeIfAbsent(site, s -> new LinkedHashMap<>());
    }

    public void addSalesOrder(String site, SalesOrderTn so)
    {
        salesOrders(site).put(so.getOrderNo(), so);
    }

    public void addShippingOrder(String site, ShippingOrderTn so)
    {
        shippingOrders(site).put(so.getShippingOrderNo(), so);
    }

    @Override
    public List<SalesOrderTn> getOrders(Domain siteDomain, String customerNo)
    {
        List<SalesOrderTn> result = new ArrayList<>();
        for (SalesOrderTn so : salesOrders(site(siteDomain)).values())
        {
            if (customerNo.equals(so.getCustomerNo()))
            {
                result.add(so);
            }
        }
        return result;
    }

    public SalesOrderTn getSalesOrder(Domain siteDomain, String orderNo)
    {
        return salesOrders(site(siteDomain)).get(orderNo);
    }

    @Override
    public SalesOrderTn assignCustomer(Domain siteDomain, SalesOrderTn so, String customerNo)
    {
        so.setCustomerNo(customerNo);
        return so;
    }

    @Override
    public List<ShippingOrderTn> getShippingOrdersBySalesOrder(Domain siteDomain, String salesOrderNo)
    {
        List<ShippingOrderTn> result = new ArrayList<>();
        for (ShippingOrderTn so : shippingOrders(site(siteDomain)).values())
        {
            if (so.getSalesOrderNo().equals(salesOrderNo))
            {
                result.add(so);
            }
        }
        return result;
    }
}
