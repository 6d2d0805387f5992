/*
 * Wraps a web-layer source code info object for scripts and exposes its code, its group, a status
 * derived from that group, and a redirect. getStatus returns STATUS_INVALID when getGroup yields
 * null, and otherwise STATUS_ACTIVE or STATUS_INACTIVE from the group's active flag. getRedirect
 * does not read this instance's wrapped object: it takes the source code info stored for the
 * current request's session and looks up Spring beans by name on each call. It then chooses
 * redirect info (home, the group's own, or a site-preference default) and resolves that to a URL
 * wrapped as a URLRedirect. Failures are logged and yield null.
 */
package dw.campaign;

import com.dralelor.beehive.core.capi.domain.Domain;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.beehive.core.capi.sourcecode.redirect.InvalidRedirectInfoException;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectInfo;
import com.dralelor.beehive.core.capi.sourcecode.redirect.SourceCodeRedirectResolver;
import com.dralelor.beehive.core.internal.url.URLRedirectLocation;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferences;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesProvider;
import com.dralelor.beehive.core.web.sourcecode.SourceCodePreferencesUnavailableException;
import com.dralelor.beehive.core.web.sourcecode.SourceCodeSessionMgr;
import com.dralelor.core.script.capi.adapter.Adapter2;
import com.dralelor.core.script.capi.adapter.SimpleAdapterFactory;
import com.dralelor.kernel.spring.Beans;

import dw.web.URLRedirect;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class SourceCodeInfo extends Adapter2<com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo, SourceCodeInfo.Factory> {
    /**
     * Shared redirect info used when the session has no source code info or that info has no
     * group.
     */
    private static final SourceCodeRedirectInfo HOME_INFO = new SourceCodeRedirectInfo("home");
    private static final Logger LOG = Logger.getLogger(SourceCodeInfo.class);
    /**
     * Values returned by getStatus.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_INACTIVE = 1;
    public static final int STATUS_ACTIVE = 2;

    /**
     * Both factories are autowired by Spring and used to wrap the group and the redirect result.
     */
    public static class Factory extends SimpleAdapterFactory<SourceCodeInfo, com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo> {
        @Autowired
        private SourceCodeGroup.Factory sourceCodeGroupFactory;
        @Autowired
        private URLRedirect.Factory urlRedirectFactory;

        public SourceCodeGroup.Factory getSourceCodeGroupFactory() {
            return this.sourceCodeGroupFactory;
        }

        public URLRedirect.Factory getURLRedirectFactory() {
            return this.urlRedirectFactory;
        }

        public SourceCodeInfo ctor(com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo iobj) {
            return new SourceCodeInfo(this, iobj);
        }
    }

    protected SourceCodeInfo(Factory factory, com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo iobj) {
        super(factory, iobj);
    }

    public String getCode() {
        return this.impl.getCode();
    }

    public SourceCodeGroup getGroup() {
        return this.__factory().getSourceCodeGroupFactory().wrap(this.impl.getGroup());
    }

    public int getStatus() {
        SourceCodeGroup group = this.getGroup();
        // A null wrapped group counts as invalid, and only a non-null group is unwrapped to read
        // its active flag.
        if(group == null) {
            return STATUS_INVALID;
        } else {
            com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup sourceCodeGroup = group.__impl();
            return sourceCodeGroup.isActive()?STATUS_ACTIVE:STATUS_INACTIVE;
        }
    }

    public URLRedirect getRedirect() {
        SourceCodeSessionMgr sourceCodeSessMgr = (SourceCodeSessionMgr)Beans.getBean("sourceCodeSessionManager");
        // Needs a current request with a session, because the source code info comes from the
        // session and not from this adapter.
        com.dralelor.beehive.core.web.sourcecode.SourceCodeInfo requestInfo = sourceCodeSessMgr.getRequestSourceCodeInfo(Request.getCurrent().getSession());
        SourceCodeRedirectInfo redirectInfo = null;
        if(requestInfo == null) {
            redirectInfo = HOME_INFO;
        } else {
            com.dralelor.beehive.core.capi.sourcecode.SourceCodeGroup group = requestInfo.getGroup();
            if(group == null) {
                redirectInfo = HOME_INFO;
            } else {
                redirectInfo = group.getRedirectInfo();
                // The group has no redirect of its own, so a default comes from the source code
                // preferences of the site preference domain.
                if(redirectInfo == null) {
                    Domain domain = DomainProvider.getInstance().getSitePreferenceDomain();
                    SourceCodePreferences sourceCodePrefs;
                    try {
                        sourceCodePrefs = ((SourceCodePreferencesProvider)Beans.getBean("sourceCodePreferencesProvider")).getSourceCodePreferences(domain);
                    } catch (SourceCodePreferencesUnavailableException e) {
                        LOG.error("failed to get source code preferences", e);
                        // A preferences failure ends the call with null instead of falling back to
                        // HOME_INFO.
                        return null;
                    }

                    // An active group takes the preferences' default active redirect and an
                    // inactive one takes the default inactive redirect.
                    if(group.isActive()) {
                        redirectInfo = sourceCodePrefs.getDefaultActiveRedirectInfo();
                    } else {
                        redirectInfo = sourceCodePrefs.getDefaultInactiveRedirectInfo();
                    }
                }
            }
        }

        try {
            // The resolver turns the chosen redirect info into a URL, which is wrapped first as a
            // URLRedirectLocation and then as a script URLRedirect. InvalidRedirectInfoException
            // is logged and yields null.
            return this.__factory().getURLRedirectFactory().wrap(new URLRedirectLocation(((SourceCodeRedirectResolver)Beans.getBean("sourceCodeRedirectResolver")).getRedirectUrl(redirectInfo)));
        } catch (InvalidRedirectInfoException e) {
            LOG.error("failed to get redirect url", e);
            return null;
        }
    }
}
