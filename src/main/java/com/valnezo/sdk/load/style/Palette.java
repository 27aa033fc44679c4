/*
 * Two colors plus an item size and a spacing that a palette supplies.
 */
package com.valnezo.sdk.load.style;

public interface Palette {
    int getPrimaryColor();
    int getOnPrimaryColor();
    int getItemSize();
    int getSpacing();
}
