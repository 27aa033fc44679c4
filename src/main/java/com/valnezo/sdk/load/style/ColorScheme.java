/*
 * Three ARGB colors a scheme supplies; DTImageView styles its title row with one.
 */
package com.valnezo.sdk.load.style;

public interface ColorScheme {
    int getPrimaryColor();
    int getOnPrimaryColor();
    int getAccentColor();
}
