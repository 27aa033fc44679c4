/*
 * Shows an image fetched from a URL as the view's background, using a GifDrawable that is built
 * for each load and that carries optional loading and failure placeholders. load swaps in a new
 * drawable unless the same URL is already loading or loaded. The attach and detach callbacks start
 * and stop the drawable's animation, and onMeasure uses the size passed to load in place of the
 * layout's. getState reads the current drawable's flags.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valnezo.sdk.image.GifDrawable;
import com.valnezo.sdk.load.LoadCallback;
import com.valnezo.sdk.load.state.StateHolder;

public class AsyncBackgroundView extends View implements StateHolder {

    private String imageUrl;
    private GifDrawable drawable;
    /**
     * Starts at Long.MIN_VALUE and rises by one on every load call, including calls that return
     * early.
     */
    private long version = Long.MIN_VALUE;

    private boolean hasLoadingDrawable = false;
    private Drawable loadingDrawable;
    private boolean hasFailedDrawable = false;
    private Drawable failedDrawable;

    /**
     * Fixed size from the last load; -1 means onMeasure defers to the layout's measure specs.
     */
    private int width = -1, height = -1;
    private boolean attached = false;

    public AsyncBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncBackgroundView(Context context) {
        this(context, null);
    }

    public void load(String url, int width, int height, LoadCallback callback) {
        load(url, width, height, 0, false, callback);
    }

    public void load(String url, int width, int height, int cornerRadius, boolean centerCrop, LoadCallback callback) {
        version++;
        // The same URL that is still loading or already ready is not reloaded; the callback is
        // told success right away, even if that load has not finished.
        if (TextUtils.equals(imageUrl, url) && getState() != LoadState.FAILED) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Stop the old drawable's animation before it is replaced and dropped as the background.
        if (drawable != null) {
            drawable.setAnimating(false);
        }
        imageUrl = url;
        drawable = GifDrawable.create(url, getResources(),
                hasLoadingDrawable, loadingDrawable,
                hasFailedDrawable, failedDrawable, callback);
        if (drawable != null) {
            drawable.setCornerRadius(cornerRadius);
            drawable.setCenterCrop(centerCrop);
        }
        this.width = width;
        this.height = height;
        setBackgroundDrawable(drawable);
    }

    public long getVersion() {
        return version;
    }

    public boolean isAttached() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (drawable != null) {
            drawable.setAnimating(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (drawable != null) {
            drawable.setAnimating(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width >= 0 && height >= 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public LoadState getState() {
        if (drawable != null) {
            if (drawable.isFailed()) {
                return LoadState.FAILED;
            } else if (drawable.isLoaded()) {
                return LoadState.READY;
            }
        }
        return LoadState.LOADING;
    }

    /**
     * Placeholders only affect drawables created by later load calls, not the current one.
     */
    public void setLoadingDrawable(Drawable loadingDrawable) {
        hasLoadingDrawable = true;
        this.loadingDrawable = loadingDrawable;
    }

    public void setFailedDrawable(Drawable failedDrawable) {
        hasFailedDrawable = true;
        this.failedDrawable = failedDrawable;
    }
}
