package com.valnezo.sdk.helper;

import android.app.Activity;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.page.ActivityPage;

/** Binds an SDK screen to the SDK, so that its popups and pages can show over it. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void setup(Activity activity) {
        // This must run before SDK popups or pages can show over this activity.
        SdkCore.registerPage(new ActivityPage(activity));
    }
}
