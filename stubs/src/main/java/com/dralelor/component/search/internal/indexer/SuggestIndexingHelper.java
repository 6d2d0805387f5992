// Stand-in for the platform's suggest indexing helper: how a phrase becomes a key and which field holds it.
package com.dralelor.component.search.internal.indexer;

public class SuggestIndexingHelper
{
    /** The phrase in lower case, letters (umlauts included) and digits only, words kept apart by one space. */
    public static String getKeyPhrase(String searchPhrase)
    {
        return searchPhrase.toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    /** Keys of one, two, ... words are kept in their own fields. */
    public static String getKeyPhraseFieldName(String keyPhrase)
    {
        return "keyphrase" + keyPhrase.split(" ").length;
    }
}
