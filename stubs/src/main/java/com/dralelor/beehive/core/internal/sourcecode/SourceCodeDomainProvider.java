// Stand-in for the platform's source-code domain provider: the site's domain holds its source codes.
package com.dralelor.beehive.core.internal.sourcecode;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;

public final class SourceCodeDomainProvider
{
    private SourceCodeDomainProvider()
    {
    }

    public static Domain getDomain()
    {
        return DomainProvider.getInstance().getSiteDomain();
    }
}
