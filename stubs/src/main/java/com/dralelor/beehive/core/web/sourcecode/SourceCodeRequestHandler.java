// Stand-in for the platform's source-code request handler: the data file's source-code groups (sourcegroup.<id>.active/codes/redirect) and applying a code to a session.
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.request.ServletResponse;
import com.dralelor.beehive.core.capi.request.Session;
import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;
import com.dralelor.kernel.SiteData;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("sourceCodeRequestHandler")
public class SourceCodeRequestHandler
{
    private final Map<String, SourceCodeGroup> groups = new LinkedHashMap<>();

    @Autowired
    private SourceCodeSessionMgr sessionMgr;

    public SourceCodeRequestHandler()
    {
        for (String id : SiteData.ids("sourcegroup"))
        {
            String key = "sourcegroup." + id;
            String redirect = SiteData.get(key + ".redirect");
            groups.put(id, new SourceCodeGroup(id, !"false".equals(SiteData.get(key + ".active")), new HashSet<>(SiteData.list(key + ".codes")),
                            redirect == null ? null : new SourceCodeRedirectInfo(redirect)));
        }
    }

    public SourceCodeGroup getGroup(String id)
    {
        return groups.get(id);
    }

    /** Stores the code's info on the session, then throws for an unknown code or an inactive group. */
    public void applySourceCode(Domain domain, ServletResponse response, Session session, String code) throws CodeNotFoundException, InactiveCodeException
    {
        SourceCodeGroup group = groups.values().stream().filter(g -> g.getCodes().contains(code)).findFirst().orElse(null);
        sessionMgr.setSourceCodeInfo(session, new SourceCodeInfo(code, group));
        if (group == null)
        {
            throw new CodeNotFoundException("unknown source code " + code);
        }
        if (!group.isActive())
        {
            throw new InactiveCodeException("inactive source code " + code);
        }
    }

    public void removeSourceCode(Domain domain, ServletResponse response, Session session)
    {
        sessionMgr.removeSourceCodeInfo(session);
    }
}
