// Stand-in for the platform's request-scoped counter: counts within the current request and starts at zero in each new one.
package com.dralelor.core.metric;

import com.dralelor.beehive.core.capi.request.Request;

public class ScopedCounter
{
    private Request scope;
    private long count;

    private void enterScope()
    {
        if (scope != Request.getCurrent())
        {
            scope = Request.getCurrent();
            count = 0;
        }
    }

    public synchronized void inc()
    {
        enterScope();
        count++;
    }

    public synchronized long get()
    {
        enterScope();
        return count;
    }
}
