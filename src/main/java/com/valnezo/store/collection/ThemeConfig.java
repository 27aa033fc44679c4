package com.valnezo.store.collection;

import android.content.Context;

import com.ixdetec.bqmmsdk.view.ThemeResource;

/**
 * The colors of the SDK's screens, read once from the app's resources of the same names when the
 * store starts, with the SDK's own colors as defaults.
 */
public class ThemeConfig {
    /**
     * Built at class load, before init has set the SDK context.
     */
    private static ThemeConfig instance = new ThemeConfig();
    public final int primaryColor;
    public final int onPrimaryColor;
    public final int accentColor;

    private ThemeConfig() {
        primaryColor = ThemeResource.getColor("bqmm_titlebar_bg", 0xff2e2e2e);
        onPrimaryColor = ThemeResource.getColor("bqmm_titletext_tc", 0xffffffff);
        accentColor = ThemeResource.getColor("bqmm_download_button_text_color_download", 0xff1ac6df);
    }

    public static void init(Context context) {
        // The SDK context must be set before the colors are read, so it comes first.
        com.ixdetec.bqmmsdk.core.SdkContext.getInstance().init(context);
        instance = new ThemeConfig();
    }

    public static ThemeConfig getInstance() {
        // Before init, this is the instance built at class load.
        return instance;
    }
}
