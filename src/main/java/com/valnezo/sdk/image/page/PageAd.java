/*
 * Starts DTWebViewActivity with the page url when first resumed, then unregisters itself at once.
 */
package com.valnezo.sdk.image.page;

import android.app.Activity;
import android.content.Intent;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.activity.DTWebViewActivity;
import com.valnezo.sdk.image.Page;

/** An ad that opens a web page: on top it starts the web view screen once, then leaves. */
public class PageAd extends Page {
    final String promotionId;
    final String adSessionId;
    final String url;
    private boolean opened;

    public PageAd(Activity activity, String promotionId, String adSessionId, String url) {
        super(activity);
        this.promotionId = promotionId;
        this.adSessionId = adSessionId;
        this.url = url;
    }

    @Override
    public void onResume() {
        // The flag keeps any later resume of this page from starting the web view a second time.
        if (!opened) {
            opened = true;
            Intent intent = new Intent(activity, DTWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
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
