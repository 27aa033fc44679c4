/*
 * Builds a BitmapDrawable from an asset file, decoding the bitmap before the superclass
 * constructor runs.
 */
package com.valnezo.sdk.widget.internal;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/** A bitmap drawable read from the app's assets; throws when the asset can't be read. */
public class AssetDrawable extends BitmapDrawable {

    public AssetDrawable(Resources resources, String assetName) throws IOException {
        // decode is static because nothing may run before super; its IOException leaves the
        // constructor.
        super(resources, decode(resources, assetName));
    }

    private static android.graphics.Bitmap decode(Resources resources, String assetName) throws IOException {
        try (InputStream in = resources.getAssets().open(assetName)) {
            android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot read; throwing here gives callers a
            // single failure path.
            if (bitmap == null) {
                throw new IOException("Not an image: " + assetName);
            }
            return bitmap;
        }
    }
}
