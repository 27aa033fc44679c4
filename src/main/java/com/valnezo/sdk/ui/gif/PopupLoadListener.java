/*
 * Load callback for a promotion popup's image: it tracks open_suc on success and open_fail on
 * failure, under the scene "pop" with the popup's promotion id and ad session id.
 */
package com.valnezo.sdk.ui.gif;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.load.LoadCallback;

/** Reports whether the image of a promotion popup could be shown. */
class PopupLoadListener implements LoadCallback {
    final AdPopupView view;
    final AdPopupView.PopupContent content;

    PopupLoadListener(AdPopupView view, AdPopupView.PopupContent content) {
        this.view = view;
        this.content = content;
    }

    @Override
    public void onSuccess() {
        SdkCore.trackAction(content.promotionId, "open_suc", "pop", null, content.adSessionId);
    }

    @Override
    public void onFailure(int code, String message) {
        SdkCore.trackAction(content.promotionId, "open_fail", "pop", null, content.adSessionId);
    }
}
