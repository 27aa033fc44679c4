package com.valnezo.sdk.codec.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes one stored frame file into a bitmap; null when the file can't be read. */
public final class GifDecoder {

    private GifDecoder() {
    }

    public static Bitmap decode(String path) {
        // Returns null rather than throwing for a missing or undecodable file.
        return BitmapFactory.decodeFile(path);
    }
}
