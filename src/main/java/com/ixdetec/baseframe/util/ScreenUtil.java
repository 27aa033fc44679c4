package com.ixdetec.baseframe.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the system display density, for code that has no Context at hand.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel. Example: 10 dp at density 2.0 gives 20 px, and at 1.5
        // gives 15 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
