package com.valnezo.sdk.ui.panel;

import android.app.Activity;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.link.UrlOpener;

/** An ad that opens another app (or its store page): on top it opens the url once, then leaves. */
public class AppAd extends Page {
    final String session;
    final String sign;
    final String appUrl;
    private boolean opened;

    public AppAd(Activity activity, String session, String sign, String appUrl) {
        super(activity);
        this.session = session;
        this.sign = sign;
        this.appUrl = appUrl;
    }

    @Override
    public void onResume() {
        // onResume runs again when the user comes back from the opened app; the flag keeps the url
        // from being opened twice.
        if (!opened) {
            opened = true;
            UrlOpener.openUrl(activity, appUrl, session, sign);
            // The page leaves right after the url is handed off.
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
