// Stand-in for the platform's source-code redirect info: a target written "home", "category:<id>" or "url:<url>".
package com.dralelor.beehive.core.capi.sourcecode.redirect;

public class SourceCodeRedirectInfo
{
    private final String target;

    public SourceCodeRedirectInfo(String target)
    {
        this.target = target;
    }

    public String getTarget()
    {
        return target;
    }

    @Override
    public String toString()
    {
        return target;
    }
}
