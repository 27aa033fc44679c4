package com.valnezo.sdk.widget.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/** Loads the SDK's asset images; null when the asset is missing. */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    public static Drawable getDrawable(Context context, String assetName) {
        try {
            return new AssetDrawable(context.getResources(), assetName);
        } catch (IOException e) {
            // A missing asset and an undecodable one both end here as null.
            return null;
        }
    }
}
