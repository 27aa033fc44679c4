/*
 * Light ColorScheme whose three colors are fully opaque ARGB constants: a light gray primary,
 * white on-primary and a pink-red accent.
 */
package com.valnezo.sdk.load.style;

public class LightColorScheme implements ColorScheme {

    @Override
    public int getPrimaryColor() {
        return 0xffcbcbcb;
    }

    @Override
    public int getOnPrimaryColor() {
        return 0xffffffff;
    }

    @Override
    public int getAccentColor() {
        return 0xffff0066;
    }
}
