/*
 * Runs the order-center and order-management jobs and the dw.om and dw.oms script APIs through
 * PipelineRunner, then checks exit codes (1 or 2), dictionary results and the job configuration's
 * description text. `order` and `steps` assemble step arrays that create orders ahead of the job
 * steps. `feed` writes CSV import files into the folder from site data before an import job reads
 * them. `oms` switches the OMS flag for the site, and `omsOff` turns it back off after each test
 * so that state never leaks between tests. Orders, shipping orders and OMS records stay in place
 * across runs, so later runs in a test can look them up by number.
 */
package com.dralelor.pipelet.ordercenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.internal.job.JobConfigurationPO;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.component.transaction.oms.OMSConfiguration;
import com.dralelor.core.script.capi.adapter.scriptobject.JSObject;
import com.dralelor.kernel.SiteData;

import dw.om.OMFaultException;
import dw.om.inventory.InventoryAdviceResponse;
import dw.om.inventory.ItemInventoryResponse;
import dw.om.inventory.ItemSiteInventoryResponse;
import dw.om.shippingorders.ShippingOrderAdviceResponse;
import dw.om.shippingorders.ShippingOrderGetDetailResponse;
import dw.om.shippingorders.ShippingOrderRejectReasonResponse;
import dw.om.shippingorders.ShippingOrderSearchResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * The order-center and order-management jobs, run through the runner.
 */
class OrderCenterJobsTest
{
    /**
     * Resolved once, when the class loads, from the site preference. Import files, log files and
     * the bad/ subfolder all resolve against it.
     */
    private static final Path FOLDER = Paths.get(SiteData.get("preference.OrderCenterImportFolder"));

    private static PipelineRunner.Result run(String... steps) throws Exception
    {
        return PipelineRunner.run(steps);
    }

    /**
     * Sets the OMS flag on the site data domain. The change persists past the run until it is
     * reset.
     */
    private static void oms(boolean enabled)
    {
        OMSConfiguration.getInstance().setDralelorOMSEnabledForSite(DomainProvider.getInstance().getSiteDataDomain(), enabled);
    }

    /**
     * Creates the folder if needed and writes one record per line. An existing file of the same
     * name is overwritten.
     */
    private static void feed(String name, String... records) throws Exception
    {
        Files.createDirectories(FOLDER);
        Files.write(FOLDER.resolve(name), List.of(records));
    }

    /** Steps creating an order from a basket of the data file under the given number, placed or not. */
    private static String[] order(String basket, String orderNo, boolean placed)
    {
        // A placed order adds the PlaceOrder step. The unplaced variant stops after CreateOrder2.
        return placed ? new String[] {"Basket=!Basket:" + basket, "OrderNo=" + orderNo, "CreateOrder2", "PlaceOrder"}
            : new String[] {"Basket=!Basket:" + basket, "OrderNo=" + orderNo, "CreateOrder2"};
    }

    private static String[] steps(Object... parts)
    {
        // Flattens its arguments into one step list. String arrays are spread and any other part
        // is cast to String, so for example steps(order("gift", "X", true), "A") gives five steps.
        return Arrays.stream(parts).flatMap(p -> p instanceof String[] a ? Arrays.stream(a) : Stream.of((String)p)).toArray(String[]::new);
    }

    /**
     * Reads the text that the jobs wrote on the JobConfiguration loaded into the dictionary.
     */
    private static String description(PipelineRunner.Result r)
    {
        return ((JobConfigurationPO)r.get("JobConfiguration")).getDescription();
    }

    @AfterEach
    void omsOff()
    {
        // Runs even when a test fails, so the next test starts with OMS disabled.
        oms(false);
    }

    @Test
    void createOrderNoWithOms() throws Exception
    {
        oms(true);
        // The first number is copied to First before the second CreateOrderNo overwrites OrderNo.
        PipelineRunner.Result r = run("CreateOrderNo", "First=@OrderNo", "CreateOrderNo");
        String first = (String)r.get("First");
        String second = (String)r.get("OrderNo");
        assertEquals(1, r.exit);
        // Both numbers have ten digits, so comparing the strings matches comparing the numbers.
        assertTrue(first.matches("\\d{10}"), first);
        assertTrue(first.compareTo(second) < 0, first + " before " + second);
    }

