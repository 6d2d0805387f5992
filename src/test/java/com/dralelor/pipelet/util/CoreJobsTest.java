/*
 * Runs the core pipelets and script helpers through PipelineRunner: session currency, A/B/C branch
 * choice, customizable-settings checks, template rendering with profiling, geolocation, mappings
 * and seekable iterators. Each test reads the exit code or dictionary values from the Result. Some
 * tests also read state left on the current request and session after the run, which shows that
 * runs share that request. Tests that change global profiling state restore it in a finally block.
 */
package com.dralelor.pipelet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.internal.performance.PerformanceMgr;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;
import com.dralelor.core.quota.QuotaExceededException;
import com.dralelor.core.script.capi.adapter.Adapter;
import com.dralelor.kernel.Kernel;

/** The core jobs: A/B/C branches, session currency, customizable settings, templates, geolocation, mappings, seekable iterators. */
class CoreJobsTest
{
    private static String currency()
    {
        // Reads the currency of the current session, which the runs above changed.
        return Request.getCurrent().getSession().getCurrency().getMnemonic();
    }

    @Test
    void setSessionCurrency() throws Exception
    {
        // Switching to USD exits 1, and the session then holds USD.
        assertEquals(1, PipelineRunner.run("CurrencyCode=USD", "SetSessionCurrency").exit);
        assertEquals("USD", currency());
        // the session's own code is no change; codes are exact
        assertEquals(1, PipelineRunner.run("CurrencyCode=EUR", "SetSessionCurrency").exit);
        assertEquals(2, PipelineRunner.run("CurrencyCode=eur", "SetSessionCurrency").exit);
        // JPY is known but not allowed for the site: the session refuses it
        assertEquals(2, PipelineRunner.run("CurrencyCode=JPY", "SetSessionCurrency").exit);
        assertEquals("EUR", currency());
        // Without CurrencyCode the pipelet throws instead of returning an exit code.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("SetSessionCurrency"));
    }

    @Test
    void abcTest() throws Exception
    {
        // Branch1 has 0% and Branch2 has 100%, so B is always chosen. TestName echoes ABCTestName.
        Result r = PipelineRunner.run("ABCTest:Branch1Name=A:Branch1Percentage=0:Branch2Name=B:Branch2Percentage=100:ABCTestName=T:RestName=R");
        assertEquals(1, r.exit);
        assertEquals("T", r.get("TestName"));
        assertEquals("B", r.get("BranchName"));
    }

    @Test
    void abcTestBranchRules() throws Exception
    {
        String branches = ":Branch1Name=A:Branch1Percentage=0:Branch2Name=B:Branch2Percentage=100:RestName=R";
        // the dictionary overrides the configuration; "100%" is no number, so B is skipped
        assertEquals("A", PipelineRunner.run("Branch1Percentage=100", "ABCTest:Mode=Request" + branches).get("BranchName"));
        assertEquals("R", PipelineRunner.run("Branch2Percentage=100%", "ABCTest" + branches).get("BranchName"));
        // a branch without a name takes no range
        Result unnamed = PipelineRunner.run("ABCTest:Branch1Percentage=100:RestName=R");
        assertEquals("R", unnamed.get("BranchName"));
        assertNull(unnamed.get("TestName"));
        // each visitor falls into one range: over many sessions and requests both halves are taken
        int a = 0;
        // The runs alternate between Session and Request mode. The bounds 6 to 54 out of 60 are
        // wide, so a random 50/50 split passes while a fixed choice does not.
        for (int i = 0; i < 60; i++)
        {
            String mode = i % 2 == 0 ? "Session" : "Request";
            Object branch = PipelineRunner.run("ABCTest:Mode=" + mode + ":Branch1Name=A:Branch1Percentage=50:Branch2Name=B:Branch2Percentage=50:RestName=R")
                .get("BranchName");
            assertTrue("A".equals(branch) || "B".equals(branch));
            a += "A".equals(branch) ? 1 : 0;
        }
        assertTrue(a > 5 && a < 55, "A chosen " + a + " of 60 times");
    }

    @Test
    void abcTestOneInstancePerStep() throws Exception
    {
        // A run keeps one instance per step text, so its salt stays: a session keeps its branch, a new request picks anew.
        String branches = ":Branch1Name=A:Branch1Percentage=50:Branch2Name=B:Branch2Percentage=50";
        String session = "ABCTest" + branches;
        java.util.Set<Object> picked = new java.util.HashSet<>();
        for (int i = 0; i < 16; i++)
        {
            // The same step text appears three times in one run. First records the branch from the
            // first call, and the last call must agree with it.
            Result r = PipelineRunner.run(session, "First=@BranchName", session, session);
            assertEquals(r.get("First"), r.get("BranchName"));
            // Sixteen fresh Request-mode runs are expected to pick both branches at least once.
            picked.add(PipelineRunner.run("ABCTest:Mode=Request" + branches).get("BranchName"));
        }
        assertEquals(2, picked.size());
    }

