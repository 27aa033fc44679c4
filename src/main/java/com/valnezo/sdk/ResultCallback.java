package com.valnezo.sdk;

import com.valnezo.net.RequestCallback2;
import com.valnezo.net.WhitelistCheckCallback;
import com.valnezo.core.net.model.sticker.ItemData;

/**
 * Continuation of the whitelist check in SdkCore.sendPending.
 */
final class ResultCallback implements WhitelistCheckCallback {
  final Runnable onDone;
  final RequestCallback2 fallback;

  ResultCallback(Runnable sendTask, RequestCallback2 currentListener) {
    this.onDone = sendTask;
    this.fallback = currentListener;
  }

  @Override
  public void onResult(boolean result) {
    if (result) {
      // A passing check runs the pending task on SdkCore's handler.
      SdkCore.INSTANCE.handler.post(onDone);
    } else {
      ItemData[] empty = new ItemData[0];
      // A failing check reports success with an empty array, not an error.
      fallback.onSuccess(empty);
    }
  }
}
