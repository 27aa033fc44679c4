/*
 * Supplies the three ColorScheme colors by reading the ThemeConfig singleton on every call, so
 * config changes show up on the next lookup.
 */
package com.valnezo.store;

import com.valnezo.sdk.load.style.ColorScheme;
import com.valnezo.store.collection.ThemeConfig;

final class StoreStyleSource implements ColorScheme {
    @Override
    public int getPrimaryColor() {
        return ThemeConfig.getInstance().primaryColor;
    }

    @Override
    public int getOnPrimaryColor() {
        return ThemeConfig.getInstance().onPrimaryColor;
    }

    @Override
    public int getAccentColor() {
        return ThemeConfig.getInstance().accentColor;
    }
}
