/*
 * Fixed Theme made of constant colors and metrics; both typeface getters return null, and the hint
 * color equals the border color.
 */
package com.valnezo.sdk.load.style;

import android.graphics.Typeface;

public class DefaultTheme implements Theme {
    @Override
    public Typeface getTitleTypeface() {
        return null;
    }
    
    @Override
    public int getAccentColor() {
        return 0xff00bfdf;
    }

    @Override
    public int getBackgroundColor() {
        return 0xfff4f4f4;
    }

    @Override
    public int getBorderColor() {
        return 0xffdedede;
    }
    
    @Override
    public int getShadowColor() {
        // 0 as an ARGB int is fully transparent.
        return 0;
    }
    
    @Override
    public Typeface getBodyTypeface() {
        return null;
    }

    @Override
    public float getCornerRadius() {
        return 8;
    }
    
    @Override
    public float getLetterSpacing() {
        return -1;
    }
    
    @Override
    public float getLineSpacingMultiplier() {
        return 1;
    }

    @Override
    public int getTextColor() {
        return 0xff000000;
    }
    
    @Override
    public int getHintColor() {
        return 0xffdedede;
    }

    @Override
    public float getTextSizeScale() {
        return 1;
    }
    
}
