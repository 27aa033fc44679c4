/*
 * Turns the string body of an ad request into one AdListener call. JSON whose code is "0" hands
 * its data to onAdLoaded. Unparseable text, any other code, or a transport failure goes to
 * onFailure instead.
 */
package com.valnezo.ads.provider.remote;

import android.text.TextUtils;

import com.valnezo.ads.provider.AdProvider;
import com.valnezo.core.codec.JsonWrapper;
import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;

class AdRequestCallback extends HttpRequest.ResponseCallback {

  final AdProvider.AdListener callback;

  final AdRequester owner;

  AdRequestCallback(AdRequester owner, AsyncCallback.ThreadMode threadMode,
                    AdProvider.AdListener callback) {
    super(threadMode);
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  protected void onSuccess(Object response) {
    handleResponse((String)response);
  }

  protected void handleResponse(String s) {
    JsonWrapper wrapper = JsonWrapper.parse(s);
    if (wrapper != null) {
      AdResponse data = new AdResponse(wrapper);
      // Only the exact string "0" counts as success. If parse yields null, the code is missing, or
      // any other code comes back, control falls through to the fixed 400 failure below.
      if (TextUtils.equals(data.code, "0")) {
        callback.onAdLoaded(data.data);
        return;
      }
    }
    callback.onFailure(400, "GAI T server response not understandable.");
  }

  @Override
  public void onFailure(int httpResponseCode, String errorMessage) {
    // HTTP-level failures keep their own code and message, unlike the fixed 400 used for bodies
    // that can't be understood.
    callback.onFailure(httpResponseCode, errorMessage);
  }
}
