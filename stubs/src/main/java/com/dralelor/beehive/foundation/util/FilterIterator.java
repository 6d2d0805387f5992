// Stand-in for the platform's filter iterator: yields the source elements the condition accepts.
package com.dralelor.beehive.foundation.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator implements Iterator<Object>
{
    private final Iterator<?> source;
    private final FilterCondition condition;
    private Object next;
    private boolean ready;

    public FilterIterator(Iterator<?> source, FilterCondition condition)
    {
        this.source = source;
        this.condition = condition;
    }

    @Override
    public boolean hasNext()
    {
        while (!ready && source.hasNext())
        {
            Object candidate = source.next();
            if (condition.isValid(candidate))
            {
                next = candidate;
                ready = true;
            }
        }
        return ready;
    }

    @Override
    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        ready = false;
        return next;
    }
}
