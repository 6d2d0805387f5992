/*
 * Drives the catalog, search, price, inventory, content and promotion pipelets and script calls
 * through PipelineRunner.run. The runner takes its steps in order: Key=value puts a value in the
 * pipeline dictionary, @Key reads one back, #n gives a number, !Type:id loads an object, and a
 * bare name runs a pipelet. Each test then reads its results from the returned Result by key, and
 * from its exit, where 1 is the success exit and 2 the error exit. All expected figures rest on
 * the catalog, price books and content of the site data file. The one test that swaps in its own
 * data file resets SiteData afterwards.
 */
package com.dralelor.pipelet.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dralelor.beehive.bts.capi.orderprocess.LineItemCtnr;
import com.dralelor.beehive.core.capi.common.NullArgumentException;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;
import com.dralelor.beehive.xcs.capi.catalog.CatalogCategory;
import com.dralelor.beehive.xcs.capi.product.Product;
import com.dralelor.component.transaction.promotion.orderprocess.PromotionLineItemMgr;
import com.dralelor.kernel.Kernel;
import com.dralelor.kernel.SiteData;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The catalog, price, stock, content and search jobs, each run through the runner on the data file's catalog.
 */
class CatalogJobsTest
{
    @Test
    void getCategoryFindsOnlyCategoriesOfTheSiteCatalog() throws Exception
    {
        // A category of the site catalog gives exit 1 and the category under Category. An ID the
        // site catalog lacks (clearance) ends on exit 2, and so does a run with no CategoryID at
        // all.
        Result r = PipelineRunner.run("CategoryID=mens", "GetCategory");
        assertEquals(1, r.exit);
        assertEquals("mens", ((CatalogCategory)r.get("Category")).getName());
        assertEquals(2, PipelineRunner.run("CategoryID=clearance", "GetCategory").exit);
        assertEquals(2, PipelineRunner.run("GetCategory").exit);
    }

    @Test
    void getProductGivesOnlineProductsOfTheSiteCatalog() throws Exception
    {
        // The ID holds an HTML character reference for the hyphen, yet the product found has SKU
        // shirt-blue, so the reference is resolved before the lookup.
        Result r = PipelineRunner.run("ProductID=shirt&#45;blue", "GetProduct");
        assertEquals(1, r.exit);
        assertEquals("shirt-blue", ((Product)r.get("Product")).getSKU());
        // Each of these IDs ends on exit 2 and leaves Product unset, the error path the test name
        // gives for products that are not online in the site catalog.
        for (String id : new String[] { "hat-old", "scarf", "nope" })
        {
            Result failed = PipelineRunner.run("ProductID=" + id, "GetProduct");
            assertEquals(2, failed.exit, id);
            assertNull(failed.get("Product"), id);
        }
        // hat-old failed just above, but setting a preview ID for it on the session's effective
        // context lets GetProduct find it with exit 1. The steps must run in this order, because
        // the context comes from the session of the current request.
        Result preview = PipelineRunner.run("Req=com.dralelor.beehive.core.capi.request.Request.getCurrent()", "S=@Req.getSession()",
            "C=@S.getEffectiveContext()", "X=@C.setPreviewID(Product,hat-old)", "ProductID=hat-old", "GetProduct");
        assertEquals(1, preview.exit);
    }

