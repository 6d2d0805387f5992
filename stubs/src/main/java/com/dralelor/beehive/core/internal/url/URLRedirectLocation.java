// Stand-in for the platform's redirect location: the URL a redirect goes to.
package com.dralelor.beehive.core.internal.url;

public class URLRedirectLocation
{
    private final String url;

    public URLRedirectLocation(String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        return url;
    }
}
