package com.valnezo.sdk.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.valnezo.sdk.SdkCore;

/**
 * Opens an ad link in another app, falling back to a second, store URL when no app can handle the
 * first. Each outcome is tracked under the given promotion id and ad session id.
 */
public class UrlOpener {
    public static void openUrl(final Activity context, final String url, final String promotionId, final String adSessionId) {
        if (url != null) {
            // the app url and its market fallback url are joined by a marker
            String[] arr = url.split("dtappurldt");
            String schemeUrl = null;
            String storeUrl = null;
            if (arr.length == 1) {
                schemeUrl = arr[0];
            } else if (arr.length > 1) {
                schemeUrl = arr[0];
                storeUrl = arr[1];
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                context.startActivity(intent);
                SdkCore.trackAction(promotionId, "open_suc", "openapp", null, adSessionId);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // With no fallback part, this attempt also throws and is tracked as open_fail.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    context.startActivity(intent);
                    SdkCore.trackAction(promotionId, "open_suc", "openapp_market", null, adSessionId);
                } catch (Exception e1) {
                    e.printStackTrace();
                    SdkCore.trackAction(promotionId, "open_fail", "openapp", null, adSessionId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