    @Test
    void getSearchSuggestionsOrdersByCountAndRetriesWithoutUmlauts() throws Exception
    {
        // MaxSuggestions #2 caps the map at two phrases, and the map's key order puts shirt blue
        // before linen shirt, the count order the test name asks for. The capital letter and the
        // punctuation in Shirt! do not stop the match.
        Result r = PipelineRunner.run("SearchPhrase=Shirt!", "MaxSuggestions=#2", "GetSearchSuggestions");
        assertEquals(1, r.exit);
        assertEquals(List.of("shirt blue", "linen shirt"), List.copyOf(((Map<?, ?>)r.get("Suggestions")).keySet()));
        // Map.equals ignores order, so this checks only the two phrases and their counts 9 and 4.
        Map<?, ?> umlaut = (Map<?, ?>)PipelineRunner.run("SearchPhrase=Müsli", "GetSearchSuggestions").get("Suggestions");
        assertEquals(Map.of("Müsli Crunchy", 9, "Müsli Classic", 4), umlaut);
        // A phrase with no match and an empty phrase both give an empty map rather than null,
        // since isEmpty is called on the result directly.
        assertTrue(((Map<?, ?>)PipelineRunner.run("SearchPhrase=hemd", "GetSearchSuggestions").get("Suggestions")).isEmpty());
        assertTrue(((Map<?, ?>)PipelineRunner.run("SearchPhrase=", "GetSearchSuggestions").get("Suggestions")).isEmpty());
    }

    @Test
    void getSearchSuggestionsGivesNothingWhenSwitchedOff() throws Exception
    {
        // Copies the bundled site.properties to a temporary file with the suggestions preference
        // turned from Enabled to Disabled, and hands that file to the runner through --data.
        Path data = Files.createTempFile("site", ".properties");
        try (InputStream in = SiteData.class.getResourceAsStream("/site.properties"))
        {
            Files.writeString(data, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                .replace("GuidedSearchPreferences.SearchSuggestions=Enabled", "GuidedSearchPreferences.SearchSuggestions=Disabled"));
            // With suggestions disabled the pipelet still takes exit 1, but it returns an empty
            // map.
            Result r = PipelineRunner.run("--data=" + data, "SearchPhrase=shirt", "GetSearchSuggestions");
            assertEquals(1, r.exit);
            assertTrue(((Map<?, ?>)r.get("Suggestions")).isEmpty());
        }
        finally
        {
            // Sits in finally, ahead of deleting the temporary file, so the site data is reset
            // even when an assertion fails.
            SiteData.use(null);
            Files.delete(data);
        }
    }

    @Test
    void priceBookMgrListsAllAndSiteBooks() throws Exception
    {
        // Later steps read earlier ones by key; N is the size of the list stored under All. Three
        // price books exist and all three belong to the site, while an unknown ID gives null
        // instead of an error.
        Result r = PipelineRunner.run("All=dw.catalog.PriceBookMgr.getAllPriceBooks()", "N=@All.size()", "Site=dw.catalog.PriceBookMgr.getSitePriceBooks()",
            "SN=@Site.size()", "B=dw.catalog.PriceBookMgr.getPriceBook(usd-list)", "C=@B.getCurrencyCode()", "U=dw.catalog.PriceBookMgr.getPriceBook(nope)");
        assertEquals(3, r.get("N"));
        assertEquals(3, r.get("SN"));
        assertEquals("USD", r.get("C"));
        assertNull(r.get("U"));
    }

    @Test
    void productMgrGetsProductsAndQueriesTheCatalog() throws Exception
    {
        // queryAllSiteProducts and queryProductsInCatalog on the site catalog both count the same
        // eight products. getProduct with an unknown ID, or with @Missing (a key never set), gives
        // null.
        Result r = PipelineRunner.run("P=dw.catalog.ProductMgr.getProduct(hat-straw)", "Name=@P.getName()", "U=dw.catalog.ProductMgr.getProduct(nope)",
            "Z=dw.catalog.ProductMgr.getProduct(@Missing)", "All=dw.catalog.ProductMgr.queryAllSiteProducts()", "N=@All.getCount()",
            "S=dw.catalog.ProductMgr.queryAllSiteProductsSorted()", "L=@S.asList(#0,#20)", "First=@L.get(#0)", "Last=@L.get(#7)", "FirstID=@First.getID()",
            "LastID=@Last.getID()", "Cat=dw.catalog.CatalogMgr.getSiteCatalog()", "I=dw.catalog.ProductMgr.queryProductsInCatalog(@Cat)", "IN=@I.getCount()");
        assertEquals("Straw hat", r.get("Name"));
        assertNull(r.get("U"));
        assertNull(r.get("Z"));
        assertEquals(8, r.get("N"));
        assertEquals(8, r.get("IN"));
        // new-arrivals is the first category holding a product; beach-pack has none and comes last
        assertEquals("shirt-green", r.get("FirstID"));
        assertEquals("beach-pack", r.get("LastID"));
        // The sorted catalog query rejects a null catalog, and the NullArgumentException comes out
        // of run itself rather than as an exit.
        assertThrows(NullArgumentException.class, () -> PipelineRunner.run("S=dw.catalog.ProductMgr.queryProductsInCatalogSorted(@Missing)"));
    }

