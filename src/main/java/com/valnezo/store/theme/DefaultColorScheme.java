/*
 * Fixed scheme using ARGB ints: opaque black for text and opaque red for highlights.
 */
package com.valnezo.store.theme;

public class DefaultColorScheme implements ColorScheme {
    @Override
    public int getTextColor() {
        return 0xff000000;
    }

    @Override
    public int getHighlightColor() {
        return 0xffff0000;
    }
}
