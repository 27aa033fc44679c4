/*
 * Overlay page for a popup ad whose view is an AdPopupView built from the content chosen at
 * construction.
 */
package com.valnezo.sdk.image.page;

import android.app.Activity;
import android.view.View;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.content.PopupSpec;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.ui.gif.AdPopupView;

/**
 * A popup laid over the activity: either a promotion popup spec (with its promotion id, scene,
 * keyword and ad session id) or an ad result for an ad slot.
 */
public class PopupAd extends OverlayPage {
    final AdPopupView.PopupContent content;

    public PopupAd(Activity activity, PopupSpec popup, String promotionId, String scene, String keyword, String adSessionId,
                   MessageItem gifAd, AdResult popupAd, ImageOptions.ImageSpec imageAd) {
        super(activity);
        // A non-null popup spec wins and the three ad arguments are ignored; otherwise the
        // promotion id, scene, keyword and ad session id go unused.
        this.content = popup != null
                ? new AdPopupView.PopupContent(popup, promotionId, scene, keyword, adSessionId)
                : new AdPopupView.PopupContent(gifAd, popupAd, imageAd);
    }

    @Override
    View createView() {
        return new AdPopupView(this, content);
    }
}
