// Stand-in for the platform's sequence over mapping rows, which the script iterator closes.
package com.dralelor.beehive.core.internal.search;

import java.util.Iterator;

public abstract class MappingSequence<T> implements Iterator<T>
{
    public abstract void close();
}