    @Test
    void verifyCscSettings() throws Exception
    {
        // Valid JSON for the header area exits 1 with no error key.
        Result ok = PipelineRunner.run("CustomizableArea=header", "JsonString={\"color\": \"red\", \"layout\":\"wide\"}", "VerifyCscSettings");
        assertEquals(1, ok.exit);
        assertNull(ok.get("ErrorKey"));
        Result bad = PipelineRunner.run("CustomizableArea=header", "JsonString={\"color\":\"green\"}", "VerifyCscSettings");
        assertEquals(2, bad.exit);
        assertEquals("csc.error.invalidValue", bad.get("ErrorKey"));
        // The error parameters name the area, the setting and the rejected value.
        assertArrayEquals(new String[] {"header", "color", "green"}, (String[])bad.get("ErrorParams"));
        // The area body is unknown, footer has no color setting, and the truncated JSON is
        // reported as malformed.
        assertEquals("csc.error.unknownArea", PipelineRunner.run("CustomizableArea=body", "JsonString={}", "VerifyCscSettings").get("ErrorKey"));
        assertEquals("csc.error.unknownSetting",
            PipelineRunner.run("CustomizableArea=footer", "JsonString={\"color\":\"red\"}", "VerifyCscSettings").get("ErrorKey"));
        assertEquals("csc.error.malformedJson",
            PipelineRunner.run("CustomizableArea=footer", "JsonString={\"links\":\"on\"", "VerifyCscSettings").get("ErrorKey"));
        // A missing JsonString throws, and a numeric JsonString fails the cast to String.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("CustomizableArea=footer", "VerifyCscSettings"));
        assertThrows(ClassCastException.class, () -> PipelineRunner.run("CustomizableArea=footer", "JsonString=#5", "VerifyCscSettings"));
    }

    @Test
    void renderTemplate() throws Exception
    {
        // The template reads Name from the dictionary and the site name from the standard values,
        // and writes to the servlet response as text/html.
        Result r = PipelineRunner.run("Name=Ann", "X=dw.template.ISML.renderTemplate(greeting)", "Resp=@CurrentRequest.getServletResponse()",
            "Out=@Resp.getOutput()", "Type=@Resp.getContentType()");
        assertEquals("<p>Hello Ann from Sites-RefShop-Site</p>\n", r.get("Out"));
        assertEquals("text/html", r.get("Type"));
        // the script's parameters override the dictionary and the standard values
        Result p = PipelineRunner.run("Name=Ann", "P=new com.dralelor.core.script.capi.adapter.scriptobject.JSObject()", "X=@P.put(Name,Bob)",
            "Y=@P.put(CurrentDomain,home)", "Z=dw.template.ISML.renderTemplate(greeting,@P)", "Resp=@CurrentRequest.getServletResponse()",
            "Out=@Resp.getOutput()");
        assertEquals("<p>Hello Bob from home</p>\n", p.get("Out"));
        // A template path that does not exist throws IOException.
        assertThrows(IOException.class, () -> PipelineRunner.run("X=dw.template.ISML.renderTemplate(nowhere/missing)"));
    }

    @Test
    void renderTemplateProfilesControllerRequests() throws Exception
    {
        PerformanceMgr performanceMgr = Kernel.getInstance().getBean(PerformanceMgr.class);
        // Profiling mode 1 turns on sensor recording. The finally block sets it back to 0 so later
        // tests run unprofiled.
        performanceMgr.setProfilingMode(1);
        try
        {
            // The request is marked as a controller request named Home-Show before rendering,
            // which the profiler attributes and the sensor path below reflect.
            PipelineRunner.run("Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()", "C=@Req.setControllerRequest(true)",
                "N=@Req.putObject(ControllerName,Home-Show)", "X=dw.template.ISML.renderTemplate(greeting)");
            Request request = Request.getCurrent();
            assertEquals("greeting", request.getServletRequest().getAttribute("com.dralelor.pipelineProfiler.templatePath"));
            assertEquals("Home-Show", request.getServletRequest().getAttribute("com.dralelor.pipelineProfiler.pipelineName"));
            // The sensor key is site, controller name twice, the script module, the Template kind
            // and the template path, joined by '/'.
            String sensor = "Sites-RefShop-Site/Home-Show/Home-Show/dw.template.ISML/Template/greeting";
            // Each recorded value starts with the request id followed by ':'.
            assertTrue(performanceMgr.getSensors().get(sensor).getValues().get(0).startsWith(request.getRequestID() + ":"));
        }
        finally
        {
            performanceMgr.setProfilingMode(0);
        }
    }

