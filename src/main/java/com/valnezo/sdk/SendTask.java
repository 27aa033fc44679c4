package com.valnezo.sdk;

import com.valnezo.net.GifResultCallback;
import com.valnezo.sdk.model.GifPageRequest;

/**
 * Deferred search. mode carries the count argument from sendPending.
 */
final class SendTask implements Runnable {
  final GifPageRequest request;
  final int mode;
  final boolean flag;
  final GifResultCallback callback;

  SendTask(GifPageRequest requestParams, int count, boolean loadFlag, GifResultCallback currentListener) {
    this.request = requestParams;
    this.mode = count;
    this.flag = loadFlag;
    this.callback = currentListener;
  }

  @Override
  public void run() {
    // Trending requests load trending GIFs and ignore keyword. Others search using keyword as the
    // query.
    if (request.trending) {
      PromotionManager.loadTrendingGifs(SdkCore.INSTANCE.apiClient, request.page, mode, flag, callback);
    } else {
      PromotionManager.searchGifs(SdkCore.INSTANCE.apiClient, request.keyword, request.page, mode, flag, callback);
    }
  }
}
