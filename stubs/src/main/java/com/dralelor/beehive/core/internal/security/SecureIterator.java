// Stand-in for the platform's iterator over access-checked objects, which the script iterator closes.
package com.dralelor.beehive.core.internal.security;

import java.util.Iterator;

public abstract class SecureIterator<T> implements Iterator<T>
{
    public abstract void close();
}
