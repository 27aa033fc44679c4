/*
 * An ImageCallback that forwards results and errors unchanged to the wrapped callback.
 * SdkCore.loadGifs uses it for promotion lookups made with mode 1.
 */
package com.valnezo.sdk;

import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.net.ImageCallback;

final class DelegatingCallback implements ImageCallback {
  final ImageCallback delegate;

  DelegatingCallback(ImageCallback fetchGifList) {
    this.delegate = fetchGifList;
  }

  @Override
  public void onResult(ResponseData listener) {
    delegate.onResult(listener);
  }

  @Override
  public void onError(int errorCode, String errorMessage) {
    delegate.onError(errorCode, errorMessage);
  }
}
