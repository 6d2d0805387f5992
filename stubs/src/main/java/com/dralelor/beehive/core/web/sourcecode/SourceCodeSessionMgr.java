// Stand-in for the platform's source-code session manager: the session's source-code info, kept as a session object.
package com.dralelor.beehive.core.web.sourcecode;

import com.dralelor.beehive.core.capi.request.Session;

import org.springframework.stereotype.Component;

@Component("sourceCodeSessionManager")
public class SourceCodeSessionMgr
{
    private static final String KEY = "SourceCodeInfo";

    public SourceCodeInfo getRequestSourceCodeInfo(Session session)
    {
        return (SourceCodeInfo)session.getObject(KEY);
    }

    public void setSourceCodeInfo(Session session, SourceCodeInfo info)
    {
        session.putObject(KEY, info);
    }

    public void removeSourceCodeInfo(Session session)
    {
        session.removeObject(KEY);
    }
}
