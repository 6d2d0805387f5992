// Stand-in for the platform's surrogate of a script iterator handed back to platform code: the raw iterator and how many elements were returned.
package com.dralelor.beehive.foundation.util;

import java.util.Iterator;

public class SeekableIteratorSurrogate implements Iterator<Object>
{
    private final Iterator<?> iterator;
    private final int alreadyReturned;
    private final boolean fix;

    public SeekableIteratorSurrogate(Iterator<?> iterator, int alreadyReturned, boolean fix)
    {
        this.iterator = iterator;
        this.alreadyReturned = alreadyReturned;
        this.fix = fix;
    }

    public int getAlreadyReturned()
    {
        return alreadyReturned;
    }

    public boolean isFix()
    {
        return fix;
    }

    @Override
    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    @Override
    public Object next()
    {
        return iterator.next();
    }
}
