/*
 * Runs the coupon, source-code and campaign-import pipelets through PipelineRunner and checks the
 * Status each leaves, the run's exit code and the dictionary entries written. Most tests chain
 * several calls in one run and copy each Status to its own key, since the next call replaces
 * Status. In these tests, exit 1 goes with a run whose last step succeeded and exit 2 with one
 * ending on an error status. The import tests replace the site's campaigns, which is why
 * customerGroupQualifier imports an empty file in finally.
 */
package com.dralelor.pipelet.campaign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.core.capi.common.Status;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;
import com.dralelor.component.impex.capi.helper.ImportPipeletHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The coupon, source-code and campaign-import jobs, run through the runner on the data file's campaign block.
 */
public class CampaignJobsTest
{
    private static String code(Result r)
    {
        // Reads the error code of the last Status the run left under the Status key.
        return ((Status)r.get("Status")).getCode();
    }

    private static String text(Result r, String key)
    {
        // String.valueOf turns a missing key into "null" instead of throwing.
        return String.valueOf(r.get(key));
    }

    @Test
    public void addCouponToBasket() throws Exception
    {
        // Status is copied after each call because the next AddCouponToBasket replaces it; the
        // final call's status stays under Status and is read through code(r).
        Result r = PipelineRunner.run("Basket=!Basket:two-shirts", "CouponCode=SUMMER10", "AddCouponToBasket", "S1=@Status", "Cli=@CouponLineItem",
            "AddCouponToBasket", "S2=@Status", "CouponCode=NOPE", "AddCouponToBasket", "S3=@Status", "CouponCode=CLOSED1", "AddCouponToBasket");
        assertEquals(Status.OK, ((Status)r.get("S1")).getStatus());
        assertNotNull(r.get("Cli"));
        assertEquals("COUPON_ALREADY_APPLIED", ((Status)r.get("S2")).getCode());
        assertEquals("COUPON_UNKNOWN", ((Status)r.get("S3")).getCode());
        // The run ends on the CLOSED1 error, so it exits with 2 even though the earlier calls went
        // through.
        assertEquals(2, r.exit);
        assertEquals("COUPON_NOT_REDEEMABLE", code(r));
        // Without a Basket in the run, the pipelet throws instead of returning an error status.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("CouponCode=SUMMER10", "AddCouponToBasket"));
    }

    @Test
    public void addCouponToBasket2() throws Exception
    {
        // each status the coupon manager can give, on one basket
        String[][] cases = { { "CLOSED1", "COUPON_DISABLED" }, { "FULL1", "REDEMPTION_LIMIT_EXCEEDED" }, { "WINTER1", "NO_ACTIVE_PROMOTION" },
            { "NOPE", "COUPON_CODE_UNKNOWN" }, { "SUMMER10-C", "COUPON_CODE_ALREADY_REDEEMED" }, { "SUMMER10-B", null },
            { "SUMMER10-B", "COUPON_CODE_ALREADY_IN_BASKET" }, { "SUMMER10", "COUPON_ALREADY_IN_BASKET" } };
        // Builds one run that, for each case, sets the code, calls the pipelet and saves Status as
        // S plus the case index; for example, the sixth case saves S5.
        List<String> steps = new ArrayList<>(List.of("Basket=!Basket:greedy"));
        for (int i = 0; i < cases.length; i++)
        {
            steps.addAll(List.of("CouponCode=" + cases[i][0], "AddCouponToBasket2", "S" + i + "=@Status"));
        }
        Result r = PipelineRunner.run(steps.toArray(new String[0]));
        for (int i = 0; i < cases.length; i++)
        {
            // The coupon code is the failure message, so a failing case names itself. SUMMER10-B
            // appears twice: first with a null code for success, then ALREADY_IN_BASKET.
            assertEquals(cases[i][1], ((Status)r.get("S" + i)).getCode(), cases[i][0]);
        }
        assertNotNull(r.get("CouponLineItem"));
        // No CouponCode is set here, so the pipelet throws.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Basket=!Basket:greedy", "AddCouponToBasket2"));
    }

