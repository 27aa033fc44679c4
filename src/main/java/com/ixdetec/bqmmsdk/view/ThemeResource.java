/*
 * Looks up host-app resources by type and name in the application's own package, and falls back to
 * the caller's default when none is found. getColor, getString and getDimension all go through
 * getResourceId, which returns 0 both for a missing resource and for a missing context.
 */
package com.ixdetec.bqmmsdk.view;

import android.content.Context;

import com.ixdetec.bqmmsdk.core.SdkContext;

/**
 * Colors, strings and sizes the host app may override with resources of the given name; without
 * one the SDK's default is used.
 */
public final class ThemeResource {
    private ThemeResource() {
    }

    public static int getResourceId(String type, String name) {
        Context context = SdkContext.getInstance().getApplicationContext();
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getColor(String name, int defaultColor) {
        int id = getResourceId("color", name);
        // A non-zero id means the context was present, so looking it up again here does not return
        // null.
        return id == 0 ? defaultColor : SdkContext.getInstance().getApplicationContext().getResources().getColor(id);
    }

    public static String getString(String name, String defaultText, Object... args) {
        int id = getResourceId("string", name);
        String text = id == 0 ? defaultText : SdkContext.getInstance().getApplicationContext().getString(id);
        // With no args the text is returned as is, so a literal % in it is not read as a format
        // sign.
        return args.length == 0 ? text : String.format(text, args);
    }

    /** A size in dp. */
    public static int getDimension(String name, int defaultDp) {
        int id = getResourceId("dimen", name);
        if (id == 0) return defaultDp;
        Context context = SdkContext.getInstance().getApplicationContext();
        // getDimension returns pixels, and dividing by density gives dp again, e.g. 48px at
        // density 2 gives 24.
        return Math.round(context.getResources().getDimension(id) / context.getResources().getDisplayMetrics().density);
    }
}
