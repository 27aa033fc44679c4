/*
 * Completes the whitelist check for a pending GIF search. An allowed keyword posts the deferred
 * task to SdkCore's handler. A rejected keyword answers the listener at once with an empty
 * ItemData array, so the search itself never runs.
 */
package com.valnezo.sdk;

import com.valnezo.net.GifResultCallback;
import com.valnezo.net.WhitelistCheckCallback;
import com.valnezo.core.net.model.sticker.ItemData;

final class ResultCallback implements WhitelistCheckCallback {
  final Runnable onDone;
  final GifResultCallback fallback;

  ResultCallback(Runnable sendTask, GifResultCallback currentListener) {
    this.onDone = sendTask;
    this.fallback = currentListener;
  }

  @Override
  public void onResult(boolean result) {
    if (result) {
      SdkCore.INSTANCE.handler.post(onDone);
    } else {
      ItemData[] empty = new ItemData[0];
      fallback.onSuccess(empty);
    }
  }
}