    @Test
    void availabilityModelSplitsStockPreorderAndBackorder() throws Exception
    {
        // shirt-red's figures split as follows. It is in stock for 1, orderable for 4 but not for
        // 5, and the levels for 5 are 1 in stock, 2 on preorder, 1 on backorder and 1 not
        // available, which adds up to 5. ATS is 4, the 1 + 2 + 1 that can be ordered.
        Result r = PipelineRunner.run("P=dw.catalog.ProductMgr.getProduct(shirt-red)", "A=@P.getAvailabilityModel()", "In1=@A.isInStock()",
            "In2=@A.isInStock(#2)", "Or4=@A.isOrderable(#4)", "Or5=@A.isOrderable(#5)", "St=@A.getAvailabilityStatus()", "L=@A.getAvailabilityLevels(#5)",
            "LI=@L.getInStock()", "LP=@L.getPreorder()", "LB=@L.getBackorder()", "LN=@L.getNotAvailable()", "Rec=@A.getInventoryRecord()", "ATS=@Rec.getATS()", "Down=@A.updateStockLevel(#-1)",
            "After=@A.getAvailabilityStatus()", "TooFar=@A.updateStockLevel(#-1)");
        assertEquals(true, r.get("In1"));
        assertEquals(false, r.get("In2"));
        assertEquals(true, r.get("Or4"));
        assertEquals(false, r.get("Or5"));
        assertEquals("IN_STOCK", r.get("St"));
        assertEquals(1.0, ((dw.value.Quantity)r.get("LI")).getValue());
        assertEquals(2.0, ((dw.value.Quantity)r.get("LP")).getValue());
        assertEquals(1.0, ((dw.value.Quantity)r.get("LB")).getValue());
        assertEquals(1.0, ((dw.value.Quantity)r.get("LN")).getValue());
        assertEquals(4.0, r.get("ATS"));
        // updateStockLevel(#-1) takes the single unit in stock, so the status moves to PREORDER. A
        // second call returns false.
        assertEquals(true, r.get("Down"));
        assertEquals("PREORDER", r.get("After"));
        assertEquals(false, r.get("TooFar"));
    }

