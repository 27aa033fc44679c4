package com.valnezo.sdk.link;

import android.app.Activity;
import android.text.TextUtils;

import com.valnezo.base.net.api.model.AdLink;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.ui.panel.AppAd;
import com.valnezo.sdk.image.page.PageAd;
import com.valnezo.sdk.image.page.PopupAd;
import com.valnezo.sdk.ui.panel.VideoAd;

/**
 * Marries AdLink's action info with ad classes.
 */

public class ActionDispatcher {

    /**
     * Records an open event. Returns the ad session id actually used so the caller can reuse it for the
     * matching click.
     */
    public static String trackOpen(String promotionId, String scene, String keyword, String adSessionId) {
        String finalAdSessionId = orNow(adSessionId);
        SdkCore.trackAction(promotionId, "open", scene, keyword, finalAdSessionId);
        return finalAdSessionId;
    }

    /**
     * The link must be non-null; use isActionValid first. Only the video, page and app branches
     * record an open event here. Unknown types or missing payloads post nothing but still return
     * the ad session id.
     */
    public static String dispatch(final Activity activity, AdLink link, final String promotionId,
            final String scene, final String keyword, String adSessionId) {
        String finalAdSessionId = orNow(adSessionId);
        if (TextUtils.equals(link.type, "popup") && link.popup != null) {
            SdkCore.registerPage(new PopupAd(activity, link.popup, promotionId, scene,
                    keyword, finalAdSessionId, null, null, null));
        } else if (TextUtils.equals(link.type, "video") && link.video != null) {
            SdkCore.registerPage(new VideoAd(activity, promotionId, finalAdSessionId, link.video));
            SdkCore.trackAction(promotionId, "open", scene, keyword, finalAdSessionId);
        } else if (TextUtils.equals(link.type, "page") && !TextUtils.isEmpty(link.pageUrl)) {
            SdkCore.registerPage(new PageAd(activity, promotionId, finalAdSessionId, link.pageUrl));
            SdkCore.trackAction(promotionId, "open", scene, keyword, finalAdSessionId);
        } else if (TextUtils.equals(link.type, "app") && link.app != null) {
            SdkCore.registerPage(new AppAd(activity, promotionId, finalAdSessionId, link.app));
            SdkCore.trackAction(promotionId, "open", scene, keyword, finalAdSessionId);
        }
        return finalAdSessionId;
    }

    /**
     * A null ad session id becomes the current epoch milliseconds as a string, e.g. "1700000000000".
     */
    private static String orNow(String adSessionId) {
        if (adSessionId == null) {
            adSessionId = String.valueOf(System.currentTimeMillis());
        }
        return adSessionId;
    }

    /**
     * Mirrors the conditions in dispatch, so keep the two in step when adding a type. Null or an
     * unknown type gives false.
     */
    public static boolean isActionValid(AdLink link) {
        boolean result = false;
        if (link != null) {
            if (TextUtils.equals(link.type, "popup")) {
                result = link.popup != null;
            } else if (TextUtils.equals(link.type, "video")) {
                result = link.video != null;
            } else if (TextUtils.equals(link.type, "page")) {
                result = !TextUtils.isEmpty(link.pageUrl);
            } else if (TextUtils.equals(link.type, "app")) {
                result = link.app != null;
            }
        }
        return result;
    }
}
