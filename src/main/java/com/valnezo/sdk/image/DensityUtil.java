/*
 * Converts between dp and pixels using the display metrics of the given Context, and reports the
 * screen size in pixels.
 */
package com.valnezo.sdk.image;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 像素与DP之间的换算
 *
 */
public final class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // With density 2.0, 10 dp gives 20.0 and rounds to 20.
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 将DP转换成对应的像素值, 但是将生成的像素映射到一个更小的空间
     */
    public static int dpToPxCompact(Context context, float dp) {
        // The dp value is scaled by 0.96 before conversion: with density 2.0, 10 dp becomes 9.6
        // dp, then 19.2 px, rounded to 19.
        return DensityUtil.dpToPx(context, dp * 0.96f);
    }

    public static float dpToPxFloatCompact(Context context, float dp) {
        return dpToPxFloat(context, dp * 0.96f);
    }

    public static float pxToDp(Context context, int px) {
        // Divides by the raw density factor, so 30 px at density 1.5 gives 20.0 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * output must have at least two slots; width goes to index 0 and height to index 1, both in
     * pixels.
     */
    public static void getScreenSize(Context context, int[] output) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        output[0] = metrics.widthPixels;
        output[1] = metrics.heightPixels;
    }

}
