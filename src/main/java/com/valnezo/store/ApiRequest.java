/*
 * Prepares signed query parameters for the store API and supplies access tokens. signParams merges
 * in shared device and app parameters, the open id and the token, then adds an MD5 signature over
 * the sorted parameters. requestIdentity posts a TokenRefresher to the ApiClient handler, and that
 * refresher produces the AccessToken which signParams later reads. TokenKey names the stored token
 * and expiry entries.
 */
package com.valnezo.store;

import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.valnezo.core.DeviceInfo;
import com.valnezo.net.ServerUrls;
import com.valnezo.net.ApiClient;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.IdentityCallback;
import com.valnezo.net.request.RequestHandler;
import com.valnezo.codec.CodecUtils;
import com.valnezo.core.codec.LocalStore;
import com.valnezo.sdk.SdkCore;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest extends RequestHandler {
    private final ApiClient handler;

    /**
     * Identity holding the open id and an optional access token; expireTime is an absolute time in
     * milliseconds.
     */
    public static class AccessToken implements Identity {
        private final String openId;
        public final String accessToken;
        public final long expireTime;

        AccessToken(String openId, String accessToken, long expireTime) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.expireTime = expireTime;
        }

        @Override
        public boolean isValid() {
            // Valid only when a token is present and its expiry is still in the future. The -1
            // default used when nothing is stored always fails this check.
            return this.accessToken != null && this.expireTime > System.currentTimeMillis();
        }
    }

    public ApiRequest(ApiClient handler) {
        this.handler = handler;
    }

    @Override
    public Map<String, String> signParams(String apiPath, Identity id, Map<String, String> params) throws NoSuchAlgorithmException {
        Map<String, String> p = addCommonParams(params);
        // The cast assumes the identity came from this class's requestIdentity; any other Identity
        // type throws ClassCastException.
        AccessToken token = (AccessToken) id;
        p.put("openid", token.openId);
        if (token.accessToken != null) {
            p.put("access_token", token.accessToken);
        }
        // Removes any earlier signature so it is not part of the string being signed; a reused map
        // would otherwise sign its old signature.
        p.remove("signature");
        return addSignature(apiPath, p);
    }

    @Override
    public String getBaseUrl() {
        return ServerUrls.STORE_API;
    }

    @Override
    public void requestIdentity(IdentityCallback mainCallback) {
        // Posts the refresher to the ApiClient handler's thread with what = 0; the callback is
        // answered from there, not from the calling thread.
        Message message = this.handler.obtainMessage(0, new TokenRefresher(this, mainCallback));
        message.sendToTarget();
    }


    /**
     * Changes and returns the given map, or a new HashMap when it is null, so callers must use the
     * returned reference.
     */
    static Map<String, String> addCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("ssl_res", "true");

        params.put("device_no", DeviceInfo.getDeviceNo());
        params.put("os", "Android" + Build.VERSION.RELEASE);
        params.put("app_id", SdkCore.appId);
        // Current sdk version.
        params.put("sdk_version", "3.2.0");
        String appName = DeviceInfo.getAppName();
        if (appName != null) {
            params.put("app_name", appName);
        }
        params.put("package_name", DeviceInfo.getPackageName());
        params.put("provider", "sdk");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    static Map<String, String> addSignature(String apiPath, Map<String, String> params) throws NoSuchAlgorithmException {
        String signature = sign(apiPath, params);
        params.put("signature", signature);
        return params;
    }

    public static String sign(String apiPath, Map<String, String> params) throws NoSuchAlgorithmException {
        String signature = "";

        if (params != null) {
            // Sorting the keys makes the signature independent of the map's iteration order.
            List<String> keys = new ArrayList(params.keySet());
            Collections.sort(keys);
            List<String> paramsPairs = new ArrayList<String>();
            for (String key : keys) {
                paramsPairs.add(key + "=" + params.get(key));
            }
            // No separator is put between path and query. For example, "/token" with {a=1, b=2}
            // gives "/tokena=1&b=2".
            String path = apiPath + TextUtils.join("&", paramsPairs);
            // The base URL's scheme is rewritten to http before hashing, so the signed string does
            // not depend on whether STORE_API uses https.
            String msg = ServerUrls.STORE_API.replaceAll("^https:", "http:") + path;
            signature = CodecUtils.md5(msg).toUpperCase();
        }

        return signature;
    }

    enum TokenKey implements LocalStore.Key {
        TOKEN("token"),
        EXPIRE_TIME("expiretime");

        private final String value;

        TokenKey(String value) {
            this.value = value;
        }

        @Override
        public String getKey() {
            return value;
        }
    }
}