    @Test
    void geolocation() throws Exception
    {
        Result r = PipelineRunner.run("G=!GeoLocation:berlin", "City=@G.getCity()", "Lat=@G.getLatitude()", "Region=@G.getRegionName()",
            "Country=@G.getCountryName()", "Available=@G.isAvailable()", "U=!GeoLocation:unknown", "UA=@U.isAvailable()");
        assertEquals("Berlin", r.get("City"));
        assertEquals(52.52, r.get("Lat"));
        assertEquals("Berlin", r.get("Region"));
        assertEquals("Germany", r.get("Country"));
        assertEquals(true, r.get("Available"));
        // An unknown location reports as not available instead of failing.
        assertEquals(false, r.get("UA"));
    }

    @Test
    void mappingMgr() throws Exception
    {
        // Mapping keys are '|'-joined parts. The row's days value comes back as the string "1",
        // and getFirst returns the first value, UPS. The key FR|express has no row, and the
        // carrier iterator holds three keys, starting with DE|standard.
        Result r = PipelineRunner.run("K=!MappingKey:DE|express", "Row=dw.util.MappingMgr.get(carrier,@K)", "Days=@Row.get(days)",
            "First=dw.util.MappingMgr.getFirst(carrier,@K)", "Names=dw.util.MappingMgr.getMappingNames()", "N=@Names.size()",
            "Other=!MappingKey:FR|express", "None=dw.util.MappingMgr.get(carrier,@Other)", "It=dw.util.MappingMgr.keyIterator(carrier)",
            "Count=@It.getCount()", "Key=@It.next()");
        assertEquals("1", r.get("Days"));
        assertEquals("UPS", r.get("First"));
        assertEquals(2, r.get("N"));
        assertNull(r.get("None"));
        assertEquals(3, r.get("Count"));
        assertEquals("DE|standard", r.get("Key"));
        // A null key is refused with NullArgumentException.
        assertThrows(NullArgumentException.class, () -> PipelineRunner.run("X=dw.util.MappingMgr.getFirst(carrier,@Nothing)"));
    }

    @Test
    void seekableIteratorOverQueryResults() throws Exception
    {
        // Two orders are created from gift baskets. The query passes #0 as the status value and
        // sorts by document number, descending.
        Result r = PipelineRunner.run("B=!Basket:gift", "O1=dw.order.OrderMgr.createOrder(@B)", "B2=!Basket:gift",
            "O2=dw.order.OrderMgr.createOrder(@B2)", "It=dw.order.OrderMgr.queryOrders(status = {0},documentNo desc,#0)", "Count=@It.getCount()",
            "F=@It.next()", "S=@It.next()");
        // Orders from other tests may also match, so only a lower bound on the count is safe.
        assertTrue((Integer)r.get("Count") >= 2);
        // newest first: the order made last, then the one before
        assertEquals(((Adapter<?>)r.get("O2")).__impl(), ((Adapter<?>)r.get("F")).__impl());
        assertEquals(((Adapter<?>)r.get("O1")).__impl(), ((Adapter<?>)r.get("S")).__impl());
    }

    @Test
    void seekableIterator() throws Exception
    {
        // forward(#1,#1) skips one key and limits the iterator to one, so next gives DE|express
        // and hasNext is then false. first() on the consumed iterator gives null. asList(#1,#5)
        // starts at index 1 and finds the 2 remaining keys of 3.
        Result r = PipelineRunner.run("It=dw.util.MappingMgr.keyIterator(carrier)", "X=@It.forward(#1,#1)", "A=@It.next()",
            "More=@It.hasNext()", "First=@It.first()", "It2=dw.util.MappingMgr.keyIterator(carrier)", "L=@It2.asList(#1,#5)",
            "Size=@L.size()", "It3=dw.util.MappingMgr.keyIterator(countryName)", "F=@It3.first()");
        assertEquals("DE|express", r.get("A"));
        assertEquals(false, r.get("More"));
        assertNull(r.get("First"));
        assertEquals(2, r.get("Size"));
        assertEquals("DE", r.get("F"));
        // Skipping all three keys leaves next with nothing to return.
        assertThrows(NoSuchElementException.class, () -> PipelineRunner.run("It=dw.util.MappingMgr.keyIterator(carrier)", "X=@It.forward(#3)",
            "Y=@It.next()"));
        // A negative start index is refused.
        assertThrows(IllegalArgumentException.class, () -> PipelineRunner.run("It=dw.util.MappingMgr.keyIterator(carrier)", "L=@It.asList(#-1,#2)"));
        // lists of 1000 or more are checked against the collection size quota (1500 in the data file)
        assertEquals(3, PipelineRunner.run("It=dw.util.MappingMgr.keyIterator(carrier)", "L=@It.asList(#0,#1500)", "S=@L.size()").get("S"));
        assertThrows(QuotaExceededException.class, () -> PipelineRunner.run("It=dw.util.MappingMgr.keyIterator(carrier)", "L=@It.asList(#0,#1501)"));
    }
}
