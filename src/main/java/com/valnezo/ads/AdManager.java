/*
 * Serves ads for the SDK's screens. Each place's slot is looked up in the ad config kept by the
 * shared static platform. The ad itself is loaded through the singleton AdRequester. Each exposure
 * or click is reported twice: first to the requester, then to the server through the platform and
 * client. Without a client, no config fetch is scheduled and no server events are sent, though ads
 * are still looked up and provider reports still go out.
 */
package com.valnezo.ads;

import android.content.Context;

import com.valnezo.ads.provider.AdProvider;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.ads.provider.remote.AdRequester;
import com.valnezo.core.DeviceInfo;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.thread.MainThread;
import com.valnezo.net.AdPlatform;
import com.valnezo.net.ApiClient;

import java.util.HashMap;

/**
 * Serves the ads of the SDK's screens: the slot of each place comes from the ad config that the
 * AD_CONFIG_FETCHING job keeps fresh, the ad itself from the remote provider, and every exposure
 * and click is reported to the provider and to the SDK's server.
 */
public class AdManager {

    /** Log types of the server's event report. */
    static final int LOG_SHOWN = 1;
    static final int LOG_CLICKED = 2;

    /**
     * The platform is static, so all AdManager instances share one config and one reporter.
     */
    static final AdPlatform platform = new AdPlatform();

    final ApiClient client;

    public AdManager(ApiClient client) {
        this.client = client;
        if (client != null) {
            // The config is fetched by a scheduled job, so until it has run, slotOf returns null
            // and requestSlot fails with 404.
            MainThread.schedule(MainThread.Task.AD_CONFIG_FETCHING, () -> platform.fetchPromotionConfig(client));
        }
    }

    public static void collectDeviceInfo(Context context) {
        // DeviceInfo must be initialised before getDeviceNo is read into the shared request
        // details.
        DeviceInfo.init(context);
        AdProvider.deviceInfo.imei = DeviceInfo.getDeviceNo();
    }

    public void setUserKey(String userKey) {
        AdRequester.INSTANCE.userKey = userKey;
    }

    static MessageItem slotOf(ImageSpec spec) {
        HashMap<ImageSpec, ImageOptions> configs = platform.getAdConfigs();
        // A null map, which means no config yet, is treated like a place with no entry.
        ImageOptions options = configs == null ? null : configs.get(spec);
        return options == null ? null : options.slot;
    }

    /** Fails with 404 when the place has no slot or the provider has no ad for it. */
    public void requestSlot(ImageSpec spec, AdCallback callback) {
        MessageItem slot = slotOf(spec);
        // A slot without a url counts as missing, so the provider is never asked for it.
        if (slot == null || slot.url == null) {
            callback.onFailure(404, "No ad slot for " + spec.getValue());
            return;
        }
        AdRequester.INSTANCE.requestAd(slot, new AdProvider.AdListener() {
            @Override
            public void onAdLoaded(AdResult result) {
                // A provider result of null is reported as 404, the same code as a missing slot;
                // other provider failures keep their own code.
                if (result != null) {
                    callback.onResult(result, slot);
                } else {
                    callback.onFailure(404, "No ad for " + spec.getValue());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    public void reportShown(ImageSpec spec, MessageItem slot, AdResult ad) {
        AdRequester.INSTANCE.reportShown(ad);
        report(spec, slot, LOG_SHOWN, ad.extraUrl);
    }

    public void reportClicked(ImageSpec spec, MessageItem slot, AdResult ad) {
        AdRequester.INSTANCE.reportClicked(ad);
        report(spec, slot, LOG_CLICKED, ad.extraText);
    }

    private void report(ImageSpec spec, MessageItem slot, int logType, String eventUrl) {
        // Server events need both a client and a slot; otherwise only the provider report from the
        // calling method goes out.
        if (client != null && slot != null) {
            platform.reportEvent(client, slot.platform, slot.adslotId, logType, eventUrl, spec.getValue());
        }
    }
}
