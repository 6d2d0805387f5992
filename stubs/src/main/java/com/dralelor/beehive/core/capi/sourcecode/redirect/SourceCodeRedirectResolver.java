// Stand-in for the platform's redirect resolver: turns a redirect info into a storefront URL.
package com.dralelor.beehive.core.capi.sourcecode.redirect;

import org.springframework.stereotype.Component;

@Component("sourceCodeRedirectResolver")
public class SourceCodeRedirectResolver
{
    /** "home" gives /home, "category:x" /category/x, "url:x" x; anything else throws. */
    public String getRedirectUrl(SourceCodeRedirectInfo info) throws InvalidRedirectInfoException
    {
        String target = info == null ? "" : info.getTarget();
        int colon = target.indexOf(':');
        String kind = colon < 0 ? target : target.substring(0, colon);
        String value = colon < 0 ? "" : target.substring(colon + 1);
        if (kind.equals("home") && value.isEmpty())
        {
            return "/home";
        }
        if (kind.equals("category") && !value.isEmpty())
        {
            return "/" + kind + "/" + value;
        }
        if (kind.equals("url") && !value.isEmpty())
        {
            return value;
        }
        throw new InvalidRedirectInfoException("invalid redirect info: " + info);
    }
}
