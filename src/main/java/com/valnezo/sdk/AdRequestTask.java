/*
 * A Runnable that hands a slot request and its AdCallback to SdkCore's adManager.
 * SdkCore.dispatchAdRequest posts it so that requestSlot runs on the main thread.
 */
package com.valnezo.sdk;

import com.valnezo.ads.AdCallback;
import com.valnezo.core.net.model.ad.ImageOptions;

final class AdRequestTask implements Runnable {

  final ImageOptions.ImageSpec request;
  final AdCallback listener;

  AdRequestTask(ImageOptions.ImageSpec request, AdCallback listener) {
    this.request = request;
    this.listener = listener;
  }

  @Override
  public void run() {
    SdkCore.INSTANCE.adManager.requestSlot(request, listener);
  }
}
