/*
 * Supplies a store access token. It reads the cached token and expiry from local storage and
 * passes them straight to the callback if still valid. Otherwise it sends a signed refresh GET to
 * the token endpoint. The response goes to RefreshResponseHandler on a background thread, together
 * with the same store, callback and open id.
 */
package com.valnezo.store;

import com.valnezo.net.ServerUrls;
import com.valnezo.net.ApiClient;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.RequestTask;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.codec.LocalStore;
import com.valnezo.sdk.SdkCore;

import java.util.HashMap;
import java.util.Map;

class TokenRefresher extends RequestTask<IdentityCallback> {
    final ApiRequest apiRequest;

    TokenRefresher(ApiRequest apiRequest, IdentityCallback callback) {
        super(callback);
        this.apiRequest = apiRequest;
    }

    @Override
    protected void execute(Identity id, final IdentityCallback callback) {
        // The cast requires the incoming identity to be an ApiClient.OpenIdCredential.
        String openId = ((ApiClient.OpenIdCredential) id).openId;
        LocalStore tokenStore = new LocalStore("accessToken", StoreController.getContext());
        ApiRequest.AccessToken token = new ApiRequest.AccessToken(openId,
                tokenStore.get(ApiRequest.TokenKey.TOKEN, null),
                tokenStore.get(ApiRequest.TokenKey.EXPIRE_TIME, -1L));
        if (token.isValid()) {
            callback.onIdentity(token);
        } else {
            Map<String, String> params = new HashMap();

            try {
                params.put("op", "refresh");
                params.put("appid", SdkCore.appId);
                params.put("secret", SdkCore.appSecret);

                // Common parameters are added after op, appid and secret, and the open id after
                // that. addSignature then signs all of them and adds the signature to the same
                // map.
                params = ApiRequest.addCommonParams(params);
                params.put("openid", openId);
                ApiRequest.addSignature("/token", params);
                RefreshResponseHandler handler = new RefreshResponseHandler(this, AsyncCallback.ThreadMode.Background,
                        tokenStore, callback, openId);
                String refreshUrl = ServerUrls.STORE_API + "/token";
                RequestExecutor.executeGet(refreshUrl, params, handler, ResponseParser.STRING_PARSER);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building or sending the request reports code 500 to the
                // callback; the details appear only in the printed stack trace.
                callback.onFailure(500, "See above exception.");
            }
        }
    }
}
