// Stand-in for the platform's URL: an action with query parameters.
package com.dralelor.beehive.foundation.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URL
{
    private final String url;

    public URL(String url)
    {
        this.url = url;
    }

    /** A new URL with the parameter appended. */
    public URL append(String name, String value)
    {
        return new URL(url + (url.contains("?") ? "&" : "?") + URLEncoder.encode(name, StandardCharsets.UTF_8) + "="
            + URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof URL && ((URL)other).url.equals(url);
    }

    @Override
    public int hashCode()
    {
        return url.hashCode();
    }

    @Override
    public String toString()
    {
        return url;
    }
}