    @Test
    void inventoryMgr() throws Exception
    {
        // Items splits into two ids on ';' and Sites into one. The advice request asks for 3 of
        // shirt-red and 9 of shirt-blue, in that order.
        PipelineRunner.Result r = run("Item=dw.om.inventory.InventoryMgr.getItemInventory(shirt-blue)",
            "Items=org.apache.commons.lang3.StringUtils.split(shirt-blue;hat-straw,;)",
            "Sites=org.apache.commons.lang3.StringUtils.split(WH-West,;)",
            "Both=dw.om.inventory.InventoryMgr.getItemSiteInventory(@Items,@Sites)",
            "Req=new dw.om.inventory.InventoryAdviceRequest()",
            "X=@Req.addItem(shirt-red,#3)", "Y=@Req.addItem(shirt-blue,#9)",
            "Advice=dw.om.inventory.InventoryMgr.executeAdvice(@Req)");
        ItemInventoryResponse item = (ItemInventoryResponse)r.get("Item");
        // ATS 6 is the sum of the per-site quantities, 5 + 1.
        assertEquals(6, item.getAts());
        assertEquals(Map.of("WH-East", 5, "WH-West", 1), item.getSites());
        assertEquals(List.of(Map.of("item", "shirt-blue", "site", "WH-West", "quantity", 1), Map.of("item", "hat-straw", "site", "WH-West", "quantity", 10)),
            ((ItemSiteInventoryResponse)r.get("Both")).getEntries());
        List<Map<String, Object>> lines = ((InventoryAdviceResponse)r.get("Advice")).getLines();
        assertEquals("WH-West", lines.get(0).get("site"));
        // The advice keeps request order. The second line, the 9 of shirt-blue, gets no site.
        assertNull(lines.get(1).get("site"));

        // An unknown item comes back as a 404 fault whose message names the item.
        OMFaultException fault = assertThrows(OMFaultException.class, () -> run("I=dw.om.inventory.InventoryMgr.getItemInventory(no such/item)"));
        assertEquals(404, fault.getStatus());
        assertTrue(fault.getMessage().contains("no such/item"), fault.getMessage());
    }

    @Test
    void siteExpansionTypesEnum() throws Exception
    {
        PipelineRunner.Result r = run("E=dw.om.common.SiteExpansionTypesEnum.__valueOf(SITEHOURRULES)", "Key=@E.toString()");
        assertEquals("SITEHOURRULES", r.get("Key"));
        // __valueOf is case sensitive: the lower-case key throws.
        assertThrows(IllegalStateException.class, () -> run("E=dw.om.common.SiteExpansionTypesEnum.__valueOf(sitehourrules)"));
    }

    @Test
    void exportToOrderCenter() throws Exception
    {
        // With OMS off, the export still exits 1 but creates no sales order, and the export status
        // stays 0.
        PipelineRunner.Result r = run(steps(order("gift", "EXP-1", true), "ExportToOrderCenter", "SO=dw.oms.OMS.getSalesOrder(EXP-1)"));
        assertEquals(1, r.exit);
        assertNull(r.get("SO"));
        assertEquals(0, ((Order)r.get("Order")).getExportStatus());

        oms(true);
        r = run(steps(order("gift", "EXP-2", true), "ExportToOrderCenter", "SO=dw.oms.OMS.getSalesOrder(EXP-2)"));
        assertEquals(1, r.exit);
        // With OMS on, the exported sales order lists the gift basket's one item and starts as
        // NEW.
        assertEquals(Set.of("hat-straw"), map(map(r.get("SO")).get("items")).keySet());
        assertEquals("NEW", map(r.get("SO")).get("status"));
        assertEquals(dw.order.Order.EXPORT_STATUS_EXPORTED, ((Order)r.get("Order")).getExportStatus());

        // A run with no order in the dictionary exits 2.
        assertEquals(2, run("ExportToOrderCenter").exit);
    }

