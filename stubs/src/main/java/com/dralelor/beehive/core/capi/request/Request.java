// Stand-in for the platform's request: the thread's current request with its session, objects, dictionary and servlet pair.
package com.dralelor.beehive.core.capi.request;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.dralelor.beehive.core.capi.localization.LocaleInformation;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.internal.pipeline.PipelineDictionaryImpl;
import com.dralelor.kernel.SiteData;

public class Request
{
    private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();

    private final Session session;
    private final String requestID = UUID.randomUUID().toString();
    private final Map<String, Object> objects = new HashMap<>();
    private final PipelineDictionaryImpl pipelineDictionary = new PipelineDictionaryImpl();
    private final ServletRequest servletRequest = new ServletRequest();
    private final ServletResponse servletResponse = new ServletResponse();
    private final LocaleInformation locale = new LocaleInformation(SiteData.get("site.locale", "default"));
    private boolean controllerRequest;
    private boolean secure;

    public Request(Session session)
    {
        this.session = session;
    }

    public static Request getCurrent()
    {
        return CURRENT.get();
    }

    public static void setCurrent(Request request)
    {
        CURRENT.set(request);
    }

    public Session getSession()
    {
        return session;
    }

    public String getRequestID()
    {
        return requestID;
    }

    public LocaleInformation getLocale()
    {
        return locale;
    }

    public ServletRequest getServletRequest()
    {
        return servletRequest;
    }

    public ServletResponse getServletResponse()
    {
        return servletResponse;
    }

    public boolean isControllerRequest()
    {
        return controllerRequest;
    }

    public void setControllerRequest(boolean controllerRequest)
    {
        this.controllerRequest = controllerRequest;
    }

    public boolean isSecure()
    {
        return secure;
    }

    public void setSecure(boolean secure)
    {
        this.secure = secure;
    }

    public Object getObject(String key)
    {
        return objects.get(key);
    }

    public void putObject(String key, Object value)
    {
        objects.put(key, value);
    }

    public PipelineDictionary getPipelineDictionary()
    {
        return pipelineDictionary;
    }

    @Override
    public String toString()
    {
        return "Request " + requestID;
    }
}
