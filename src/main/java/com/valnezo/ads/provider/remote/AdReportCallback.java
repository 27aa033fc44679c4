/*
 * Handles the server response to an ad exposure report. Nothing is passed on to a listener: a
 * success or a failure only writes an error-level log entry under the "Valnezo" tag.
 */
package com.valnezo.ads.provider.remote;

import android.util.Log;

import com.valnezo.net.request.HttpRequest;
import com.valnezo.core.thread.AsyncCallback;

class AdReportCallback extends HttpRequest.ResponseCallback {

  final AdRequester owner;

  AdReportCallback(AdRequester owner, AsyncCallback.ThreadMode threadMode) {
    super(threadMode);
    this.owner = owner;
  }

  @Override
  protected void onSuccess(Object response) {
    // The cast relies on AdRequester pairing this callback with ResponseParser.STRING_PARSER.
    logResponse((String)response);
  }

  protected void logResponse(String s) {
    Log.e("Valnezo", s);
  }

  @Override
  public void onFailure(int httpResponseCode, String errorMessage) {
    // A failure is logged as "RP", then the HTTP code, then the message.
    Log.e("Valnezo", "RP " + httpResponseCode + " " + errorMessage);
  }
}
