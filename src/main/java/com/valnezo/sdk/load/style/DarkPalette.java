/*
 * Fixed dark palette with a dark gray primary, a white on-primary color, an item size of 55 and a
 * spacing of 19.
 */
package com.valnezo.sdk.load.style;

public class DarkPalette implements Palette {

    @Override
    public int getPrimaryColor() {
        return 0xff2e2e2e;
    }

    @Override
    public int getOnPrimaryColor() {
        return 0xffffffff;
    }

    @Override
    public int getItemSize() {
        return 55;
    }

    @Override
    public int getSpacing() {
        return 19;
    }
}
