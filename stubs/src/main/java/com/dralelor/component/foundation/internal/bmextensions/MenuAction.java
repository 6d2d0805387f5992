// Stand-in for the platform's back-office menu action: an ID that permissions name.
package com.dralelor.component.foundation.internal.bmextensions;

public class MenuAction
{
    private final String id;

    public MenuAction(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return id;
    }
}
