// Stand-in for the platform's content search refinements: the folders to refine by, with their hit counts.
package com.dralelor.component.search.capi.query;

import com.dralelor.beehive.xcs.capi.library.Folder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentSearchRefinements
{
    private final Map<Folder, Integer> folderHits = new LinkedHashMap<>();

    void add(Folder folder, int hits)
    {
        folderHits.put(folder, hits);
    }

    public List<Folder> getFolders()
    {
        return new ArrayList<>(folderHits.keySet());
    }

    public int getHitCount(Folder folder)
    {
        return folderHits.getOrDefault(folder, 0);
    }

    @Override
    public String toString()
    {
        return folderHits.toString();
    }
}
