package com.dralelor.pipelet.order;

import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.component.transaction.oms.OMSConfiguration;
import com.dralelor.dg.idgen.client.IdNumberGenerator;
import com.dralelor.oms.client.salesorder.SalesOrder;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  This pipelet creates a human readable id for assignment with an order when placing an order.
 *
 *  <b>Exit Status Codes</b><br>
 *  1 : Order number created<br>
 *
 */

public class CreateOrderNo extends Pipelet
{
    public final static String DN_ORDER_ID = "OrderNo";
    
    @Autowired
    private IdNumberGenerator idNumberGenerator;
    
    @Autowired
    private OrderProcessMgr orderProcessMgr;
    
    /**
     * Retrieves the next order id for the current site and does store it in the OrderNo dictionary
     * parameter's value.
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException
    {
        Domain domain = DomainProvider.getInstance().getSiteDataDomain();
    	// The site's OMS setting decides which of the two number sources is used.
    	boolean omsEnabled = OMSConfiguration.getInstance().isDralelorOMSEnabledForSite(domain);
        String orderNo;
        if (omsEnabled) {
        	// Create the order No from id number generator for OMS-based order processing
        	orderNo = idNumberGenerator.generateIdSortable(SalesOrder.class.getSimpleName());
        } else {
        	// Only this branch wraps failures in PipeletExecutionException; exceptions from the id
        	// generator propagate unchanged.
        	try {
				orderNo = orderProcessMgr.createOrderNo();
			} catch (Exception ex) {
                throw new PipeletExecutionException(ex.toString());
			}
        }
        // Any OrderNo already in the dictionary is overwritten.
        dict.put(DN_ORDER_ID, orderNo);
        return PIPELET_NEXT;
    }
}
