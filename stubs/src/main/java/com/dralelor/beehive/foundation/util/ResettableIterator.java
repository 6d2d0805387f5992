// Stand-in for the platform's resettable iterator: can hand out its elements as a plain sequence.
package com.dralelor.beehive.foundation.util;

import java.util.Iterator;

public interface ResettableIterator<T> extends Iterator<T>
{
    Iterator<?> toSequence();
}
