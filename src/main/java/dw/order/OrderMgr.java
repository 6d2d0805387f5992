/*
 * Static entry point for scripts to look up, query and drive orders. Query methods take the order
 * domain from DomainProvider, call the system object query manager or the order process manager,
 * and wrap the result as an Order or SeekableIterator. The search variants differ from the query
 * variants by also passing a client from SearchClientBuilder, which is null when the order search
 * API setting is off. Lifecycle operations mostly turn failures into an error Status, while order
 * creation and number generation throw. Collaborators are held as bean providers in static fields
 * and fetched with get() at each use.
 */
package dw.order;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.OrderInitializers;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.bts.internal.orderprocess.OrderInitializer;
import com.dralelor.beehive.bts.internal.orderprocess.fulfillment.OrderPO;
import com.dralelor.beehive.bts.internal.orderprocess.inventory.ItemNotAvailableException;
import com.dralelor.beehive.core.capi.common.CreateException;
import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.domain.SystemObjectQueryMgr;
import com.dralelor.beehive.core.capi.domain.meta.MetaDataMgr;
import com.dralelor.beehive.core.capi.naming.NamingMgr;
import com.dralelor.component.oms.shipping.ShippingOrderCreator;
import com.dralelor.component.search3.OrderSearchSettings;
import com.dralelor.component.search3.SearchClientOrderAttributeBuilder;
import com.dralelor.component.search3.SearchSvcSearchClient;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.core.script.annotations.ScriptQuotaRef;
import com.dralelor.core.script.capi.adapter.API;
import com.dralelor.core.script.capi.adapter.scriptobject.JSFunction;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.spring.BeanRef;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import dw.object.ObjectTypeDefinition;
import dw.system.Status;
import dw.util.Map;
import dw.util.SeekableIterator;

import javax.inject.Provider;

/**
 * Only static members; the private constructor keeps the class from being instantiated.
 */
public class OrderMgr extends API
{

  /**
   * Shared by every search method; see SearchClientBuilder.
   */
  private static final SearchClientBuilder searchClientBuilder = new SearchClientBuilder();
  /**
   * Registry for the access counters kept by queryOrder and getOrder.
   */
  private static final MetricRegistry metricRegistry = MetricRegistryHolder.getRegistry();

  /**
   * Bean providers; each use calls get() instead of storing the bean, and the package helpers
   * below do the same.
   */
  private static final Provider<ObjectTypeDefinition.Factory> objectTypeDefinitionFactory = new BeanRef<ObjectTypeDefinition.Factory>(ObjectTypeDefinition.Factory.class);
  private static final Provider<Order.Factory> orderFactory = new BeanRef<Order.Factory>(Order.Factory.class);
  private static final Provider<Status.Factory> statusFactory = new BeanRef<Status.Factory>(Status.Factory.class);
  private static final Provider<OrderProcessMgr> orderProcessMgrRef = new BeanRef<>(OrderProcessMgr.class);
  private static final Provider<BasketValidator> basketValidatorRef = new BeanRef<>(BasketValidator.class);
  private static final Provider<SystemObjectQueryMgr> systemObjectQueryMgrRef = new BeanRef<SystemObjectQueryMgr>(SystemObjectQueryMgr.class);
  private static final Provider<SeekableIterator.Factory> seekableIteratorFactory
      = new BeanRef<SeekableIterator.Factory>(SeekableIterator.Factory.class);

  private OrderMgr()
  {
  }

  static OrderProcessMgr orderProcessMgr()
  {
    return orderProcessMgrRef.get();
  }

  static BasketValidator basketValidator()
  {
    return basketValidatorRef.get();
  }

  static Order.Factory orderFactory()
  {
    return orderFactory.get();
  }

