/*
 * Chooses redirect info for the session's source code request, resolves it to a URL and stores
 * both the URL and the request's source code info in the dictionary. init must run before execute,
 * because it loads the session manager, redirect resolver and preferences provider from the
 * kernel's Spring context; the setters can supply them instead. The choice falls through in order:
 * home when there is no request info or no group, then the group's own redirect info, then the
 * site preference default for an active or inactive group.
 */
package com.dralelor.pipelet.sourcecode;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup;
import com.dralelor.beehive.core.capi.sourcecode.redirect.InvalidRedirectInfoException;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectResolver;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferences;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesProvider;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesUnavailableException;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeSessionMgr;
import com.dralelor.kernel.Kernel;

import org.springframework.context.ApplicationContext;

/**
 * Determines the target URL for the current source code request.
 * <p>
 * <strong>Notes:</strong>
 * <ul>
 * <li>State Scope: Uses {@link SourceCodeSessionMgr}</li>
 * </ul>
 * </p>
 */
public class SourceCodeRedirectURL extends Pipelet
{
    /** Redirect to the home page when there is no source code or no source code group. */
    private static final SourceCodeRedirectInfo HOME_INFO = new SourceCodeRedirectInfo("home");

    /** Dictionary output name for the redirect URL (java.lang.String). */
    public static final String DN_LOCATION = "Location";

    /**
     * Dictionary output name for the source code details (com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo).
     */
    public static final String DN_SOURCE_CODE_INFO = "SourceCodeInfo";

    /**
     * Gives the source code info recorded for the session; a null result sends the request to the
     * home redirect.
     */
    private SourceCodeSessionMgr sessionManager;

    private SourceCodeRedirectResolver redirectResolver;

    private SourceCodePreferencesProvider preferencesProvider;

    public void init()
    {
        ApplicationContext applicationContext = Kernel.getInstance().getApplicationContext();
        setSessionManager((SourceCodeSessionMgr)applicationContext.getBean("sourceCodeSessionManager"));
        setRedirectResolver((SourceCodeRedirectResolver)applicationContext.getBean("sourceCodeRedirectResolver"));
        setPreferencesProvider((SourceCodePreferencesProvider)applicationContext.getBean("sourceCodePreferencesProvider"));
    }

    public int execute(PipelineDictionary dict)
    {
        SourceCodeInfo requestInfo = sessionManager.getRequestSourceCodeInfo(Request.getCurrent().getSession());
        SourceCodeRedirectInfo redirectInfo = null;

        if (requestInfo == null)
        {
            redirectInfo = HOME_INFO;
        }
        else
        {
            SourceCodeGroup group = requestInfo.getGroup();

            if (group == null)
            {
                redirectInfo = HOME_INFO;
            }
            else
            {
                // A group-specific redirect wins over the site defaults; the preferences are read
                // only when it is null.
                redirectInfo = group.getRedirectInfo();

                if (redirectInfo == null)
                {
                    // Defaults come from the site preference domain, not the site domain.
                    Domain domain = DomainProvider.getInstance().getSitePreferenceDomain();
                    SourceCodePreferences preferences = null;

                    try
                    {
                        preferences = preferencesProvider.getSourceCodePreferences(domain);
                    }
                    catch (SourceCodePreferencesUnavailableException e)
                    {
                        // When the preferences are unavailable, the pipelet prints the stack trace
                        // and takes its error exit before either output is stored.
                        e.printStackTrace();
                        return PIPELET_ERROR;
                    }

                    // An active group gets the default active redirect and an inactive one the
                    // default inactive redirect.
                    if (group.isActive())
                    {
                        redirectInfo = preferences.getDefaultActiveRedirectInfo();
                    }
                    else
                    {
                        redirectInfo = preferences.getDefaultInactiveRedirectInfo();
                    }
                }
            }
        }

        // Stored before the URL is resolved, so a resolver failure leaves SourceCodeInfo set but
        // Location unset. On the home path with no request info, null is stored.
        dict.put(DN_SOURCE_CODE_INFO, requestInfo);

        try
        {
            // An InvalidRedirectInfoException from the resolver sends the pipelet to its error
            // exit with no Location.
            String url = redirectResolver.getRedirectUrl(redirectInfo);
            dict.put(DN_LOCATION, url);
            return PIPELET_NEXT;
        }
        catch (InvalidRedirectInfoException e)
        {
            return PIPELET_ERROR;
        }
    }

    public void setSessionManager(SourceCodeSessionMgr sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    public void setPreferencesProvider(SourceCodePreferencesProvider preferencesProvider)
    {
        this.preferencesProvider = preferencesProvider;
    }

    public void setRedirectResolver(SourceCodeRedirectResolver redirectResolver)
    {
        this.redirectResolver = redirectResolver;
    }
}
