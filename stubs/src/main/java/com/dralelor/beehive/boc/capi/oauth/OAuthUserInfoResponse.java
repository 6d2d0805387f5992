// Stand-in for the platform's OAuth user info response: the provider's user-info text or its error.
package com.dralelor.beehive.boc.capi.oauth;

public class OAuthUserInfoResponse
{
    private final String userInfo;
    private final String errorStatus;

    public OAuthUserInfoResponse(String userInfo, String errorStatus)
    {
        this.userInfo = userInfo;
        this.errorStatus = errorStatus;
    }

    public String getUserInfo()
    {
        return userInfo;
    }

    public String getErrorStatus()
    {
        return errorStatus;
    }
}
