// Stand-in for the platform's database query result: an iterator that can be closed.
package com.dralelor.beehive.core.internal.jdbc;

import java.util.Iterator;

public class JDBCSequence<T> implements Iterator<T>
{
    private final Iterator<T> source;
    private boolean closed;

    public JDBCSequence(Iterator<T> source)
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
