/*
 * Handles the HTTP response of a token refresh. The body is parsed into a token result. On
 * success, the token and its expiry time are saved in the local store, then the identity callback
 * gets an access token for this open id. Server and transport errors go to the same callback's
 * failure method.
 */
package com.valnezo.store;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.codec.LocalStore;
import com.valnezo.store.api.ApiResult;
import com.valnezo.store.response.data.TokenData;
import com.valnezo.store.response.parser.TokenParser;

class RefreshResponseHandler extends HttpRequest.ResponseCallback {
    final TokenRefresher refresher;
    final LocalStore tokenStore;
    final IdentityCallback callback;
    final String openId;

    RefreshResponseHandler(TokenRefresher refresher, AsyncCallback.ThreadMode threadMode,
                           LocalStore tokenStore, IdentityCallback callback,
                           String openId) {
        super(threadMode);
        this.refresher = refresher;
        this.tokenStore = tokenStore;
        this.callback = callback;
        this.openId = openId;
    }

    @Override
    protected void onSuccess(Object response) {
        // The body must be a String, or the cast throws.
        String result = (String) response;
        handleResponse(result);
    }

    protected void handleResponse(String response) {
        ApiResult<TokenData> resultApi = new ApiResult<>(response, new TokenParser());
        int errCode = resultApi.code;
        // Only code 0 counts as success. Any other code is passed on with the server message.
        if (errCode == 0) {
            TokenData dataApi = resultApi.data;
            // expiresIn is scaled by 1000 to milliseconds. For example, 7200 gives 7,200,000 ms,
            // while 604800 reaches the limit and becomes 86,400,000 ms.
            if (dataApi != null) {
                // Durations of a week or more fall back to one day.
                long duration = dataApi.expiresIn * 1000L < 604800000L ? dataApi.expiresIn * 1000L : 86400000L;
                // Expires one minute early.
                long expireTime = System.currentTimeMillis() + duration - 60000L;
                // Token and expiry are stored before the callback runs, so code in the callback
                // reads the new values.
                tokenStore.put(ApiRequest.TokenKey.TOKEN, dataApi.token);
                tokenStore.put(ApiRequest.TokenKey.EXPIRE_TIME, expireTime);
                callback.onIdentity(new ApiRequest.AccessToken(this.openId,
                        dataApi.token, expireTime));
            } else {
                // A zero code with no data is reported as failure 400.
                callback.onFailure(400, "ACI API response wrong.");
            }
        } else {
            callback.onFailure(errCode, resultApi.message);
        }
    }

    @Override
    public void onFailure(int errCode, String message) {
        callback.onFailure(errCode, message);
    }
}
