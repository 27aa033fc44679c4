/*
 * Builds and posts one events upload for a single open id. The JSON body holds the events array,
 * the open id and sdk_mode, while device, app and SDK details travel as request parameters, signed
 * over the path together with the access token and timestamp.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import android.os.Build;

import com.valnezo.core.DeviceInfo;
import com.valnezo.net.ServerUrls;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.RequestExecutor;
import com.valnezo.net.request.RequestTask;
import com.valnezo.net.request.ResponseParser;
import com.valnezo.store.ApiRequest;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadRequest extends RequestTask<HttpRequest.ResponseCallback<JSONObject>> {
  final UploadTask task;
  final JSONArray events;
  final String openId;

  UploadRequest(UploadTask task, HttpRequest.ResponseCallback callback, JSONArray events, String openId) {
    super(callback);
    this.task = task;
    this.events = events;
    this.openId = openId;
  }

  @Override protected void execute(Identity identity,
      HttpRequest.ResponseCallback<JSONObject> callback) throws NoSuchAlgorithmException, JSONException {
    JSONObject json = new JSONObject();
    json.put("sdk_mode", "im");
    json.put("events", events);
    json.put("openid", openId);
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("ssl_res", "true");
    params.put("device_no", DeviceInfo.getDeviceNo());
    params.put("os", "Android" + android.os.Build.VERSION.RELEASE);
    params.put("app_id", task.reporter.config.appId);
    params.put("sdk_version", "3.2.0");
    String appName = DeviceInfo.getAppName();
    if (appName != null) {
      params.put("app_name", appName);
    }
    params.put("package_name", DeviceInfo.getPackageName());
    params.put("provider", "sdk");
    params.put("openid", openId);
    // The identity must be an ApiRequest.AccessToken; a null token just leaves access_token out of
    // the signed parameters.
    ApiRequest.AccessToken token = (ApiRequest.AccessToken) identity;
    if (token.accessToken != null) params.put("access_token", token.accessToken);
    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
    String path = "/callback/events";
    // The signature is computed after every other parameter is set, so it covers all of them but
    // not itself; a parameter added after this line would go unsigned.
    params.put("signature", ApiRequest.sign(path, params));

    String url = ServerUrls.EVENT_API + path;
    // The body is the JSON text encoded in the platform default charset, and the reply is parsed
    // as JSON for the callback.
    RequestExecutor.executePost(url, params, json.toString().getBytes(), callback,
        new ResponseParser.JsonResponseParser());
  }
}
