// Stand-in for the platform's surrogate of a script iterator handed back to platform code: it goes on with the raw iterator.
package com.dralelor.beehive.foundation.util;

import java.util.Iterator;

public class SeekableIteratorSurrogate implements Iterator<Object>
{
    private final Iterator<?> iterator;

    public SeekableIteratorSurrogate(Iterator<?> iterator, int alreadyReturned, boolean fix)
    {
        this.iterator = iterator;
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
