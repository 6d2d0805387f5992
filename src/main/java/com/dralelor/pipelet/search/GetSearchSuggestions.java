/*
 * Looks up search suggestions for a phrase in the site's suggest index and puts them in the
 * pipeline dictionary as a map from suggestion to hit count. It runs only when the site preference
 * GuidedSearchPreferences.SearchSuggestions equals Enabled, ignoring case. The phrase is reduced
 * to a key phrase, a field name is built from it for the site and request locale, and a
 * single-term Lucene query is run. If that finds nothing and the phrase contains an umlaut, the
 * query is repeated with a key phrase made by keyEncoder. The finally block stores the map on
 * every exit, so callers always receive one, possibly empty.
 */
package com.dralelor.pipelet.search;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.localization.LocaleInformation;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.preference.PreferenceMgr;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.xcs.capi.catalog.SearchRefinementDefinition;
import com.dralelor.component.search.capi.index.GuidedSearchIndex;
import com.dralelor.component.search.capi.index.GuidedSearchIndexMgr;
import com.dralelor.component.search.internal.indexer.SuggestIndexingHelper;
import com.dralelor.component.search.internal.result.XRefinementValue;
import com.dralelor.component.search.internal.result.XRefinementValueComparator;
import com.dralelor.component.search.internal.result.XRefinementValues;
import com.dralelor.component.search.internal.result.XSearchHits;
import com.dralelor.component.search.internal.result.XSuggestRefinement;
import com.dralelor.component.search.util.GermanUmlautEncoder;
import com.dralelor.component.search.util.LowerCaseLetterDigitOnlyEncoder;
import com.dralelor.component.search.util.SearchUtils;