    @Test
    void createShippingOrders() throws Exception
    {
        // CSO-1 is placed and CSO-2 is not. The job runs three times against the same
        // JobConfiguration: it creates a shipping order for CSO-1, skips CSO-1 the second time
        // because it is already handled, and skips the unplaced CSO-2.
        PipelineRunner.Result r = run(steps(order("gift", "CSO-1", true), order("gift", "CSO-2", false),
            "JobConfiguration=!JobConfiguration:CreateShippingOrders", "QueryString=documentNo = CSO-1", "CreateShippingOrders", "A=@JobConfiguration.getDescription()",
            "CreateShippingOrders", "B=@JobConfiguration.getDescription()", "QueryString=documentNo = CSO-2", "CreateShippingOrders",
            "SO1=dw.oms.OMS.getShippingOrders(CSO-1)", "SO2=dw.oms.OMS.getShippingOrders(CSO-2)"));
        assertEquals(1, r.exit);
        assertTrue(((String)r.get("A")).endsWith(" 1 order(s) processed. created: 1"), (String)r.get("A"));
        // Each run appends its own text to the description, so the end holds all three results in
        // order.
        assertTrue(description(r).endsWith("created: 1 1 order(s) processed. skipped: 1 1 order(s) processed. skipped: 1"), description(r));
        // The first shipping order of an order is numbered "<orderNo>-1".
        assertEquals("CSO-1-1", map(((List<?>)r.get("SO1")).get(0)).get("shippingOrderNo"));
        assertEquals(List.of(), r.get("SO2"));

        // A query term without an operator and value fails the job with exit 2.
        r = run("JobConfiguration=!JobConfiguration:CreateShippingOrders", "QueryString=documentNo", "CreateShippingOrders");
        assertEquals(2, r.exit);
        assertTrue(description(r).endsWith(" unsupported query term: documentNo"), description(r));
        // Without a JobConfiguration in the dictionary, the pipelet itself throws.
        assertThrows(PipeletExecutionException.class, () -> run("CreateShippingOrders"));
    }

    @Test
    void returnImport() throws Exception
    {
        oms(true);
        // Three records: a return of 1 on RET-1, which succeeds, then a return of 5 on the same
        // order, and a return on the unknown RET-9. The last two fail.
        feed("Return-RET.csv", "RET-1,hat-straw,1", "RET-1,hat-straw,5", "RET-9,hat-straw,1");
        PipelineRunner.Result r = run(steps(order("gift", "RET-1", true), "ExportToOrderCenter",
            "JobConfiguration=!JobConfiguration:ReturnImport", "ReturnImport", "SO=dw.oms.OMS.getSalesOrder(RET-1)"));
        // Any failed record makes the exit 2, while the good records still apply.
        assertEquals(2, r.exit);
        Path bad = FOLDER.resolve("bad/Return-RET.csv.bad");
        assertTrue(description(r).endsWith(" Processed 3 return(s). 2 with failure. Logfile: Import-Return.log BadFile: " + bad), description(r));
        // Only the failed records are copied to the .bad file under bad/.
        assertEquals(List.of("RET-1,hat-straw,5", "RET-9,hat-straw,1"), Files.readAllLines(bad));
        assertEquals(Map.of("hat-straw", 1), map(map(r.get("SO")).get("returns")));

        // The previous run consumed the file, so this run finds nothing to import and exits 1.
        r = run("JobConfiguration=!JobConfiguration:ReturnImport", "ReturnImport");
        assertEquals(1, r.exit);
        assertTrue(description(r).endsWith(" No import file to be processed."), description(r));
        assertThrows(PipeletExecutionException.class, () -> run("ReturnImport"));
    }

    @Test
    void updateShippingOrders() throws Exception
    {
        // Two status records for the same shipping order: SHIPPED applies and LOST fails, so the
        // order stays SHIPPED.
        feed("ShippingOrderStatus-USO.csv", "USO-1-1,SHIPPED", "USO-1-1,LOST");
        PipelineRunner.Result r = run(steps(order("gift", "USO-1", true), "JobConfiguration=!JobConfiguration:UpdateShippingOrders",
            "QueryString=documentNo = USO-1", "CreateShippingOrders", "UpdateShippingOrders", "SO=dw.oms.OMS.getShippingOrders(USO-1)"));
        assertEquals(2, r.exit);
        assertTrue(description(r).endsWith(" Processed 2 shipping order(s). 1 with failure. Logfile: Import-ShippingOrderStatus.log BadFile: "
            + FOLDER.resolve("bad/ShippingOrderStatus-USO.csv.bad")), description(r));
        assertEquals("SHIPPED", map(((List<?>)r.get("SO")).get(0)).get("status"));

        // A positive ConcurrencyCount in the dictionary is accepted.
        r = run("JobConfiguration=!JobConfiguration:UpdateShippingOrders", "ConcurrencyCount=#2", "UpdateShippingOrders");
        assertEquals(1, r.exit);
        assertTrue(description(r).endsWith(" No import file to be processed."), description(r));
        // A ConcurrencyCount of 0 passed through the job parameter map fails validation with exit
        // 2.
        r = run("JobConfiguration=!JobConfiguration:UpdateShippingOrders", "CurrentJobParameterMap=java.util.Collections.singletonMap(ConcurrencyCount,0)",
            "UpdateShippingOrders");
        assertEquals(2, r.exit);
        assertTrue(description(r).endsWith(" ConcurrencyCount must be > 0, was: 0"), description(r));
    }

