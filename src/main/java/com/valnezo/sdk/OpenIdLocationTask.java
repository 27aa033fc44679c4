/*
 * A request task that adds the caller's openid to a prepared location map. It then sends the map
 * as a "fetchUserLocation" event with a null category through SdkCore's apiClient.
 */
package com.valnezo.sdk;

import com.valnezo.core.LocationCallback;
import com.valnezo.net.ApiClient;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.RequestTask;

import java.util.HashMap;
import java.util.Map;

final class OpenIdLocationTask extends RequestTask<LocationCallback> {
  /**
   * execute writes openid into this map in place, so the map holds four entries once it is sent.
   */
  final HashMap params;

  OpenIdLocationTask(LocationCallback callback, HashMap map) {
    super(callback);
    this.params = map;
  }

  @Override
  protected void execute(Identity identity, LocationCallback callback) {
    // The identity must be an ApiClient.OpenIdCredential, otherwise the cast throws.
    params.put("openid", ((ApiClient.OpenIdCredential) identity).openId);
    SdkCore.INSTANCE.apiClient.trackEvent("fetchUserLocation", (String) null, (Map) params);
  }
}
