/*
 * Posted by BannerAdListener.onResult to the main thread. It copies the banner item and ad slot
 * into the package list activity, marks the banner load done, and lets tryFinishLoading decide
 * whether the whole page has finished loading.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;

/**
 * Applies loaded banner data to the activity. Both values are set before dataReady and
 * refreshContent, so the refresh sees them together.
 */
class BannerAdSuccessRunnable implements Runnable {
    final BannerAdListener listener;
    final MessageItem messageItem;
    final AdResult adResult;

    BannerAdSuccessRunnable(BannerAdListener listener, MessageItem messageItem, AdResult adResult) {
        this.listener = listener;
        this.messageItem = messageItem;
        this.adResult = adResult;
    }

    @Override
    public void run() {
        // The activity is reached through the listener, so the data lands on the activity that
        // made the ad request.
        this.listener.activity.bannerInfo = this.messageItem;
        this.listener.activity.bannerSlot = this.adResult;
        this.listener.activity.bannerAdLoaded = true;
        this.listener.activity.tryFinishLoading();
    }
}
