/*
 * Supplies a text colour and a highlight colour as int values.
 */
package com.valnezo.store.theme;

public interface ColorScheme {

    int getTextColor();

    int getHighlightColor();

}
