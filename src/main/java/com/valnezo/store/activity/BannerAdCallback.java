/*
 * Runnable that remembers a package list activity, the banner item and its ad slot. On run it
 * sends one shown-report for the STORE_BANNER image spec.
 */
package com.valnezo.store.activity;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.sdk.SdkCore;

/** Once the banner's promoted image has loaded, the ad is reported as shown. */
class BannerAdCallback implements Runnable {
    final DTStorePackageListActivity activity;
    final MessageItem bannerInfo;
    final AdResult bannerSlot;

    BannerAdCallback(DTStorePackageListActivity activity, MessageItem bannerInfo, AdResult bannerSlot) {
        this.activity = activity;
        this.bannerInfo = bannerInfo;
        this.bannerSlot = bannerSlot;
    }

    @Override
    public void run() {
        // Each run posts a report, so running the same instance twice reports the ad twice.
        SdkCore.postAdShownReport(ImageOptions.ImageSpec.STORE_BANNER, bannerInfo, bannerSlot);
    }
}