import java.util.Comparator;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSearchSuggestions extends Pipelet
{
    /** Dictionary output name for search suggestions (java.util.LinkedHashMap<String,Integer>) */
    public static final String DN_SUGGESTIONS = "Suggestions";
    /**
     * Orders refinement values by the VALUE_COUNT mode in descending direction; the LinkedHashMap
     * filled below keeps this order in the output.
     */
    private final static Comparator<XRefinementValue> sort = new XRefinementValueComparator(null,
            SearchRefinementDefinition.SortingMode.VALUE_COUNT, SearchRefinementDefinition.SortingDirection.DESCENDING);
    /**
     * Shared by all instances and used only on the umlaut retry, where it builds the key phrase
     * straight from the raw search phrase instead of through SuggestIndexingHelper.
     */
    private static LowerCaseLetterDigitOnlyEncoder keyEncoder = new LowerCaseLetterDigitOnlyEncoder();
    /** Dictionary input name for the search phrase (java.lang.String) */
    public static final String DN_SEARCH_PHRASE = "SearchPhrase";
    /** Dictionary input name for maximum number of suggestions (java.lang.Number) */
    public static final String DN_MAX_SUGGESTIONS = "MaxSuggestions";

    public static final Number DEFAULT_SUGGEST_COUNT = 10;
    public static final Number MAXIMUM_SUGGEST_COUNT = 20;

    @Autowired    private PreferenceMgr preferenceMgr;
    @Autowired    private GuidedSearchIndexMgr guidedSearchIndexMgr;

    public int execute(PipelineDictionary dict)
    {
        DomainProvider dp = DomainProvider.getInstance();
        // Stays empty if the preference lookup throws, and an empty value fails the Enabled check
        // below, so the pipelet then outputs an empty map.
        String enabled = "";
        
        try
        {   enabled = preferenceMgr.getStringPreference("GuidedSearchPreferences.SearchSuggestions", dp.getSiteDataDomain());
        }
        catch (Exception ex)
        {   
        }
                
        // Insertion-ordered so the comparator's order survives into the output; a value put twice
        // keeps its first position with the later count.
        LinkedHashMap<String, Integer> suggestions = new LinkedHashMap<String, Integer>(10);
        
        try
        {
            if ("Enabled".equalsIgnoreCase(enabled))
            {
                Number maxSuggestions = (Number) dict.get(DN_MAX_SUGGESTIONS);
	            String searchPhrase = (String) dict.get(DN_SEARCH_PHRASE);
	            Domain site = dp.getSiteDomain();
	            LocaleInformation locale = Request.getCurrent().getLocale();

	            // Only the upper bound is enforced: null becomes 10 and 50 becomes 20, while zero
	            // or negative values pass unchanged. The comparison uses intValue, so 20.9 is kept
	            // and later truncated to 20.
	            if (null == maxSuggestions)
	            	maxSuggestions = DEFAULT_SUGGEST_COUNT;
	            else if (maxSuggestions.intValue() > MAXIMUM_SUGGEST_COUNT.intValue())
	            	maxSuggestions = MAXIMUM_SUGGEST_COUNT;
	            
	            
	            if (StringUtils.isEmpty(searchPhrase))
	            {
	                return PIPELET_NEXT;
	            }

	            GuidedSearchIndex index = guidedSearchIndexMgr.getIndex(site,    GuidedSearchIndex.IndexType.SUGGEST.getID());
	            
	            // Each early return still runs the finally block, so the Suggestions output is set
	            // to the empty map.
	            if ((null == site) || (null == locale) || (null == index) )
	            {
	                return PIPELET_NEXT;
	            }
	                        
	            // A phrase that reduces to an empty key phrase yields no suggestions.
	            String keyphrase = SuggestIndexingHelper.getKeyPhrase(searchPhrase);
	                    
	            if (StringUtils.isEmpty(keyphrase))
	            {
	                return PIPELET_NEXT;
	            }
	    
	            String baseName = SuggestIndexingHelper.getKeyPhraseFieldName(keyphrase);
	            // The field name depends on the site, the locale and a base name derived from the
	            // key phrase itself, so different key phrases can map to different fields.
	            String fieldName = SearchUtils.createFieldName(site, baseName, locale, null);
	            
	            if (StringUtils.isEmpty(fieldName))
	            {
	                return PIPELET_NEXT;
	            }

	            // An exact term match: Lucene does not analyze a TermQuery, so the key phrase must
	            // equal an indexed term in that field.
	            TermQuery query = new TermQuery(new Term(fieldName, keyphrase));
	            XSearchHits result = guidedSearchIndexMgr.executeXQuery(index, query);
	                    
	            if (result.getHitCount() > 0)
	            {
	                // The refinement gets the raw search phrase, not the key phrase, together with
	                // the clamped limit as its count.
	                XSuggestRefinement refinement = new XSuggestRefinement(searchPhrase, maxSuggestions.intValue());
	                XRefinementValues values = result.getRefinementValues(refinement);
	                            
	                for (XRefinementValue value : values.getValues(sort))
	                {
	                    suggestions.put(value.getValue(), value.getHitCount());
	                }
	            }	            
	            else if (!StringUtils.containsNone(searchPhrase, GermanUmlautEncoder.UMLAUTS))
	            {
	            	// retry with the umlaut-free key phrase
	            	keyphrase  = keyEncoder.encode(searchPhrase);
	            	// The field name is recomputed because it is derived from the key phrase,
	            	// which the encoder has just replaced.
	            	fieldName = SearchUtils.createFieldName(site, SuggestIndexingHelper.getKeyPhraseFieldName(keyphrase), locale, null);
	            	
	                query = new TermQuery(new Term(fieldName, keyphrase));
	                result = guidedSearchIndexMgr.executeXQuery(index, query);
	            	XSuggestRefinement refinement = new XSuggestRefinement(searchPhrase, maxSuggestions.intValue());
	                XRefinementValues values = result.getRefinementValues(refinement);
	                            
	                for (XRefinementValue value : values.getValues(sort))
	                {
	                    suggestions.put(value.getValue(), value.getHitCount());
	                }	            	
	            }
            }
        }
        catch (Exception ex)
        {
            // Any failure is logged with its exception and the pipelet still takes the normal
            // exit; suggestions collected before the failure stay in the map that finally stores.
            Logger.log(LogScope.ERROR, "bc_api", this, "Error calculating search suggestions: " + ex.getMessage(), ex);
            return PIPELET_NEXT;
        }
        finally
        {
            dict.put(DN_SUGGESTIONS,  suggestions);
        }
        // Reached when suggestions are disabled or the query path ran to its end; every exit
        // returns PIPELET_NEXT.
        return PIPELET_NEXT;

    }
}
