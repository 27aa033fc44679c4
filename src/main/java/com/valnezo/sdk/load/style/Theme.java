/*
 * Look of a themed view: two typefaces, six colors, and four float metrics for corner radius, text
 * size scale and spacing.
 */
package com.valnezo.sdk.load.style;

import android.graphics.Typeface;

public interface Theme {
    Typeface getTitleTypeface();
    
    int getBackgroundColor();
    int getBorderColor();
    int getTextColor();
    int getHintColor();
    int getAccentColor();
    int getShadowColor();
    
    Typeface getBodyTypeface();

    float getCornerRadius();
    float getTextSizeScale();
    float getLetterSpacing();
    float getLineSpacingMultiplier();
}
