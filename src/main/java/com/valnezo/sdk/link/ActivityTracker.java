package com.valnezo.sdk.link;

import android.app.Activity;

import com.valnezo.sdk.SdkCore;

import java.util.HashMap;

/** Counts an opened SDK screen under its class name. */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    public static void track(Activity activity) {
        HashMap<String, Object> params = new HashMap<>(1);
        // Only the simple name is used, so classes with the same name in different packages count
        // together.
        params.put("page", activity.getClass().getSimpleName());
        SdkCore.trackCount("openPage", params);
    }
}
