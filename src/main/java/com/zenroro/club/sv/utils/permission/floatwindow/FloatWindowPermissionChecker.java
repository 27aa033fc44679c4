package com.zenroro.club.sv.utils.permission.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Whether the app may draw floating windows over other apps (granted by the user in settings). */
public class FloatWindowPermissionChecker {
    /**
     * Stateless, so one eager instance serves every caller.
     */
    private static final FloatWindowPermissionChecker INSTANCE = new FloatWindowPermissionChecker();

    public static FloatWindowPermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        // Before API 23 there is no runtime overlay check, so older devices always report granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
