/*
 * Load callback for a popup ad's background image. A successful load posts the shown report for
 * the content's image ad and GIF ad with the ad result; a failure sends nothing.
 */
package com.valnezo.sdk.ui.gif;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;

/** Once a popup ad's image is shown, its exposure is reported to the ad platform. */
class BackgroundListener implements LoadCallback {
    final AdPopupView view;
    final AdPopupView.PopupContent content;
    final AdResult adResult;

    BackgroundListener(AdPopupView view, AdPopupView.PopupContent content, AdResult adResult) {
        this.view = view;
        this.content = content;
        this.adResult = adResult;
    }

    @Override
    public void onSuccess() {
        SdkCore.postAdShownReport(content.imageAd, content.gifAd, adResult);
    }

    @Override
    public void onFailure(int code, String message) {
    }
}
