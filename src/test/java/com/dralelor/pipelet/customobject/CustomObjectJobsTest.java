/*
 * Drives the custom object and job pipelets through PipelineRunner.run, which takes a list of step
 * strings and returns a Result with the exit value and the final dictionary. A step Name=value
 * sets a dictionary entry: a leading # gives a number, @ reads an entry or calls a method on it,
 * and ! fetches a named object. A bare pipelet name, optionally followed by :Config=value pairs,
 * runs that pipelet on the dictionary built so far. The tests read exit 1 as the normal outcome
 * and 2 as a refusal, and expect exceptions for missing input or bad configuration.
 */
package com.dralelor.pipelet.customobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dralelor.beehive.core.capi.domain.CustomObject;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineInitializationException;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner;
import com.dralelor.beehive.core.internal.pipeline.PipelineRunner.Result;

/**
 * Custom objects and job schedules, run as the pipeline host runs them.
 */
class CustomObjectJobsTest
{
    /**
     * Drains a search result, which arrives as an Iterator of CustomObject, into a list of keys in
     * iteration order so sort order can be compared with List.of. The iterator is used up
     * afterwards, and anything that is not an Iterator fails the cast.
     */
    private static List<Object> keys(Object searchResult)
    {
        List<Object> keys = new ArrayList<>();
        ((Iterator<?>)searchResult).forEachRemaining(o -> keys.add(((CustomObject)o).getKey()));
        return keys;
    }

    @Test
    void createCustomObject() throws Exception
    {
        // Both creates share one dictionary, so the first object is saved under First before
        // CustomObject is overwritten. #41 gives a numeric key because StoreVisit refuses a string
        // key, as the Key=43 case shows.
        Result r = PipelineRunner.run("Key=news-1", "CreateCustomObject:CustomObjectType=NewsletterSubscription",
            "First=@CustomObject", "Key=#41", "CreateCustomObject:CustomObjectType=StoreVisit");
        assertEquals(1, r.exit);
        assertEquals("news-1", ((CustomObject)r.get("First")).getKey());
        assertEquals(41, ((CustomObject)r.get("CustomObject")).getKey());

        // Reuses the key made in the run above, so created objects outlive a single run. The
        // duplicate goes to exit 2 and leaves no CustomObject entry.
        Result dup = PipelineRunner.run("Key=news-1", "CreateCustomObject:CustomObjectType=NewsletterSubscription");
        assertEquals(2, dup.exit);
        assertNull(dup.get("CustomObject"));
    }

