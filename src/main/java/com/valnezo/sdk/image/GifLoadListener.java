/*
 * Receives GifLoader's result for one GifDrawable. On success it stores the image, allocates frame
 * buffers for animated images and calls onLoaded; on failure it marks the drawable failed and
 * reports once.
 */
package com.valnezo.sdk.image;

import android.graphics.Bitmap;

import com.valnezo.sdk.loader.GifLoader;

class GifLoadListener extends GifLoader.GifLoadCallback {
    final GifDrawable owner;

    GifLoadListener(GifDrawable owner, com.valnezo.core.thread.AsyncCallback.ThreadMode threadMode) {
        super(threadMode);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Object gif) {
        applyGif((com.valnezo.sdk.loader.GifImage) gif);
    }

    protected void applyGif(com.valnezo.sdk.loader.GifImage gif) {
        this.owner.gif = gif;

        if (this.owner.gif.isAnimated()) {
            // Three ARGB_8888 bitmaps of the image size at four bytes per pixel: a 200 by 200
            // image takes 160,000 bytes each.
            this.owner.baseFrame = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
            this.owner.backBuffer = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
            this.owner.currentFrame = Bitmap.createBitmap(gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888);
        }

        this.owner.onLoaded();
    }

    @Override
    public void onFailure(int resp, String msg) {
        this.owner.failed = true;
        if (this.owner.loadCallback != null) {
            // The loader's message is replaced with a fixed text, while the code is passed on.
            this.owner.loadCallback.callFailure(resp, "Failed loading image.");
            this.owner.loadCallback = null;
        }
        DrawableInvalidator.schedule(this.owner);
    }
}
