// Stand-in for the platform's search index manager: the site's suggest index, built in memory from the data file's suggest.<locale>.<n>.phrase/suggestions.
package com.dralelor.component.search.capi.index;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.localization.LocaleInformation;
import com.dralelor.component.search.internal.indexer.SuggestIndexingHelper;
import com.dralelor.component.search.internal.result.XRefinementValue;
import com.dralelor.component.search.internal.result.XSearchHits;
import com.dralelor.component.search.util.SearchUtils;
import com.dralelor.kernel.SiteData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.springframework.stereotype.Component;

@Component
public class GuidedSearchIndexMgr
{
    private GuidedSearchIndex suggestIndex;

    /** The site's suggest index, built on first use; null without a site. */
    public GuidedSearchIndex getIndex(Domain site, String indexTypeID)
    {
        if (site != null && suggestIndex == null)
        {
            suggestIndex = buildSuggestIndex(site);
        }
        return site == null ? null : suggestIndex;
    }

    /** One document per suggestion, its key phrase in the site- and locale-qualified key field. */
    private static GuidedSearchIndex buildSuggestIndex(Domain site)
    {
        ByteBuffersDirectory directory = new ByteBuffersDirectory();
        try (IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig()))
        {
            for (String locale : SiteData.ids("suggest"))
            {
                for (String entry : SiteData.ids("suggest." + locale))
                {
                    String key = SuggestIndexingHelper.getKeyPhrase(SiteData.get("suggest." + locale + "." + entry + ".phrase"));
                    String field = SearchUtils.createFieldName(site, SuggestIndexingHelper.getKeyPhraseFieldName(key), new LocaleInformation(locale), null);
                    for (String suggestion : SiteData.list("suggest." + locale + "." + entry + ".suggestions"))
                    {
                        int colon = suggestion.lastIndexOf(':');
                        Document document = new Document();
                        document.add(new StringField(field, key, Field.Store.NO));
                        document.add(new StoredField("suggestion", suggestion.substring(0, colon).trim()));
                        document.add(new StoredField("count", Integer.parseInt(suggestion.substring(colon + 1).trim())));
                        writer.addDocument(document);
                    }
                }
            }
            writer.commit();
            return new GuidedSearchIndex(DirectoryReader.open(directory));
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public XSearchHits executeXQuery(GuidedSearchIndex index, Query query) throws IOException
    {
        IndexSearcher searcher = index.getSearcher();
        List<XRefinementValue> hits = new ArrayList<>();
        for (ScoreDoc scoreDoc : searcher.search(query, Math.max(1, searcher.getIndexReader().maxDoc())).scoreDocs)
        {
            Document document = searcher.storedFields().document(scoreDoc.doc);
            hits.add(new XRefinementValue(document.get("suggestion"), document.getField("count").numericValue().intValue()));
        }
        return new XSearchHits(hits);
    }
}
