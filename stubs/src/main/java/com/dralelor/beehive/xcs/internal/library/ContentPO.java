// Stand-in for the platform's content asset: its attributes and folder assignments as the data file gives them.
package com.dralelor.beehive.xcs.internal.library;

import com.dralelor.beehive.xcs.capi.library.Content;
import com.dralelor.beehive.xcs.capi.library.Folder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ContentPO implements Content
{
    private final String id;
    private final Map<String, String> attributes;
    private final List<Folder> folders;
    private final Folder classificationFolder;

    public ContentPO(String id, Map<String, String> attributes, Map<String, Folder> allFolders)
    {
        this.id = id;
        this.attributes = attributes;
        this.folders = List.of(attributes.getOrDefault("folders", "").split(",")).stream().map(f -> allFolders.get(f.trim()))
            .filter(Objects::nonNull).collect(Collectors.toList());
        this.classificationFolder = allFolders.get(attributes.getOrDefault("classification", ""));
    }

    @Override
    public String getID()
    {
        return id;
    }

    @Override
    public String getName()
    {
        return attributes.get("name");
    }

    @Override
    public String getDescription()
    {
        return attributes.get("description");
    }

    @Override
    public String getTemplate()
    {
        return attributes.get("template");
    }

    @Override
    public boolean isOnline()
    {
        return "true".equals(attributes.get("online"));
    }

    @Override
    public boolean isSearchable()
    {
        return "true".equals(attributes.get("searchable"));
    }

    @Override
    public String getSiteMapChangeFrequency()
    {
        return attributes.get("siteMapChangeFrequency");
    }

    @Override
    public Double getSiteMapPriority()
    {
        String priority = attributes.get("siteMapPriority");
        return priority == null ? null : Double.valueOf(priority);
    }

    @Override
    public Integer getSiteMapIncluded()
    {
        String included = attributes.get("siteMapIncluded");
        return included == null ? null : Integer.valueOf(included);
    }

    @Override
    public Iterator<Folder> createFoldersIterator()
    {
        return folders.iterator();
    }

    @Override
    public Folder getClassificationFolder()
    {
        return classificationFolder;
    }

    @Override
    public String getPageTitle()
    {
        return attributes.get("pageTitle");
    }

    @Override
    public String getPageDescription()
    {
        return attributes.get("pageDescription");
    }

    @Override
    public String getPageKeywords()
    {
        return attributes.get("pageKeywords");
    }

    @Override
    public String getPageURL()
    {
        return attributes.get("pageURL");
    }

    @Override
    public String toString()
    {
        return "Content " + id;
    }
}