    @Test
    void priceModelReadsTiersAndPriceBooks() throws Exception
    {
        // Q5 and later Q10 are read from the price table's quantity list by position, not written
        // as literals.
        Result r = PipelineRunner.run("P=dw.catalog.ProductMgr.getProduct(shirt-blue)", "PM=@P.getPriceModel()", "Price=@PM.getPrice()",
            "Book=@PM.getPriceInfo()", "T=@PM.getPriceTable()", "Qs=@T.getQuantities()", "Q5=@Qs.get(#1)", "P5=@PM.getPrice(@Q5)",
            "Sale=@PM.getPriceBookPrice(eur-sale)", "Usd5=@PM.getPriceBookPrice(usd-list,@Q5)", "None=@PM.getPriceBookPrice(usd-list,@Missing)",
            "Unpriced=@PM.getPriceBookPrice(nope)", "Min=@PM.getMinPrice()", "Max=@PM.getMaxPrice()", "Range=@PM.isPriceRange()",
            "SaleRange=@PM.isPriceRange(eur-sale)", "Pct=@PM.getPricePercentage(@Min,@Max)");
        // Without a price book the price is EUR 16.00, both at quantity 1 and at the second tier,
        // which matches the eur-sale book. The usd-list book at that tier gives USD 21.00.
        assertEquals("EUR 16.00", String.valueOf(((dw.value.Money)r.get("Price")).__impl()));
        assertEquals("EUR 16.00", String.valueOf(((dw.value.Money)r.get("P5")).__impl()));
        assertEquals("EUR 16.00", String.valueOf(((dw.value.Money)r.get("Sale")).__impl()));
        assertEquals("USD 21.00", String.valueOf(((dw.value.Money)r.get("Usd5")).__impl()));
        // A missing quantity, or a book that has no price, gives a Money that is not available
        // rather than null or an exception.
        assertFalse(((dw.value.Money)r.get("None")).isAvailable());
        assertFalse(((dw.value.Money)r.get("Unpriced")).isAvailable());
        assertEquals("EUR 15.00", String.valueOf(((dw.value.Money)r.get("Min")).__impl()));
        // The product counts as a price range across all of its books, while eur-sale alone holds
        // a single price.
        assertEquals(true, r.get("Range"));
        assertEquals(false, r.get("SaleRange"));
        // The percentage comes back as a double, so 1/3 is compared within 1e-9.
        assertEquals(1 / 3.0, (Double)r.get("Pct"), 1e-9);
        // getMinPriceBookPrice rejects a null price book ID by throwing out of run.
        assertThrows(NullArgumentException.class, () -> PipelineRunner.run("P=dw.catalog.ProductMgr.getProduct(shirt-blue)", "PM=@P.getPriceModel()",
            "M=@PM.getMinPriceBookPrice(@Missing)"));
    }

    @Test
    void productSearchHitGivesRepresentedProductsAndVariationValues() throws Exception
    {
        // The hit for shirt stands for three products and ends with shirt-green. Its variation
        // values give three colors starting with blue and two sizes, and an attribute none of the
        // products varies on (weight) gives an empty list.
        Result r = PipelineRunner.run("H=!ProductHit:shirt", "IDs=@H.getRepresentedProductIDs()", "N=@IDs.size()", "Last=@H.getLastRepresentedProductID()",
            "Range=@H.isPriceRange()", "Colors=@H.getRepresentedVariationValues(color)", "NC=@Colors.size()", "C0=@Colors.get(#0)", "V0=@C0.getValue()",
            "Sizes=@H.getRepresentedVariationValues(size)", "NS=@Sizes.size()", "Weights=@H.getRepresentedVariationValues(weight)", "NW=@Weights.size()");
        assertEquals(3, r.get("N"));
        assertEquals("shirt-green", r.get("Last"));
        assertEquals(true, r.get("Range"));
        assertEquals(3, r.get("NC"));
        assertEquals("blue", r.get("V0"));
        assertEquals(2, r.get("NS"));
        assertEquals(0, r.get("NW"));
        // Passing a number instead of an attribute name throws IllegalArgumentException, and
        // passing null throws NullArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PipelineRunner.run("H=!ProductHit:shirt", "V=@H.getRepresentedVariationValues(#3)"));
        assertThrows(NullArgumentException.class, () -> PipelineRunner.run("H=!ProductHit:shirt", "V=@H.getRepresentedVariationValues(@Missing)"));
    }

