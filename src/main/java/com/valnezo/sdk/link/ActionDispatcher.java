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
     * Records an open event. Returns the sign actually used so the caller can reuse it for the
     * matching click.
     */
    public static String trackOpen(String session, String position, String keyword, String sign) {
        String finalSign = orNow(sign);
        SdkCore.trackAction(session, "open", position, keyword, finalSign);
        return finalSign;
    }

    /**
     * The link must be non-null; use isActionValid first. Only the video, page and app branches
     * record an open event here. Unknown types or missing payloads post nothing but still return
     * the sign.
     */
    public static String dispatch(final Activity activity, AdLink link, final String session,
            final String position, final String keyword, String sign) {
        String finalSign = orNow(sign);
        if (TextUtils.equals(link.type, "popup") && link.popup != null) {
            SdkCore.registerPage(new PopupAd(activity, link.popup, session, position,
                    keyword, finalSign, null, null, null));
        } else if (TextUtils.equals(link.type, "video") && link.video != null) {
            SdkCore.registerPage(new VideoAd(activity, session, finalSign, link.video));
            SdkCore.trackAction(session, "open", position, keyword, finalSign);
        } else if (TextUtils.equals(link.type, "page") && !TextUtils.isEmpty(link.pageUrl)) {
            SdkCore.registerPage(new PageAd(activity, session, finalSign, link.pageUrl));
            SdkCore.trackAction(session, "open", position, keyword, finalSign);
        } else if (TextUtils.equals(link.type, "app") && link.app != null) {
            SdkCore.registerPage(new AppAd(activity, session, finalSign, link.app));
            SdkCore.trackAction(session, "open", position, keyword, finalSign);
        }
        return finalSign;
    }

    /**
     * A null sign becomes the current epoch milliseconds as a string, e.g. "1700000000000".
     */
    private static String orNow(String sign) {
        if (sign == null) {
            sign = String.valueOf(System.currentTimeMillis());
        }
        return sign;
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
