/*
 * Exposes sales and shipping orders to scripts by fetching the SalesOrderTnMgrDelegating bean from
 * the kernel and querying it in the site data domain from DomainProvider. Each returned order
 * transaction is converted with JSEncoderFactory.toJSObject before it goes back to the script. The
 * methods that take a customer reject a null or anonymous one with Guava Preconditions, then key
 * the lookup by the profile's customer number. getSalesOrder and assignCustomer both load the
 * order through getInternalSalesOrder.
 */
package dw.oms;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.component.oms.SalesOrderTn;
import com.dralelor.component.oms.SalesOrderTnMgr;
import com.dralelor.component.oms.SalesOrderTnMgrDelegating;
import com.dralelor.component.oms.ShippingOrderTn;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.core.script.transport.io.JSEncoderFactory;
import com.dralelor.kernel.Kernel;
import com.google.common.base.Preconditions;

import dw.customer.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the order management system.
 */
public class OMS extends API {
    public static Object getSalesOrders(final Customer customer) {
        Preconditions.checkNotNull(customer, "a customer is required");
        // An anonymous customer fails with IllegalArgumentException, because an anonymous customer
        // has no profile customer number to look orders up by.
        Preconditions.checkArgument(!customer.isAnonymous(), "unable to get salesorders for anonymous customer: " + customer);
        final SalesOrderTnMgr soMgr = getSalesOrderTnMgr();
        final List<SalesOrderTn> soTns = soMgr.getOrders(domainProvider().getSiteDataDomain(), customer.getProfile().getCustomerNo());
        // The raw list is filled with one encoded object per transaction, in the order the manager
        // returned them; no matches yields an empty list.
        final java.util.List result = new ArrayList();
        for (final SalesOrderTn tn : soTns) {
            result.add(JSEncoderFactory.toJSObject(tn));
        }
        return result;
    }

    public static Object getSalesOrder(String salesOrderNo) {
        // The lookup result is not null-checked here, so an unknown number is handed straight to
        // the encoder.
        final SalesOrderTn so = getInternalSalesOrder(salesOrderNo);
        return JSEncoderFactory.toJSObject(so);
    }

    public static Object assignCustomer(String salesOrderNo, final Customer customer) {
        Preconditions.checkNotNull(customer, "a customer is required");
        Preconditions.checkNotNull(salesOrderNo, "a salesorder number is required");
        Preconditions.checkArgument(!customer.isAnonymous(), "unable to assign an anonymous customer " + customer + " to a salesorder");
        final SalesOrderTn so = getInternalSalesOrder(salesOrderNo);
        // An order number that finds no order fails here with NullPointerException, before the
        // manager is asked to assign anything.
        Preconditions.checkNotNull(so, "a salesorder is required");
        final SalesOrderTnMgr soMgr = getSalesOrderTnMgr();
        // The result is the order the manager returns from the assignment, not the one loaded
        // above.
        final SalesOrderTn returnedOrder = soMgr.assignCustomer(domainProvider().getSiteDataDomain(), so, customer.getProfile().getCustomerNo());
        return JSEncoderFactory.toJSObject(returnedOrder);
    }

    public static Object getShippingOrders(String orderNo) {
        Preconditions.checkNotNull(orderNo, "a salesorder number is required");
        final Domain domain = domainProvider().getSiteDataDomain();
        final SalesOrderTnMgr soMgr = getSalesOrderTnMgr();
        final List<ShippingOrderTn> result = soMgr.getShippingOrdersBySalesOrder(domain, orderNo);
        final java.util.List retVal = new ArrayList();
        for (final ShippingOrderTn tn : result) {
            retVal.add(JSEncoderFactory.toJSObject(tn));
        }
        return retVal;
    }

    private static SalesOrderTnMgrDelegating getSalesOrderTnMgr() {
        // The bean is fetched from the kernel on every call rather than held in a field.
        return Kernel.getInstance().getBean(SalesOrderTnMgrDelegating.class);
    }

    private static SalesOrderTn getInternalSalesOrder(final String orderNo) {
        // A null number throws NullPointerException before any manager lookup.
        Preconditions.checkNotNull(orderNo, "a salesorder number is required");
        final SalesOrderTnMgrDelegating soMgr = getSalesOrderTnMgr();
        return soMgr.getSalesOrder(domainProvider().getSiteDataDomain(), orderNo);
    }

    private static DomainProvider domainProvider() {
        return DomainProvider.getInstance();
    }
}