  public static ObjectTypeDefinition describeOrder()
  {
    // The Order type definition lives in the type definition domain tied to the order domain, so
    // the metadata manager maps one to the other before the "Order" definition is fetched and
    // wrapped.
    MetaDataMgr metaDataMgr = (MetaDataMgr)NamingMgr.getInstance().lookupManager("MetaDataMgr");
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    Domain typeDomain = metaDataMgr.getTypeDefinitionDomain(domain);

    return objectTypeDefinitionFactory.get().wrap(metaDataMgr.getSystemObjectTypeDefinition(typeDomain, "Order"));
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static Order queryOrder(String queryString, Object... args)
  {
    // Counts each call under a debug access metric before the query runs.
    metricRegistry.counter("debug.order-access.OrderMgr-queryOrder").inc();
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // Returns one matching Order, with args filling the query's placeholders; the result is cast
    // to OrderPO before wrapping.
    return orderFactory().wrap((OrderPO)systemObjectQueryMgrRef.get().querySystemObject(domain.getDomainID(), "Order", queryString, args));
  }

  public static Order getOrder(String orderNumber)
  {
    metricRegistry.counter("debug.order-access.OrderMgr-getOrder").inc();
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // Looks the order up by number within the order domain through the order process manager
    // rather than the query manager.
    com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order capiOrder = orderProcessMgr().getOrder(orderNumber, domain);
    return orderFactory().wrap(capiOrder);
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static SeekableIterator queryOrders(String queryString, String sortString, Object... args)
  {
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // Both queryOrders variants return a SeekableIterator over sorted query results; this one
    // takes a query string with positional args.
    return seekableIteratorFactory.get().ctorPI(systemObjectQueryMgrRef.get().queryAndSortSystemObjects(domain.getDomainID(),
        "Order", queryString, sortString, args));
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static SeekableIterator queryOrders(Map queryAttributes, String sortString)
  {
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // The script Map is unwrapped to its backing java.util.Map of attribute names to values, which
    // the query manager uses as the filter.
    return seekableIteratorFactory.get().ctorPI(systemObjectQueryMgrRef.get().queryAndSortSystemObjects(domain.getDomainID(),
        "Order", (java.util.Map<String, Object>)queryAttributes.__impl(), sortString));
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static Order searchOrder(String queryString, Object... args)
  {
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // Same as queryOrder, but a search client is passed, which is null when the order search API
    // setting is off.
    return orderFactory().wrap((OrderPO)systemObjectQueryMgrRef.get().querySystemObject(domain.getDomainID(),
      "Order", queryString, searchClientBuilder.getSearchClient(), args));
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static SeekableIterator searchOrders(String queryString, String sortString, Object... args)
  {
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // Search variant of queryOrders; a new client is obtained for each call.
    return seekableIteratorFactory.get().ctorPI(systemObjectQueryMgrRef.get().queryAndSortSystemObjects(domain.getDomainID(),
            "Order", queryString, sortString, searchClientBuilder.getSearchClient(), args));
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static SeekableIterator searchOrders(Map queryAttributes, String sortString)
  {
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    return seekableIteratorFactory.get().ctorPI(systemObjectQueryMgrRef.get().queryAndSortSystemObjects(domain.getDomainID(),
            "Order", (java.util.Map<String, Object>)queryAttributes.__impl(), sortString, searchClientBuilder.getSearchClient()));
  }

  @ScriptQuotaRef(name = "api.queryObjects")
  public static void processOrders(JSFunction processFunction, String queryString, Object ... args)
  {
    Domain domain = DomainProvider.getInstance().getOrderDomain();
    // The query manager hands each matching order to processFunction and drives the iteration
    // itself, so nothing is returned.
    systemObjectQueryMgrRef.get().processSystemObjects(domain.getDomainID(), "Order", queryString, searchClientBuilder.getSearchClient(), processFunction, args);
  }

  public static Status placeOrder(Order order)
  {
    // A null order fails this assertion outside the try, so it is thrown rather than turned into
    // an error Status.
    NullArgumentException.assertArgs("OrderMgr.placeOrder()", order);
    try {
      // A false result and any thrown error both become an error Status; the thrown case carries
      // the exception's message.
      if (!orderProcessMgr().placeOrder(order.__impl())) {
        return statusFactory.get().createERRORStatus("Unable to place order.");
      }
    }
    catch (Throwable t) {
      return statusFactory.get().createERRORStatus(t.getMessage());
    }
    return statusFactory.get().createOKStatus();
  }

  public static Status failOrder(Order order)
  {
    NullArgumentException.assertArgs("OrderMgr.failOrder()", order);
    try {
      // Any error from the process manager becomes an error Status with its message; success
      // yields an OK Status.
      orderProcessMgr().failOrder(order.__impl());
    }
    catch (Throwable t) {
      return statusFactory.get().createERRORStatus(t.getMessage());
    }
    return statusFactory.get().createOKStatus();
  }

  public static Status undoFailOrder(Order order)
  {
    try {
      // The process manager's own Status is wrapped as is; a null order raises
      // NullPointerException at __impl(), which the catch below also turns into the fixed error
      // Status.
      return statusFactory.get().wrap(orderProcessMgrRef.get().undoFailOrder(order.__impl()));
    }
    catch (Exception t) {
      return statusFactory.get().createERRORStatus("Unable to undo fail order.");
    }
  }

  public static Status undoCancelOrder(Order order)
  {
    try {
      // Same handling as undoFailOrder with its own fixed message; the exception's text is not
      // passed on.
      return statusFactory.get().wrap(orderProcessMgrRef.get().undoCancelOrder(order.__impl()));
    }
    catch (Exception t) {
      return statusFactory.get().createERRORStatus("Unable to undo cancel order.");
    }
  }

  //A private class to encapsulate the beans required for calling search
  private static class SearchClientBuilder {

    /**
     * isAPIEnabled is read from this provider on each getSearchClient call, not cached.
     */
    private final Provider<OrderSearchSettings> orderSearchSettings = new BeanRef<>(OrderSearchSettings.class);

    public SearchSvcSearchClient getSearchClient() {
      // When enabled, a fresh client with a new attribute builder is made per call; otherwise null
      // is returned and handed to the query manager as is.
      if(orderSearchSettings.get().isAPIEnabled()) {
        return new SearchSvcSearchClient(new SearchClientOrderAttributeBuilder());
      }
      return null;
    }
  }

  public static Status createShippingOrders(Order order)
  {
    try {
      // The shipping order creator is fetched from the kernel on each call; any failure, including
      // a null order, becomes an error Status with the exception's message.
      ShippingOrderCreator shippingOrderCreationHandler = Kernel.getInstance().getBean(ShippingOrderCreator.class);
      shippingOrderCreationHandler.createShippingOrdersForOrder(order.__impl(), true, null);
    }
    catch (Throwable t) {
      return statusFactory.get().createERRORStatus(t.getMessage());
    }
    return statusFactory.get().createOKStatus();
  }

  public static Status cancelOrder(Order order)
  {
    NullArgumentException.assertArgs("OrderMgr.cancelOrder()", order);
    // There is no catch here, so exceptions from cancelOrder reach the caller; a normal outcome is
    // the process manager's own Status, wrapped.
    com.dralelor.beehive.core.capi.common.Status status = orderProcessMgrRef.get().cancelOrder(order.__impl());
    return statusFactory.get().wrap(status);
  }

  public static Order createOrder(Basket basket) throws CreateOrderException
  {
    // Delegates with a null order number, which is passed unchanged to the process manager.
    return createOrder(basket, null);
  }

  public static Order createOrder(Basket basket, String orderNo) throws CreateOrderException
  {
    // A null basket fails with IllegalArgumentException; an invalid basket throws
    // CreateOrderException before any order is created.
    Preconditions.checkArgument(basket != null, "Mandatory argument 'Basket' not provided.");
    com.dralelor.beehive.bts.capi.orderprocess.basket.Basket capiBasket = basket.__impl();
    if (!basketValidator().isBasketValid(capiBasket)) {
      throw new CreateOrderException();
    }
    try {
      //get the appropriate initializer by context
      OrderInitializer initializer = OrderInitializers.byRequest();
      // The request-based initializer is passed to the process manager together with the basket
      // and the optional order number.
      com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order capiOrder
              = orderProcessMgr().createOrder(capiBasket, orderNo, initializer);
      return orderFactory().wrap(capiOrder);
    }
    catch (ItemNotAvailableException t) {
      // The transaction is marked rollback-only before throwing, so work done during the failed
      // creation is not committed; unavailable items surface as CreateOrderException.
      orderProcessMgr().markTransactionRollbackOnly();
      throw new CreateOrderException();
    }
    catch (Throwable t) {
      orderProcessMgr().markTransactionRollbackOnly();
      // Other errors also mark rollback; Throwables.propagate rethrows unchecked ones unchanged
      // and wraps checked ones in a RuntimeException, so the final return null is not reached.
      Throwables.propagate(t);
    }
    return null;
  }

  public static String createOrderSequenceNo()
  {
    try {
      // Any failure is rethrown as CreateException with the cause attached; createOrderNo does the
      // same.
      return orderProcessMgr().createOrderSequenceNo();
    }
    catch (Exception e) {
      throw new CreateException("Order No could not be created.", e);
    }
  }

  public static String createOrderNo()
  {
    try {
      return orderProcessMgr().createOrderNo();
    }
    catch (Exception e) {
      throw new CreateException("Order No could not be created.", e);
    }
  }
}
