// Stand-in for the platform's pageable iterator: query results with a known count that can be closed.
package com.dralelor.beehive.core.capi.paging;

import java.util.Iterator;
import java.util.List;

public interface PageableIterator<T> extends Iterator<T>
{
    int getElementCount();

    Iterator<?> toSequence();

    void close();

    /** A pageable iterator over the elements of a list. */
    static <T> PageableIterator<T> of(List<T> elements)
    {
        return new PageableIterator<T>()
        {
            private int position;
            private boolean closed;

            @Override
            public boolean hasNext()
            {
                return !closed && position < elements.size();
            }

            @Override
            public T next()
            {
                if (!hasNext())
                {
                    throw new java.util.NoSuchElementException();
                }
                return elements.get(position++);
            }

            @Override
            public int getElementCount()
            {
                return elements.size();
            }

            @Override
            public Iterator<?> toSequence()
            {
                return elements.subList(position, elements.size()).iterator();
            }

            @Override
            public void close()
            {
                closed = true;
            }
        };
    }
}
