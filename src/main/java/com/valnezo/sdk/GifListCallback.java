/*
 * Receives the hot keyword list and reposts it to the UI thread through a GifListTask. Errors skip
 * that hop and reach the GifListener on whichever thread reports them.
 */
package com.valnezo.sdk;

import com.valnezo.net.KeywordCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.callback.GifListener;

import java.util.List;

final class GifListCallback implements KeywordCallback {

  final GifListener listener;

  GifListCallback(GifListener callback) {
    listener = callback;
  }

  @Override
  public void onKeywords(List<String> gifs) {
    MainThread.uiHandler.post(new GifListTask(this, gifs));
  }

  @Override
  public void onError(int code, String message) {
    listener.onError(code, message);
  }
}
