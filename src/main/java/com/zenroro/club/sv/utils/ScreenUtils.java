package com.zenroro.club.sv.utils;

/**
 * <p><strong>Screen Utils</strong></p>
 */
public class ScreenUtils {

    /**
     * -1.0f marks a value as not yet set. These are shared mutable statics, so any code can
     * overwrite them.
     */
    public static float dimensionA = -1.0f;
    public static float dimensionB = -1.0f;
    public static float dimensionC = -1.0f;
    public static float dimensionD = -1.0f;
    public static float dimensionE = -1.0f;

}
