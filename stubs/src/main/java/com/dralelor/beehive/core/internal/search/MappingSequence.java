// Stand-in for the platform's sequence over mapping rows: an iterator that can be closed.
package com.dralelor.beehive.core.internal.search;

import java.util.Iterator;

public class MappingSequence<T> implements Iterator<T>
{
    private final Iterator<T> source;
    private boolean closed;

    public MappingSequence(Iterator<T> source)
    {
        this.source = source;
    }

    @Override
    public boolean hasNext()
    {
        return !closed && source.hasNext();
    }

    @Override
    public T next()
    {
        return source.next();
    }

    public void close()
    {
        closed = true;
    }
}
