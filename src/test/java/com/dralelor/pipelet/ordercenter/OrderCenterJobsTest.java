package com.dralelor.pipelet.ordercenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.internal.job.JobConfigurationPO;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.component.transaction.oms.OMSConfiguration;
import com.dralelor.kernel.SiteData;

import dw.om.OMFaultException;
import dw.om.inventory.InventoryAdviceResponse;
import dw.om.inventory.ItemInventoryResponse;
import dw.om.inventory.ItemSiteInventoryResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

/**
 * The order-center and order-management jobs, run through the runner.
 */
class OrderCenterJobsTest
{
    private static final Path FOLDER = Paths.get(SiteData.get("preference.OrderCenterImportFolder"));

    private static PipelineRunner.Result run(String... steps) throws Exception
    {
        return PipelineRunner.run(steps);
    }

    private static void oms(boolean enabled)
    {
        OMSConfiguration.getInstance().setDralelorOMSEnabledForSite(DomainProvider.getInstance().getSiteDataDomain(), enabled);
    }

    private static void feed(String name, String... records) throws Exception
    {
        Files.createDirectories(FOLDER);
        Files.write(FOLDER.resolve(name), List.of(records));
    }

    private static String description(PipelineRunner.Result r)
    {
        return ((JobConfigurationPO)r.get("JobConfiguration")).getDescription();
    }

    @AfterEach
    void omsOff()
    {
        oms(false);
    }

    @Test
    void createOrderNoWithOms() throws Exception
    {
        oms(true);
        PipelineRunner.Result r = run("CreateOrderNo", "First=@OrderNo", "CreateOrderNo");
        String first = (String)r.get("First");
        String second = (String)r.get("OrderNo");
        assertEquals(1, r.exit);
        assertTrue(first.matches("\\d{10}"), first);
        assertTrue(first.compareTo(second) < 0, first + " before " + second);
    }

    @Test
    void inventoryMgr() throws Exception
    {
        PipelineRunner.Result r = run("Item=dw.om.inventory.InventoryMgr.getItemInventory(shirt-blue)",
            "Items=org.apache.commons.lang3.StringUtils.split(shirt-blue;hat-straw,;)",
            "Sites=org.apache.commons.lang3.StringUtils.split(WH-West,;)",
            "Both=dw.om.inventory.InventoryMgr.getItemSiteInventory(@Items,@Sites)",
            "Cls=java.lang.Class.forName(dw.om.inventory.InventoryAdviceRequest)",
            "Req=org.springframework.beans.BeanUtils.instantiateClass(@Cls)",
            "X=@Req.addItem(shirt-red,#3)", "Y=@Req.addItem(shirt-blue,#9)",
            "Advice=dw.om.inventory.InventoryMgr.executeAdvice(@Req)");
        ItemInventoryResponse item = (ItemInventoryResponse)r.get("Item");
        assertEquals(6, item.getAts());
        assertEquals(Map.of("WH-East", 5, "WH-West", 1), item.getSites());
        assertEquals(List.of(Map.of("item", "shirt-blue", "site", "WH-West", "quantity", 1), Map.of("item", "hat-straw", "site", "WH-West", "quantity", 10)),
            ((ItemSiteInventoryResponse)r.get("Both")).getEntries());
        List<Map<String, Object>> lines = ((InventoryAdviceResponse)r.get("Advice")).getLines();
        assertEquals("WH-West", lines.get(0).get("site"));
        assertNull(lines.get(1).get("site"));

        OMFaultException fault = assertThrows(OMFaultException.class, () -> run("I=dw.om.inventory.InventoryMgr.getItemInventory(no such/item)"));
        assertEquals(404, fault.getStatus());
        assertTrue(fault.getMessage().contains("no such/item"), fault.getMessage());
    }

    @Test
    void siteExpansionTypesEnum() throws Exception
    {
        PipelineRunner.Result r = run("E=dw.om.common.SiteExpansionTypesEnum.__valueOf(SITEHOURRULES)", "Key=@E.toString()");
        assertEquals("SITEHOURRULES", r.get("Key"));
        assertThrows(IllegalStateException.class, () -> run("E=dw.om.common.SiteExpansionTypesEnum.__valueOf(sitehourrules)"));
    }

    @Test
    void returnImportWithoutFeed() throws Exception
    {
        PipelineRunner.Result r = run("JobConfiguration=!JobConfiguration:ReturnImport", "ReturnImport");
        assertEquals(1, r.exit);
        assertTrue(description(r).endsWith(" No import file to be processed."), description(r));
        assertThrows(PipeletExecutionException.class, () -> run("ReturnImport"));
    }
}
