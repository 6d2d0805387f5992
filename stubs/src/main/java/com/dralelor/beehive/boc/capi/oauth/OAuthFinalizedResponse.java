// Stand-in for the platform's finalized OAuth response: the token response and the user info of one sign-in.
package com.dralelor.beehive.boc.capi.oauth;

public class OAuthFinalizedResponse
{
    private final OAuthAccessTokenResponse oauthAccessTokenResponse;
    private final OAuthUserInfoResponse oauthUserInfoResponse;

    public OAuthFinalizedResponse(OAuthAccessTokenResponse oauthAccessTokenResponse, OAuthUserInfoResponse oauthUserInfoResponse)
    {
        this.oauthAccessTokenResponse = oauthAccessTokenResponse;
        this.oauthUserInfoResponse = oauthUserInfoResponse;
    }

    public OAuthAccessTokenResponse getOauthAccessTokenResponse()
    {
        return oauthAccessTokenResponse;
    }

    public OAuthUserInfoResponse getOauthUserInfoResponse()
    {
        return oauthUserInfoResponse;
    }
}
