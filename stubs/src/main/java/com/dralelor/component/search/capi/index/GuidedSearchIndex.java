// Stand-in for the platform's search index: a Lucene index held in memory.
package com.dralelor.component.search.capi.index;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;

public class GuidedSearchIndex
{
    public enum IndexType
    {
        SUGGEST("suggest");

        private final String id;

        IndexType(String id)
        {
            this.id = id;
        }

        public String getID()
        {
            return id;
        }
    }

    private final IndexSearcher searcher;

    public GuidedSearchIndex(DirectoryReader reader)
    {
        this.searcher = new IndexSearcher(reader);
    }

    public IndexSearcher getSearcher()
    {
        return searcher;
    }
}
