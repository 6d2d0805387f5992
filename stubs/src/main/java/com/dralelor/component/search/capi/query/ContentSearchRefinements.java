// Stand-in for the platform's content search refinements: the folders to refine by.
package com.dralelor.component.search.capi.query;

import com.dralelor.beehive.xcs.capi.library.Folder;

import java.util.ArrayList;
import java.util.List;

public class ContentSearchRefinements
{
    private final List<Folder> folders = new ArrayList<>();

    void add(Folder folder)
    {
        folders.add(folder);
    }

    public List<Folder> getFolders()
    {
        return new ArrayList<>(folders);
    }

    @Override
    public String toString()
    {
        return folders.toString();
    }
}
