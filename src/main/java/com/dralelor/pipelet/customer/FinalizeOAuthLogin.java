package com.dralelor.pipelet.customer;

import com.dralelor.beehive.boc.capi.oauth.OAuthAccessTokenResponse;
import com.dralelor.beehive.boc.capi.oauth.OAuthFinalizedResponse;
import com.dralelor.beehive.boc.capi.oauth.OAuthLoginFlowMgr;
import com.dralelor.beehive.core.capi.log.LogScope;
import com.dralelor.beehive.core.capi.log.Logger;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.google.common.base.Preconditions;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The FinalizeOAuthLogin pipelet is used to finalize a social provider based authentication transaction.
 *
 * @pipeletOutputParameter OAuthProviderID - Output of getOauthProviderId() from instance od com.dralelor.beehive.boc.capi.oauth.OAuthAccessTokenResponse class
 * @pipeletOutputParameter AccessToken - Output of getAccessToken() from instance od com.dralelor.beehive.boc.capi.oauth.OAuthAccessTokenResponse class
 * @pipeletOutputParameter RefreshToken - Output of getRefreshToken() from instance od com.dralelor.beehive.boc.capi.oauth.OAuthAccessTokenResponse class
 * @pipeletOutputParameter AccessTokenExpiry - Output of getAccessTokenExpiry() from instance od com.dralelor.beehive.boc.capi.oauth.OAuthAccessTokenResponse class
 * @pipeletOutputParameter ResponseText - Output of getUserInfo() from instance od com.dralelor.beehive.boc.capi.oauth.OAuthUserInfoResponse class
 * @responseCode 1 - Success.
 * @responseCode 2 - Error.
 * @pipelineErrorKey <b> ErrorStatus </b> - Output of getErrorStatus() from the access token or user info response
 * @pipelineErrorKey <b> GENERAL_ERROR </b> - The execution scenario of finalizing OAuth authentication transaction did not complete successfully. The oauthLoginFlowMgr.obtainAccessToken() or 
 * oauthLoginFlowMgr.obtainFinalizedResponse() failed.
 */
public class FinalizeOAuthLogin
    extends Pipelet
{
    
    @Autowired
    OAuthLoginFlowMgr oauthLoginFlowMgr;

    @Override
    public int execute( PipelineDictionary dict )
                    throws PipeletExecutionException
    {
        
        // This check is outside the try, so a null dictionary throws instead of returning 2.
        Preconditions.checkNotNull( dict );
        try
        {
            OAuthAccessTokenResponse oauthAccessTokenResponse = oauthLoginFlowMgr.obtainAccessToken();

            // Success needs both provider ID and access token, and no error status. Otherwise the
            // token response's error status, possibly null, is stored under ErrorStatus.
            if( null != oauthAccessTokenResponse.getOauthProviderId() && null != oauthAccessTokenResponse.getAccessToken()
                            && null == oauthAccessTokenResponse.getErrorStatus() )
            {
                // These outputs are written before the finalize step, so they stay in the
                // dictionary even when response 2 follows.
                addPropertyToPipelineDictionary( dict, "OAuthProviderID", oauthAccessTokenResponse.getOauthProviderId());
                addPropertyToPipelineDictionary( dict, "AccessToken", oauthAccessTokenResponse.getAccessToken() );
                // The helper skips null values. An absent RefreshToken or AccessTokenExpiry key
                // means the response carried none.
                addPropertyToPipelineDictionary( dict, "RefreshToken", oauthAccessTokenResponse.getRefreshToken() );
                addPropertyToPipelineDictionary( dict, "AccessTokenExpiry", oauthAccessTokenResponse.getAccessTokenExpiry() );

                OAuthFinalizedResponse oauthFinalizedResponse = oauthLoginFlowMgr.obtainFinalizedResponse (oauthAccessTokenResponse );
                
                // All four conditions must hold for success, including no error status on either
                // part.
                if (null != oauthFinalizedResponse && null != oauthFinalizedResponse.getOauthAccessTokenResponse() 
                                && null != oauthFinalizedResponse.getOauthUserInfoResponse() 
                                && null == oauthFinalizedResponse.getOauthAccessTokenResponse().getErrorStatus() 
                                && null == oauthFinalizedResponse.getOauthUserInfoResponse().getErrorStatus())
                {
                    addPropertyToPipelineDictionary( dict, "ResponseText", oauthFinalizedResponse.getOauthUserInfoResponse().getUserInfo());
                    return PIPELET_NEXT;
                }
                else 
                {
                    // An access token error takes precedence, so at most one ErrorStatus is
                    // written. If the finalized response or one of its parts is null, these calls
                    // throw and the catch below returns 2.
                    if (null != oauthFinalizedResponse.getOauthAccessTokenResponse().getErrorStatus())
                    {
                        dict.put( "ErrorStatus", oauthFinalizedResponse.getOauthAccessTokenResponse().getErrorStatus() );
                        return PIPELET_ERROR;
                    }
                    
                    if (null != oauthFinalizedResponse.getOauthUserInfoResponse().getErrorStatus())
                    {
                        dict.put( "ErrorStatus", oauthFinalizedResponse.getOauthUserInfoResponse().getErrorStatus() );
                    }
                    
                    return PIPELET_ERROR;
                }
            }
            else
            {
                dict.put( "ErrorStatus", oauthAccessTokenResponse.getErrorStatus() );
                return PIPELET_ERROR;
            }
        }
        catch( Exception e )
        {
            // Any exception from either manager call ends here and gives response 2 with
            // GENERAL_ERROR set.
            Logger.log( LogScope.ERROR, "bc_api", this, "core.StdInfo1", e );
            dict.put( "GENERAL_ERROR", e );
            return PIPELET_ERROR;
        }
    }

    /**
     * Adds a new value with the given name to the given pipeline dictionary, if the value is not null.
     *
     * @param dict
     *            The given pipeline dictionary
     * @param propName
     *            The specified property name
     * @param propertyValue
     *            The specified value
     * @throws NullPointerException
     *             If <code>dict</code> or <code>propName</code> arguments
     *             are <code>null</code>
     */
    private void addPropertyToPipelineDictionary( PipelineDictionary dict, String propName, Object propertyValue )
    {
        // A null value leaves any existing entry under propName unchanged rather than removing it.
        Preconditions.checkNotNull( dict );
        Preconditions.checkNotNull( propName );

        if( null != propertyValue ){
            dict.put( propName, propertyValue );
        }
    }
}
