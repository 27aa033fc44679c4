package com.valnezo.sdk;

import com.valnezo.net.GifResultCallback;
import com.valnezo.sdk.model.TokenInfo;

/**
 * Deferred search. mode carries the count argument from sendPending.
 */
final class SendTask implements Runnable {
  final TokenInfo request;
  final int mode;
  final boolean flag;
  final GifResultCallback callback;

  SendTask(TokenInfo requestParams, int count, boolean loadFlag, GifResultCallback currentListener) {
    this.request = requestParams;
    this.mode = count;
    this.flag = loadFlag;
    this.callback = currentListener;
  }

  @Override
  public void run() {
    // Encrypted tokens load trending GIFs and ignore secret. Others search using secret as the
    // query.
    if (request.encrypted) {
      PromotionManager.loadTrendingGifs(SdkCore.INSTANCE.apiClient, request.version, mode, flag, callback);
    } else {
      PromotionManager.searchGifs(SdkCore.INSTANCE.apiClient, request.secret, request.version, mode, flag, callback);
    }
  }
}
