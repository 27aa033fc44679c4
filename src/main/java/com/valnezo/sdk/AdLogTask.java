/*
 * A request task that records its params map as an "adlog" event with category "count" through
 * SdkCore's apiClient when execute runs.
 */
package com.valnezo.sdk;

import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.net.request.Identity;
import com.valnezo.net.request.RequestTask;

import java.util.HashMap;

final class AdLogTask extends RequestTask<ErrorCallback> {
  final HashMap params;

  AdLogTask(ErrorCallback listener, HashMap params) {
    super(listener);
    this.params = params;
  }

  @Override
  protected void execute(Identity identity, ErrorCallback callback) {
    SdkCore.INSTANCE.apiClient.trackEvent("adlog", "count", params);
  }
}
