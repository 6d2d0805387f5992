// Stand-in for the platform's content asset interface.
package com.dralelor.beehive.xcs.capi.library;

import java.util.Iterator;

public interface Content
{
    String getID();

    String getName();

    String getDescription();

    String getTemplate();

    boolean isOnline();

    boolean isSearchable();

    String getSiteMapChangeFrequency();

    Double getSiteMapPriority();

    Integer getSiteMapIncluded();

    Iterator<Folder> createFoldersIterator();

    Folder getClassificationFolder();

    String getPageTitle();

    String getPageDescription();

    String getPageKeywords();

    String getPageURL();
}