    @Test
    void createCustomObjectErrors() throws Exception
    {
        // A double key is cut to int, so 42.9 and 42 are the same key.
        assertEquals(1, PipelineRunner.run("Key=#42.9", "CreateCustomObject:CustomObjectType=StoreVisit").exit);
        assertEquals(2, PipelineRunner.run("Key=#42", "CreateCustomObject:CustomObjectType=StoreVisit").exit);
        // A key of the wrong type is refused by the type definition.
        assertEquals(2, PipelineRunner.run("Key=43", "CreateCustomObject:CustomObjectType=StoreVisit").exit);
        // An unknown type, a missing Key and a schedule object given as key each fail while the
        // pipelet executes. A pipelet with no CustomObjectType configuration fails with an
        // initialization error instead.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Key=x", "CreateCustomObject:CustomObjectType=Nothing"));
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("CreateCustomObject:CustomObjectType=StoreVisit"));
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("Key=!Schedule:ExportOrders",
            "CreateCustomObject:CustomObjectType=StoreVisit"));
        assertThrows(PipelineInitializationException.class, () -> PipelineRunner.run("Key=x", "CreateCustomObject"));
    }

    @Test
    void searchCustomObject() throws Exception
    {
        // The search configuration is reused for both searches. Search2Key is present from the
        // start, but its condition only counts once Search2Value is set, because a condition
        // without a value is left out.
        String type = "SearchCustomObject:CustomObjectType=NewsletterSubscription:Search1Key=custom.list:Search2Key=custom.lang";
        // Three weekly subscriptions get rank 2, 3 and 1 and language de, en and de. X only takes
        // the setAttribute return values.
        Result r = PipelineRunner.run("Key=sub-a", "CreateCustomObject:CustomObjectType=NewsletterSubscription", "X=@CustomObject.setAttribute(list,weekly)",
            "X=@CustomObject.setAttribute(lang,de)", "X=@CustomObject.setAttribute(rank,#2)",
            "Key=sub-b", "CreateCustomObject:CustomObjectType=NewsletterSubscription", "X=@CustomObject.setAttribute(list,weekly)",
            "X=@CustomObject.setAttribute(lang,en)", "X=@CustomObject.setAttribute(rank,#3)",
            "Key=sub-c", "CreateCustomObject:CustomObjectType=NewsletterSubscription", "X=@CustomObject.setAttribute(list,weekly)",
            "X=@CustomObject.setAttribute(lang,de)", "X=@CustomObject.setAttribute(rank,#1)",
            "Search1Value=weekly", type + ":SortBy1=custom.rank", "All=@SearchResult", "AllCount=@SearchResultCount",
            "Search2Value=de", type + ":SortBy1=custom.rank:SortBy1Direction=desc");
        assertEquals(1, r.exit);
        // In the first search only Search1Value=weekly applies, so all three subscriptions match,
        // ordered by ascending rank 1, 2, 3 as sub-c, sub-a, sub-b.
        assertEquals(List.of("sub-c", "sub-a", "sub-b"), keys(r.get("All")));
        assertEquals(3, r.get("AllCount"));
        // The second search adds lang=de and a descending rank sort, which leaves sub-a (rank 2)
        // before sub-c (rank 1).
        assertEquals(List.of("sub-a", "sub-c"), keys(r.get("SearchResult")));
        assertEquals(2, r.get("SearchResultCount"));
    }

    @Test
    void searchCustomObjectAllAndErrors() throws Exception
    {
        // Without conditions and sort every object of the type is listed.
        Result r = PipelineRunner.run("Key=#501", "CreateCustomObject:CustomObjectType=StoreVisit", "SearchCustomObject:CustomObjectType=StoreVisit");
        assertEquals(1, r.exit);
        // Uses contains rather than an exact list, because StoreVisit objects made by other runs,
        // such as 41 or 42, may also exist.
        assertEquals(true, keys(r.get("SearchResult")).contains(501));
        // A condition without a value is left out; an unknown type or sort direction is refused.
        Result valueless = PipelineRunner.run("Search3Value=#501",
            "SearchCustomObject:CustomObjectType=StoreVisit:Search1Key=custom.x:Search3Key=key");
        // Search1 has a key but no value and is dropped, so Search3 alone narrows the result to
        // key 501. The condition slots therefore need not be filled in order.
        assertEquals(List.of(501), keys(valueless.get("SearchResult")));
        // Organization-scope objects are created and searched in the organization.
        Result org = PipelineRunner.run("Key=wsi-1", "CreateCustomObject:CustomObjectType=WorkflowScheduleInstance",
            "X=@CustomObject.setAttribute(siteId,RefShop)", "Search1Value=RefShop",
            "SearchCustomObject:CustomObjectType=WorkflowScheduleInstance:Search1Key=custom.siteId");
        assertEquals(List.of("wsi-1"), keys(org.get("SearchResult")));
        // Order is refused while the pipelet runs, and the unknown direction "up" is refused at
        // initialization.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("SearchCustomObject:CustomObjectType=Order"));
        assertThrows(PipelineInitializationException.class,
            () -> PipelineRunner.run("SearchCustomObject:CustomObjectType=StoreVisit:SortBy1=key:SortBy1Direction=up"));
    }

    @Test
    void runJobNow() throws Exception
    {
        // S keeps the same schedule object, so the run count is read before and after RunJobNow;
        // it must rise by exactly one.
        Result r = PipelineRunner.run("JobName=ExportOrders", "S=!Schedule:ExportOrders", "Before=@S.getRunCount()", "RunJobNow", "After=@S.getRunCount()");
        assertEquals(1, r.exit);
        assertEquals((Integer)r.get("Before") + 1, r.get("After"));

        // A disabled schedule does not run; an unknown one and a failed run give 2 as well.
        Result disabled = PipelineRunner.run("JobName=CleanupBaskets", "RunJobNow", "S=!Schedule:CleanupBaskets", "Runs=@S.getRunCount()");
        assertEquals(2, disabled.exit);
        assertEquals(0, disabled.get("Runs"));
        assertEquals(2, PipelineRunner.run("JobName=NoSuchJob", "RunJobNow").exit);
        assertEquals(2, PipelineRunner.run("JobName=SyncStock", "RunJobNow").exit);
        // Without a JobName entry the pipelet throws rather than taking exit 2.
        assertThrows(PipeletExecutionException.class, () -> PipelineRunner.run("RunJobNow"));
    }
}
