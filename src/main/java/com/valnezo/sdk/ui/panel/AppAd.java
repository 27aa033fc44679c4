/*
 * Hands the app url to UrlOpener with the promotion and session ids when first resumed, then
 * unregisters itself.
 */
package com.valnezo.sdk.ui.panel;

import android.app.Activity;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.link.UrlOpener;

/** An ad that opens another app (or its store page): on top it opens the url once, then leaves. */
public class AppAd extends Page {
    final String promotionId;
    final String adSessionId;
    final String appUrl;
    private boolean opened;

    public AppAd(Activity activity, String promotionId, String adSessionId, String appUrl) {
        super(activity);
        this.promotionId = promotionId;
        this.adSessionId = adSessionId;
        this.appUrl = appUrl;
    }

    @Override
    public void onResume() {
        // The flag keeps any later resume from opening the url a second time.
        if (!opened) {
            opened = true;
            UrlOpener.openUrl(activity, appUrl, promotionId, adSessionId);
            SdkCore.unregisterPage(this);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    protected void onDestroy() {
    }
}
