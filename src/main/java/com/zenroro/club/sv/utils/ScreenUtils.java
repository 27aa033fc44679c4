package com.zenroro.club.sv.utils;

/**
 * <p><strong>Screen Utils</strong></p>
 */
public class ScreenUtils {

    /**
     * -1.0f marks a value as not yet set. These are shared mutable statics, so any code can
     * overwrite them. Set by LoveClubApplication.initScreenMetrics (pixels, and dp for the *Dp ones).
     */
    public static float density = -1.0f;
    public static float screenHeight = -1.0f;
    public static float screenHeightDp = -1.0f;
    public static float screenWidth = -1.0f;
    public static float screenWidthDp = -1.0f;

}