    @Test
    public void setSourceCode() throws Exception
    {
        Result r = PipelineRunner.run("SourceCode=SPRING-B", "SetSourceCode", "Info=@SourceCodeInfo");
        assertEquals(1, r.exit);
        assertEquals(Status.OK, ((Status)r.get("Status")).getStatus());

        // Unknown and inactive codes each exit with 2, but with different error codes.
        r = PipelineRunner.run("SourceCode=NOPE", "SetSourceCode");
        assertEquals(2, r.exit);
        assertEquals("CODE_INVALID", code(r));
        r = PipelineRunner.run("SourceCode=GONE", "SetSourceCode");
        assertEquals(2, r.exit);
        assertEquals("CODE_INACTIVE", code(r));

        // null clears the code: the redirect then goes home
        r = PipelineRunner.run("SourceCode=SPRING", "SetSourceCode", "SourceCode=@Missing", "SetSourceCode", "SourceCodeRedirectURL");
        assertEquals(1, r.exit);
        assertNull(r.get("SourceCodeInfo"));
        assertEquals("/home", r.get("Location"));
    }

    @Test
    public void sourceCodeRedirectURL() throws Exception
    {
        // the group's own redirect, the active default, an inactive group's own redirect, an unknown code
        String[][] cases = { { "SPRING", "/category/spring" }, { "PRESS", "/category/new-arrivals" }, { "RETIRED", "/sorry" }, { "NOPE", "/home" } };
        for (String[] c : cases)
        {
            // Each case gets its own run, so the source code set in one case cannot carry into the
            // next.
            Result r = PipelineRunner.run("SourceCode=" + c[0], "SetSourceCode", "SourceCodeRedirectURL");
            assertEquals(1, r.exit, c[0]);
            assertEquals(c[1], r.get("Location"), c[0]);
        }
        // an inactive group without redirect and no inactive default: the info is written, the location is not
        Result r = PipelineRunner.run("SourceCode=GONE", "SetSourceCode", "SourceCodeRedirectURL");
        // The redirect step fails here, yet the info written by SetSourceCode stays in the result.
        assertEquals(2, r.exit);
        assertNotNull(r.get("SourceCodeInfo"));
        assertNull(r.get("Location"));
    }

    @Test
    public void sourceCodeInfo() throws Exception
    {
        Result r = PipelineRunner.run("SourceCode=PRESS", "SetSourceCode", "SourceCodeRedirectURL", "Code=@SourceCodeInfo.getCode()",
            "St=@SourceCodeInfo.getStatus()", "Group=@SourceCodeInfo.getGroup()", "Redirect=@SourceCodeInfo.getRedirect()");
        assertEquals("PRESS", r.get("Code"));
        // The assertions tie status 2 to PRESS, 1 to GONE and 0 to NOPE.
        assertEquals(2, r.get("St"));
        assertNotNull(r.get("Group"));
        assertTrue(text(r, "Redirect").contains("/category/new-arrivals"));

        r = PipelineRunner.run("SourceCode=GONE", "SetSourceCode", "SourceCodeRedirectURL", "St=@SourceCodeInfo.getStatus()",
            "Redirect=@SourceCodeInfo.getRedirect()");
        assertEquals(1, r.get("St"));
        assertNull(r.get("Redirect"));
        r = PipelineRunner.run("SourceCode=NOPE", "SetSourceCode", "SourceCodeRedirectURL", "St=@SourceCodeInfo.getStatus()",
            "Group=@SourceCodeInfo.getGroup()");
        assertEquals(0, r.get("St"));
        assertNull(r.get("Group"));
    }

