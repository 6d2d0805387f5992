// Stand-in for the platform's iterator over access-checked objects: an iterator that can be closed.
package com.dralelor.beehive.core.internal.security;

import java.util.Iterator;

public class SecureIterator<T> implements Iterator<T>
{
    private final Iterator<T> source;
    private boolean closed;

    public SecureIterator(Iterator<T> source)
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
