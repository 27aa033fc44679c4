/*
 * An ImageCallback that forwards results and errors unchanged to the wrapped callback.
 * SdkCore.searchGifs uses it for promotion lookups made with mode 0.
 */
package com.valnezo.sdk;

import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.net.ImageCallback;

final class WrappingCallback implements ImageCallback {
  final ImageCallback delegate;

  WrappingCallback(ImageCallback extractLinks) {
    this.delegate = extractLinks;
  }

  @Override
  public void onResult(ResponseData response) {
    delegate.onResult(response);
  }

  @Override
  public void onError(int code, String message) {
    delegate.onError(code, message);
  }
}
