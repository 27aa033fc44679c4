/*
 * Holds the resource ids of the SDK's built-in drawables in one process-wide instance made by
 * init; get and getInstance both return it and give null until init has run.
 */
package com.valnezo.sdk.loader;

import android.content.Context;

import com.shenyu.club.R;

/** The SDK's built-in art: loading and failed placeholders and the back icon. */
public class GifResources {
    private static GifResources instance;

    public final int loadingDrawableId = R.drawable.emoji_sdk_loading;
    public final int failedDrawableId = R.drawable.emoji_sdk_failed;
    public final int backIcon = R.drawable.emoji_sdk_back;

    public static void init(Context context) {
        if (instance == null) {
            instance = new GifResources();
        }
    }

    public static GifResources get() {
        return instance;
    }

    public static GifResources getInstance() {
        return instance;
    }
}
