// Stand-in for the platform's database query result, which the script iterator closes.
package com.dralelor.beehive.core.internal.jdbc;

import java.util.Iterator;

public abstract class JDBCSequence<T> implements Iterator<T>
{
    public abstract void close();
}
