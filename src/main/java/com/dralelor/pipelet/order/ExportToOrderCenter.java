/*
 * For sites with OMS enabled, copies the dictionary's 'Order' into an OrderXO and sends it as an
 * inject request under a namespace derived from the site data domain name. After that it sets the
 * order's export status to EXPORTED. Sites without OMS get PIPELET_NEXT without the order being
 * read. init must run first, because it fetches the SalesOrderUpdateProtocol bean and creates the
 * copy machine that exportToOrderCenter uses. Exceptions from the copy, injection or status step
 * are logged and give PIPELET_ERROR, while a bad domain name throws out of execute.
 */
package com.dralelor.pipelet.order;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.OrderConstants;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.oms.orderinjection.ExportToOrderCenterCopyMachine;
import com.dralelor.component.transaction.oms.OMSConfiguration;
import com.dralelor.core.namespace.Namespace;
import com.dralelor.core.transport.data.Records;
import com.dralelor.kernel.Kernel;
import com.dralelor.oms.client.salesorder.injection.OrderXO;
import com.dralelor.oms.client.salesorder.update.OrderInjectRequest;
import com.dralelor.oms.client.salesorder.update.SalesOrderUpdateProtocol;
import com.google.common.base.Preconditions;

import org.springframework.context.ApplicationContext;

/**
 * Pipelet which exports the main order data to the OMS order center.
 *
 * @deprecated
 */
@Deprecated
public class ExportToOrderCenter extends Pipelet
{

    public final static String DN_ORDER = "Order";

    /**
     * Obtained by type from the kernel's application context in init; the single injectOrder call
     * goes through it.
     */
    SalesOrderUpdateProtocol protocol;
    ExportToOrderCenterCopyMachine exportToOrderCenterCopyMachine;
    
    public void init()
    {
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        protocol = applicationContext.getBean(SalesOrderUpdateProtocol.class);
        exportToOrderCenterCopyMachine = new ExportToOrderCenterCopyMachine();
    }

    @Override
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        Domain siteDataDomain = DomainProvider.getInstance().getSiteDataDomain();
    	boolean omsEnabled = OMSConfiguration.getInstance().isDralelorOMSEnabledForSite(siteDataDomain);
        if (omsEnabled) {       	
	        Order order = (Order)dict.get(DN_ORDER);
	
			// Computed outside the try, so a null or unprefixed domain name throws out of execute
			// instead of returning PIPELET_ERROR.
			Namespace ns = forSiteDataDomain(siteDataDomain);
	
	        try {
				// The export status is set only after injectOrder returns normally, so a failed
				// injection leaves the order's export status as it was.
				exportToOrderCenter(order, ns);
	        	//just mark order as successfully exported, but don't update it!!!
		        order.setExportStatus(OrderConstants.OrderExportStatus.EXPORTED.getStatus(), false);
	        } catch (Exception e) {
	            Logger.log(LogScope.ERROR, "bc_api", this, "[ExportToOrderCenter] Error during excecution: " + e.getMessage(), e);
				return PIPELET_ERROR;
	        }
        }
        return PIPELET_NEXT;
    }

    void exportToOrderCenter(Order order, Namespace ns)
    {
        OrderXO orderXO = exportToOrderCenterCopyMachine.copy(order);

        // The request is built through Records.newRecord for the OrderInjectRequest type, and its
        // namespace and order are filled before it is sent.
        OrderInjectRequest request = Records.newRecord(OrderInjectRequest.class);
        request.setNamespace(ns);
        request.setOrder(orderXO);

        protocol.injectOrder(request);
    }

    Namespace forSiteDataDomain(Domain siteDataDomain)
    {
        String domainNamePrefix = "Sites-";
		Preconditions.checkNotNull(siteDataDomain, "siteDataDomain is null");
		String domainName = Preconditions.checkNotNull(siteDataDomain.getDomainName(), "siteDataDomain-Name is null");
        // Both checkNotNull calls throw NullPointerException with the given message; this prefix
        // test is case-sensitive.
        if (!domainName.startsWith(domainNamePrefix)) {
            throw new IllegalStateException("SiteDataDomain given with name '" + domainName + "', expect prefix '" + domainNamePrefix + "'");
        }
        // Strips the prefix, so a domain named "Sites-Shop-Site" yields the namespace "Shop-Site".
        String namespaceName = domainName.substring(domainNamePrefix.length());
        return Namespace.create(namespaceName);
    }

}
