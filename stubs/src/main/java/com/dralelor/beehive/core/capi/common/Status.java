// Stand-in for the platform's status: a code, an optional message and the items of single checks.
package com.dralelor.beehive.core.capi.common;

import java.util.ArrayList;
import java.util.List;

public class Status
{
    public static final int OK = 0;
    public static final int ERROR = 1;

    private final int status;
    private final String code;
    private final String message;
    private final List<StatusItem> items = new ArrayList<>();

    public Status()
    {
        this(OK, null, null);
    }

    public Status(int status)
    {
        this(status, null, null);
    }

    public Status(int status, String code)
    {
        this(status, code, null);
    }

    public Status(int status, String code, String message)
    {
        this.status = status;
        this.code = code;
        this.message = message;
    }

    public int getStatus()
    {
        return status;
    }

    public boolean isError()
    {
        return status == ERROR || items.stream().anyMatch(i -> i.getStatus() == ERROR);
    }

    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    public void addItem(StatusItem item)
    {
        items.add(item);
    }

    public List<StatusItem> getItems()
    {
        return items;
    }

    @Override
    public String toString()
    {
        return (isError() ? "ERROR" : "OK") + (code == null ? "" : " " + code) + (items.isEmpty() ? "" : " " + items);
    }
}