    private static Result importFile(String name, String mode, String content) throws Exception
    {
        // The file goes into the directory the import helper reads from, created first if absent;
        // a file of the same name is overwritten.
        Path dir = ImportPipeletHelper.getImportDirectory();
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(name), content);
        // After the import, the same run looks up both campaigns and both promotions through both
        // managers, so a null entry shows what the import left out or removed.
        return PipelineRunner.run("ImportFile=" + name, "ImportMode=" + mode,
            "ChannelDomainName=" + DomainProvider.getInstance().getSiteDomain().getDomainName(), "ImportCampaigns",
            "C1=dw.campaign.CampaignMgr.getCampaignByID(imported1)", "C2=dw.campaign.PromotionMgr.getCampaign(imported2)",
            "P1=dw.campaign.PromotionMgr.getPromotion(imp1)", "P2=dw.campaign.CampaignMgr.getPromotionByID(imp2)");
    }

    @Test
    public void importCampaigns() throws Exception
    {
        Result r = importFile("campaigns1.properties", "REPLACE",
            "campaign.imported1.from=2020-01-01\npromotion.imp1.class=ORDER\npromotion.imp1.campaigns=imported1,summer\npromotion.imp1.percent=3\n");
        // The import status is compared as text, through its string form.
        assertEquals(1, r.exit);
        assertEquals("IMPEX_NO_ERROR", text(r, "Status"));
        assertNotNull(r.get("C1"));
        assertNotNull(r.get("P1"));

        // a second REPLACE import replaces the first
        r = importFile("campaigns2.properties", "REPLACE", "campaign.imported2.enabled=true\npromotion.imp2.class=SHIPPING\npromotion.imp2.campaigns=imported2\n");
        assertEquals(1, r.exit);
        assertNull(r.get("C1"));
        assertNull(r.get("P1"));
        assertNotNull(r.get("C2"));
        assertNotNull(r.get("P2"));

        // an unsupported mode, a file naming an unknown campaign, a missing file: error status, the last import stays
        r = importFile("campaigns3.properties", "UPDATE", "campaign.imported1.enabled=true\n");
        assertEquals(2, r.exit);
        assertEquals("IMPEX_UNSUPPORTED_MODE_ERROR", text(r, "Status"));
        r = importFile("campaigns4.properties", "REPLACE", "promotion.imp1.class=ORDER\npromotion.imp1.campaigns=nowhere\n");
        assertEquals(2, r.exit);
        assertEquals("IMPEX_INVALID_DATA_ERROR", text(r, "Status"));
        // C2 surviving shows the failed import left the previous REPLACE in place.
        assertNotNull(r.get("C2"));
        // Runs without importFile, so no file is written and the named file does not exist.
        r = PipelineRunner.run("ImportFile=none.properties", "ImportMode=REPLACE", "ImportCampaigns");
        assertEquals(2, r.exit);
        assertEquals("IMPEX_FILE_NOT_FOUND_ERROR", text(r, "Status"));
    }

    @Test
    public void customerGroupQualifier() throws Exception
    {
        // an order promotion for Regulars, active now: dora is in Regulars by the data file, erin is not
        try
        {
            assertEquals(1, importFile("regulars.properties", "REPLACE", "campaign.regulars.enabled=true\npromotion.impreg.class=ORDER\n"
                + "promotion.impreg.campaigns=regulars\npromotion.impreg.percent=50\npromotion.impreg.customerGroups=Regulars\n").exit);
            for (String login : List.of("dora", "erin"))
            {
                Result r = PipelineRunner.run("Login=" + login, "Password=secret123", "CreateCustomer", "Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()",
                    "Ses=@Req.getSession()", "X=@Ses.setCustomer(@Customer)", "B=!Basket:" + login + "-cart", "D=dw.campaign.PromotionMgr.getDiscounts(@B)");
                // Only dora's discounts mention impreg; the same steps run for both logins.
                assertEquals(login.equals("dora"), text(r, "D").contains("impreg"), login);
            }
        }
        finally
        {
            // The empty REPLACE import runs even if an assertion fails, clearing the 50 percent
            // promotion and every other imported campaign before other tests run.
            importFile("empty.properties", "REPLACE", "");
        }
    }
}
