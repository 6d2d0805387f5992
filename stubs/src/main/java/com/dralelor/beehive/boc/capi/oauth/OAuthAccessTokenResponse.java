// Stand-in for the platform's OAuth access token response: what the provider's token endpoint answered.
package com.dralelor.beehive.boc.capi.oauth;

public class OAuthAccessTokenResponse
{
    private final String oauthProviderId;
    private final String accessToken;
    private final String refreshToken;
    private final Integer accessTokenExpiry;
    private final String errorStatus;

    public OAuthAccessTokenResponse(String oauthProviderId, String accessToken, String refreshToken, Integer accessTokenExpiry, String errorStatus)
    {
        this.oauthProviderId = oauthProviderId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.accessTokenExpiry = accessTokenExpiry;
        this.errorStatus = errorStatus;
    }

    public String getOauthProviderId()
    {
        return oauthProviderId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    public Integer getAccessTokenExpiry()
    {
        return accessTokenExpiry;
    }

    public String getErrorStatus()
    {
        return errorStatus;
    }
}
