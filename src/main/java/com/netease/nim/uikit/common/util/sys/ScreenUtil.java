package com.netease.nim.uikit.common.util.sys;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen sizes and dp/px conversions from the display metrics. */
public class ScreenUtil {
    /**
     * These fields are read once at class load and keep those values, while the methods below read
     * the current metrics.
     */
    public static float density = metrics().density;
    public static int screenWidth = metrics().widthPixels;
    public static int screenHeight = metrics().heightPixels;
    public static int screenMin = Math.min(screenWidth, screenHeight);

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int px2dip(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }

    /** Width of a dialog: the screen width less 50dp of margin. */
    public static int getDialogWidth() {
        return getDisplayWidth() - dip2px(50);
    }

    /** Height of the navigation bar, 0 when the system has none. */
    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own dimen by name; an id of 0 means the platform has none.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
