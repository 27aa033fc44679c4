package com.valnezo.sdk;

import com.valnezo.net.GifResultCallback;
import com.valnezo.sdk.model.GifPageRequest;

/**
 * Deferred search or trending load of one page.
 */
final class SendTask implements Runnable {
  final GifPageRequest request;
  final int size;
  final boolean association;
  final GifResultCallback callback;

  SendTask(GifPageRequest requestParams, int size, boolean association, GifResultCallback currentListener) {
    this.request = requestParams;
    this.size = size;
    this.association = association;
    this.callback = currentListener;
  }

  @Override
  public void run() {
    // Trending requests load trending GIFs and ignore keyword. Others search using keyword as the
    // query.
    if (request.trending) {
      PromotionManager.loadTrendingGifs(SdkCore.INSTANCE.apiClient, request.page, size, association, callback);
    } else {
      PromotionManager.searchGifs(SdkCore.INSTANCE.apiClient, request.keyword, request.page, size, association, callback);
    }
  }
}
