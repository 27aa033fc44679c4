/*
 * Base class for an ad source. It loads the ad for a slot, reports shows and clicks, and carries
 * the user key and device details sent with requests. AdListener adds the loaded-ad callback to
 * ErrorCallback's failure path.
 */
package com.valnezo.ads.provider;

import com.valnezo.core.callback.ErrorCallback;
import com.valnezo.core.net.model.ad.MessageItem;

/** A source of ads: loads the ad of a slot and reports when one is shown or clicked. */
public abstract class AdProvider {

    /** Device details sent with ad requests; AdManager.collectDeviceInfo fills them. */
    public static final DeviceInfo deviceInfo = new DeviceInfo();

    /** The user key the ads are requested for. */
    public String userKey;

    public abstract void requestAd(MessageItem request, AdListener callback);

    public abstract void reportShown(AdResult adData);

    public abstract void reportClicked(AdResult adData);

    public interface AdListener extends ErrorCallback {
        void onAdLoaded(AdResult result);
    }

    public static class DeviceInfo {
        /**
         * These fields are volatile, so values written on one thread are seen when requests read
         * them on another.
         */
        public volatile String imei;
        public volatile String apps;
    }
}