    @Test
    void omsScriptApi() throws Exception
    {
        oms(true);
        // The customer's number is captured first. The order is exported to OMS and then assigned
        // to the customer. Sales orders are listed before and after the assignment, and the order
        // then gets a shipping order through the job.
        PipelineRunner.Result r = run(steps("Login=oms-api@example.com", "Password=Secret123", "CreateCustomer", "P=@Customer.getProfile()", "No=@P.getCustomerNo()",
            order("gift", "OMS-1", true), "ExportToOrderCenter", "Before=dw.oms.OMS.getSalesOrders(@Customer)",
            "Assigned=dw.oms.OMS.assignCustomer(OMS-1,@Customer)", "After=dw.oms.OMS.getSalesOrders(@Customer)",
            "JobConfiguration=!JobConfiguration:CreateShippingOrders", "QueryString=documentNo = OMS-1", "CreateShippingOrders",
            "SO=dw.oms.OMS.getShippingOrders(OMS-1)", "None=dw.oms.OMS.getShippingOrders(OMS-2)"));
        assertEquals(List.of(), r.get("Before"));
        // assignCustomer returns the sales order, which now carries the customer's number.
        assertEquals(r.get("No"), map(r.get("Assigned")).get("customerNo"));
        assertEquals("OMS-1", map(((List<?>)r.get("After")).get(0)).get("orderNo"));
        assertEquals(1, ((List<?>)r.get("After")).size());
        assertEquals("OMS-1-1", map(((List<?>)r.get("SO")).get(0)).get("shippingOrderNo"));
        assertEquals(List.of(), r.get("None"));

        // Assigning an order that was never exported, and listing for a customer key that is
        // unset, both throw NullPointerException.
        assertThrows(NullPointerException.class, () -> run(steps("Login=oms-api2@example.com", "Password=Secret123", "CreateCustomer",
            "A=dw.oms.OMS.assignCustomer(OMS-2,@Customer)")));
        assertThrows(NullPointerException.class, () -> run("A=dw.oms.OMS.getSalesOrders(@Missing)"));
    }

    @Test
    void shippingOrderMgr() throws Exception
    {
        // Exp comes from ArrayUtils.add on a null array, so it is a one-element array holding the
        // ITEMS expansion. The shipping order is read plain, read expanded, searched, bound to
        // WMS-A, unbound, and then asked for advice.
        PipelineRunner.Result r = run(steps(order("gift", "SOM-1", true), "JobConfiguration=!JobConfiguration:CreateShippingOrders",
            "QueryString=documentNo = SOM-1", "CreateShippingOrders",
            "Keys=org.apache.commons.lang3.StringUtils.split(SOM-1-1,;)", "Plain=dw.om.shippingorders.ShippingOrderMgr.get(@Keys)",
            "E=dw.om.common.ShippingOrderExpansionTypesEnum.__valueOf(ITEMS)", "Exp=org.apache.commons.lang3.ArrayUtils.add(@Missing,@E)",
            "Full=dw.om.shippingorders.ShippingOrderMgr.get(@Keys,@Exp)",
            "Search=new dw.om.shippingorders.ShippingOrderSearchRequest()", "X=@Search.setSalesOrderNo(SOM-1)",
            "Found=dw.om.shippingorders.ShippingOrderMgr.search(@Search)",
            "Bind=new dw.om.common.SyncBindRequest()", "X=@Bind.setClientId(WMS-A)", "X=@Bind.addShippingOrderNo(SOM-1-1)",
            "X=dw.om.shippingorders.ShippingOrderMgr.bind(@Bind)", "Bound=dw.om.shippingorders.ShippingOrderMgr.get(@Keys)",
            "Unbind=new dw.om.common.SyncUnbindRequest()", "X=@Unbind.setClientId(WMS-A)", "X=@Unbind.addShippingOrderNo(SOM-1-1)",
            "X=dw.om.shippingorders.ShippingOrderMgr.unbind(@Unbind)", "Unbound=dw.om.shippingorders.ShippingOrderMgr.get(@Keys)",
            "Reasons=dw.om.shippingorders.ShippingOrderMgr.getRejectReasons()",
            "Ask=new dw.om.shippingorders.ShippingOrderAdviceRequest()", "X=@Ask.addShippingOrderNo(SOM-1-1)",
            "Advice=dw.om.shippingorders.ShippingOrderMgr.executeAdvice(@Ask)"));
        Map<String, Object> plain = ((ShippingOrderGetDetailResponse)r.get("Plain")).getShippingOrders().get(0);
        assertEquals("SOM-1", plain.get("salesOrderNo"));
        assertEquals("WAREHOUSE", plain.get("status"));
        // Without the ITEMS expansion, the detail has no items.
        assertNull(plain.get("items"));
        assertEquals(Set.of("hat-straw"), ((Map<?, ?>)((ShippingOrderGetDetailResponse)r.get("Full")).getShippingOrders().get(0).get("items")).keySet());
        assertEquals(1, ((ShippingOrderSearchResponse)r.get("Found")).getTotal());
        assertEquals("WMS-A", ((ShippingOrderGetDetailResponse)r.get("Bound")).getShippingOrders().get(0).get("boundTo"));
        // After unbind, boundTo is cleared again.
        assertNull(((ShippingOrderGetDetailResponse)r.get("Unbound")).getShippingOrders().get(0).get("boundTo"));
        assertEquals(List.of("OUT_OF_STOCK", "DAMAGED", "ADDRESS_INVALID"), ((ShippingOrderRejectReasonResponse)r.get("Reasons")).getRejectReasons());
        assertEquals("WH-West", ((ShippingOrderAdviceResponse)r.get("Advice")).getLines().get(0).get("site"));

        // The shipping order from the earlier run is free after its unbind. The first bind in this
        // run takes it, and a bind by a second client then conflicts with 409.
        OMFaultException conflict = assertThrows(OMFaultException.class, () -> run(steps("Bind=new dw.om.common.SyncBindRequest()",
            "X=@Bind.setClientId(WMS-A)", "X=@Bind.addShippingOrderNo(SOM-1-1)", "X=dw.om.shippingorders.ShippingOrderMgr.bind(@Bind)",
            "X=@Bind.setClientId(WMS-B)", "X=dw.om.shippingorders.ShippingOrderMgr.bind(@Bind)")));
        assertEquals(409, conflict.getStatus());
        // One unknown key among the requested keys fails the whole get with 404.
        OMFaultException unknown = assertThrows(OMFaultException.class, () -> run("Keys=org.apache.commons.lang3.StringUtils.split(SOM-1-1;SOM-9,;)",
            "D=dw.om.shippingorders.ShippingOrderMgr.get(@Keys)"));
        assertEquals(404, unknown.getStatus());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object jsObject)
    {
        // Script objects are turned into string maps, and plain values are cast unchecked. A value
        // that is neither fails when it is used as a map.
        return jsObject instanceof JSObject js ? js.getStringMap() : (Map<String, Object>)jsObject;
    }

