/*
 * Reserves inventory for the mandatory 'Basket' by running the ReservationCalculator of the basket
 * domain's site. The reservation runs inside a transaction that ORMTransactionCallable provides,
 * so the pipelet refuses to start when a transaction is already running and throws a
 * RuntimeException in that case. Any exception from the domain lookup, calculator lookup or
 * reservation is logged under "bc_transaction" and gives PIPELET_ERROR; otherwise the result is
 * PIPELET_NEXT.
 */
package com.dralelor.pipelet.order;

import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculator;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorProvider;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.orm.capi.engine.ORMEngine;
import com.dralelor.beehive.orm.capi.transaction.ORMTransactionCallable;

import java.util.concurrent.Callable;

/**
 * Creates and attaches transactional product inventory reservations to a basket. 
 * 
 * <b>Exit Status Codes</b><br>
 * 1 : Product inventory reserved.<br>
 * 2 : Failed.<br>
 * 
 * <table border="1">
 * <tr><th>Dictionary Name</th><th>Type</th><th>Description</th><th>Mandatory</th><th>Out</th></tr>
 * <tr><td>Basket</td><td><code>Basket</code></td><td>Basket.</td><td>True</td><td>False</td></tr>
 * </table> 
 */
public class ReserveInventoryForOrder extends Pipelet {
    
    /** Dictionary name 'Basket' */    
    public final static String DN_BASKET = "Basket";
        
    /**
     * Reserves product inventory for basket products.
     * 
     */
    public int execute(PipelineDictionary dict) throws PipeletExecutionException{
                
        final Basket basket = (Basket) dict.get(DN_BASKET);
        
        if(null == basket){
            throw new PipeletExecutionException("Mandatory input parameter '"+DN_BASKET+"' not available in pipeline dictionary.");
        }
        
        // Checked before the try, so a running transaction is not mapped to PIPELET_ERROR but
        // propagates out of execute.
        if(ORMEngine.getInstance().getTransactionManager().isTransactionRunning()){
            throw new RuntimeException("Pipelet 'ReserveInventoryForOrder' implements its own transaction handling. Pipelet must not be enclosed" +
                    " by any other pipeline transaction.");
        }
        
        try{
            
            Domain basketDomain = basket.getDomain();                
            // The calculator is chosen for the site of the basket's domain; basket and calculator
            // are final so the anonymous Callable below can capture them.
            final Domain basketDomainSite = basketDomain.getSite();
            
            final ReservationCalculator calculator = ReservationCalculatorProvider.getInstance().getReservationCalculator(basketDomainSite);
            
            // The Boolean that the inner call returns is discarded, so only an exception marks the
            // reservation as failed.
            new ORMTransactionCallable(
                    new Callable<Boolean>(){
                        public Boolean call() throws Exception
                        {
                            calculator.reserve(basket);
                            return true;
                        }
                }).call();                                                
        }
        catch(Exception e){
            // Exceptions from basket.getDomain() and getSite() are caught here too and end with
            // the same error exit.
            Logger.log(LogScope.ERROR, "bc_transaction", this, "[ReserveInventoryForOrder] Unable to reserve inventory for order: " + e.getMessage(), e);
            return PIPELET_ERROR;
        }
        
        return PIPELET_NEXT;
    }
}