    @Test
    void contentExposesAttributesAndFolders() throws Exception
    {
        // about-us has a page title, site map priority 0.8 and frequency monthly. It sits in one
        // folder, and its classification folder has root as its parent. faq has neither a template
        // nor a change frequency, so both read as null.
        Result r = PipelineRunner.run("C=!Content:about-us", "Name=@C.getName()", "Title=@C.getPageTitle()", "Prio=@C.getSiteMapPriority()",
            "Freq=@C.getSiteMapChangeFrequency()", "Folders=@C.getFolders()", "NF=@Folders.size()", "Cls=@C.getClassificationFolder()",
            "Parent=@Cls.getParent()", "PID=@Parent.getID()", "F=!Content:faq", "FT=@F.getTemplate()", "FF=@F.getSiteMapChangeFrequency()");
        assertEquals("About us", r.get("Name"));
        assertEquals("About the Reference Shop", r.get("Title"));
        assertEquals(0.8, r.get("Prio"));
        assertEquals("monthly", r.get("Freq"));
        assertEquals(1, r.get("NF"));
        assertEquals("root", r.get("PID"));
        assertNull(r.get("FT"));
        assertNull(r.get("FF"));
    }

    @Test
    void contentSearchModelSearchesFoldersAndBuildsURLs() throws Exception
    {
        // Every step works on the one ContentSearchModel M, so their order matters. The first
        // search runs recursively over help, which is the default. The second runs after
        // setRecursiveFolderSearch(false) and keeps only content lying directly in help. The third
        // sets a content ID and the folder about before it searches.
        Result r = PipelineRunner.run("M=new dw.content.ContentSearchModel()", "Rec=@M.isRecursiveFolderSearch()", "X=@M.setFolderID(help)", "S=@M.search()",
            "It=@M.getContent()", "C1=@It.next()", "C2=@It.next()", "C3=@It.next()", "More=@It.hasNext()", "D=@M.getDeepestCommonFolder()",
            "DID=@D.getID()", "Ref=@M.getRefinements()", "RF=@Ref.getFolders()", "NR=@RF.size()",
            "Refine=@M.urlRefineFolder(Search-Show,shipping-help)", "Flat=@M.setRecursiveFolderSearch(false)", "S2=@M.search()", "It2=@M.getContent()",
            "Only=@It2.next()", "More2=@It2.hasNext()", "Y=@M.setContentID(delivery)", "Z=@M.setFolderID(about)", "S3=@M.search()",
            "FS=@M.isFolderSearch()", "Relax=@M.urlRelaxFolder(Search-Show)", "U=dw.content.ContentSearchModel.urlForContent(Page-Show,about-us)",
            "U2=dw.content.ContentSearchModel.urlForFolder(@U,help)", "U3=dw.content.ContentSearchModel.urlForRefine(Search-Show,brand,acme)");
        assertEquals(true, r.get("Rec"));
        // faq lies in help, delivery and returns below it; old-terms is offline
        assertEquals(List.of("faq", "delivery", "returns"), List.of(r.get("C1"), r.get("C2"), r.get("C3")).stream()
            .map(c -> ((dw.content.Content)c).getID()).toList());
        assertEquals(false, r.get("More"));
        // help is the deepest folder the three hits share, and it offers a single refinement
        // folder.
        assertEquals("help", r.get("DID"));
        assertEquals(1, r.get("NR"));
        // URLs carry the folder as fdid and the content as cid. urlRefineFolder sets fdid to the
        // folder passed in.
        assertEquals("Search-Show?fdid=shipping-help", String.valueOf(((dw.web.URL)r.get("Refine")).__impl()));
        assertEquals("faq", ((dw.content.Content)r.get("Only")).getID());
        assertEquals(false, r.get("More2"));
        // Once a content ID is set the model no longer counts as a folder search, and relaxing the
        // folder leaves only cid on the URL.
        assertEquals(false, r.get("FS"));
        assertEquals("Search-Show?cid=delivery", String.valueOf(((dw.web.URL)r.get("Relax")).__impl()));
        // urlForFolder appends fdid to an existing URL after &, and urlForRefine uses the
        // attribute name as the parameter key.
        assertEquals("Page-Show?cid=about-us&fdid=help", String.valueOf(((dw.web.URL)r.get("U2")).__impl()));
        assertEquals("Search-Show?brand=acme", String.valueOf(((dw.web.URL)r.get("U3")).__impl()));
    }

