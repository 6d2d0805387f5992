// Stand-in for the platform's OAuth login flow: the provider callback of the current request (dictionary key OAuthProvider) answered in-process from the data file (oauth.<provider>.*).
package com.dralelor.beehive.boc.capi.oauth;

import org.springframework.stereotype.Component;

import com.dralelor.beehive.core.capi.request.Request;
import com.dralelor.kernel.SiteData;

@Component("OAuthLoginFlowMgr")
public class OAuthLoginFlowMgr
{
    /** The provider's answer to the token request of the current request's callback. */
    public OAuthAccessTokenResponse obtainAccessToken()
    {
        String provider = (String)Request.getCurrent().getPipelineDictionary().get("OAuthProvider");
        if (provider == null || SiteData.ids("oauth").stream().noneMatch(provider::equals))
        {
            throw new IllegalStateException("no OAuth callback of a known provider in this request: " + provider);
        }
        String key = "oauth." + provider + ".";
        String expiry = SiteData.get(key + "expiry");
        return new OAuthAccessTokenResponse(provider, SiteData.get(key + "accessToken"), SiteData.get(key + "refreshToken"),
            expiry == null ? null : Integer.valueOf(expiry), SiteData.get(key + "error"));
    }

    /** The provider's user info for the token. */
    public OAuthFinalizedResponse obtainFinalizedResponse(OAuthAccessTokenResponse token)
    {
        String key = "oauth." + token.getOauthProviderId() + ".";
        return new OAuthFinalizedResponse(token, new OAuthUserInfoResponse(SiteData.get(key + "userInfo"), SiteData.get(key + "userInfoError")));
    }
}
