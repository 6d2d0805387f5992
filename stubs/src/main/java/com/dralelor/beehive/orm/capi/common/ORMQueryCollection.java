// Stand-in for the platform's query result collection: a sized collection with a sequence.
package com.dralelor.beehive.orm.capi.common;

import java.util.Iterator;

public interface ORMQueryCollection<T> extends Iterable<T>
{
    @Override
    Iterator<T> iterator();

    Iterator<T> sequence();

    int size();
}