    @Test
    void orderItemShippingOrdersAndReturns() throws Exception
    {
        oms(true);
        // Two feeds for the same order: a return of 1 and a cancellation of its shipping order
        // OIT-1-1.
        feed("Return-OIT.csv", "OIT-1,hat-straw,1");
        feed("ShippingOrderStatus-OIT.csv", "OIT-1-1,CANCELLED");
        PipelineRunner.Result r = run(steps(order("gift", "OIT-1", true), "ExportToOrderCenter", "JobConfiguration=!JobConfiguration:CreateShippingOrders",
            "QueryString=documentNo = OIT-1", "CreateShippingOrders", "I=!OrderItem:OIT-1-default-1", "SOI=@I.getShippingOrderItem()",
            "L=@I.getShippingOrderItems(false)", "Open=@L.size()", "ReturnImport", "UpdateShippingOrders", "Q=@I.getReturnedQuantity()", "Returned=@Q.getValue()",
            "L=@I.getShippingOrderItems(false)", "Left=@L.size()", "L=@I.getShippingOrderItems(true)", "All=@L.size()"));
        assertTrue(r.get("SOI").toString().contains("OIT-1-1"), r.get("SOI").toString());
        // Before the imports, the item has one shipping order item. After them, one unit is
        // returned, the list from getShippingOrderItems(false) is empty, and the list from
        // getShippingOrderItems(true) still holds the cancelled item.
        assertEquals(List.of(1, 1.0, 0, 1), List.of(r.get("Open"), r.get("Returned"), r.get("Left"), r.get("All")));
    }

    @Test
    void importLogHoldsBadRecords() throws Exception
    {
        // A record for an unknown order is written to the import log along with the record itself.
        feed("Return-LOG.csv", "LOG-9,hat-straw,1");
        PipelineRunner.Result r = run("JobConfiguration=!JobConfiguration:ReturnImport", "ReturnImport");
        assertTrue(description(r).contains(" Logfile: Import-Return.log "), description(r));
        assertTrue(Files.readString(FOLDER.resolve("Import-Return.log")).contains("unknown order LOG-9: LOG-9,hat-straw,1"));
    }
}
