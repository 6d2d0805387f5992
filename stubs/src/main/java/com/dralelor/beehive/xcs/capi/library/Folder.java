// Stand-in for the platform's content folder: an ID, a name and a parent folder.
package com.dralelor.beehive.xcs.capi.library;

public class Folder
{
    private final String id;
    private final String name;
    Folder parent;

    public Folder(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getID()
    {
        return id;
    }

    public Folder getParent()
    {
        return parent;
    }

    /** True when this folder is the given one or lies below it. */
    public boolean isIn(Folder folder)
    {
        return this == folder || parent != null && parent.isIn(folder);
    }

    public int getDepth()
    {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    @Override
    public String toString()
    {
        return "Folder " + id + " (" + name + ")";
    }
}