    @Test
    void contextPriceIsTheLowestSitePriceForTheQuantity() throws Exception
    {
        // At quantity 1 the lowest site price for shirt-blue is EUR 16.00 from eur-sale. At the
        // third tier Q10, eur-list's EUR 15.00 undercuts it, so the price info names whichever
        // book the lowest price came from.
        Result r = PipelineRunner.run("P=!Product:shirt-blue", "M=@P.getPriceModel()", "I=@M.getPriceInfo()", "T=@M.getPriceTable()", "Qs=@T.getQuantities()",
            "Q10=@Qs.get(#2)", "I10=@M.getPriceInfo(@Q10)");
        assertEquals("EUR 16.00 from eur-sale", String.valueOf(((dw.catalog.ProductPriceInfo)r.get("I")).__impl()));
        assertEquals("EUR 15.00 from eur-list", String.valueOf(((dw.catalog.ProductPriceInfo)r.get("I10")).__impl()));
    }

    @Test
    void basketItemsArePricedInTheBasketCurrency() throws Exception
    {
        // The basket has to be under Basket for AddCouponToBasket2. Discounts are then computed
        // for it and applied.
        Result r = PipelineRunner.run("B=!Basket:dora-cart", "Basket=@B", "CouponCode=SUMMER10", "AddCouponToBasket2",
            "D=dw.campaign.PromotionMgr.getDiscounts(@B)", "X=dw.campaign.PromotionMgr.applyDiscounts(@D)");
        LineItemCtnr basket = (LineItemCtnr)r.get("B");
        // Base price and subtotal both come out in USD, the basket's currency. The coupon adds one
        // adjustment of USD -1.40, which is ten percent of USD 14.00.
        assertEquals("USD 14.00", String.valueOf(basket.getProductLineItems().iterator().next().getBasePrice()));
        assertEquals("USD 14.00", String.valueOf(basket.getStandardLineItemGroup().getSubtotalNetPrice()));
        assertEquals(List.of("USD -1.40"), Kernel.getInstance().getBean(PromotionLineItemMgr.class).getPriceAdjustments(basket).stream()
            .map(a -> String.valueOf(a.getPrice())).toList());
    }

    @Test
    void availabilityModelGivesPredictiveFigures() throws Exception
    {
        Result r = PipelineRunner.run("H=!Product:hat-straw", "HA=@H.getAvailabilityModel()", "HT=@HA.getTimeToOutOfStock()", "HV=@HA.getAvailability()",
            "HC=@HA.getSKUCoverage()", "S=!Product:shirt-blue", "SA=@S.getAvailabilityModel()", "ST=@SA.getTimeToOutOfStock()", "SV=@SA.getAvailability()",
            "O=!Product:hat-old", "OA=@O.getAvailabilityModel()", "OT=@OA.getTimeToOutOfStock()");
        // hat-straw gives 12.5 as time to out of stock, 4.0 as availability and 3.5 as SKU
        // coverage. shirt-blue gives positive infinity and NaN, and hat-old gives NaN.
        // assertEquals on boxed doubles goes through equals, under which NaN matches NaN.
        assertEquals(List.of(12.5, 4.0, 3.5), List.of(r.get("HT"), r.get("HV"), r.get("HC")));
        assertEquals(Double.POSITIVE_INFINITY, r.get("ST"));
        assertEquals(Double.NaN, r.get("SV"));
        assertEquals(Double.NaN, r.get("OT"));
    }

    @Test
    void productQueryResultsClose() throws Exception
    {
        // All eight products match, yet after first() the iterator reports no next element, so
        // reading the first product closes the result.
        Result r = PipelineRunner.run("I=dw.catalog.ProductMgr.queryAllSiteProducts()", "F=@I.first()", "H=@I.hasNext()");
        assertEquals(false, r.get("H"));
    }
}
