// Stand-in for PictureSelector's tools.DoubleUtils (com.luck.picture.lib, JitPack only, not served on Maven Central).
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public final class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    private DoubleUtils() {
    }

    /** True when called again within 800 ms of the last accepted click. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < TIME) return true;
        lastClickTime = now;
        return false;
    }
}
