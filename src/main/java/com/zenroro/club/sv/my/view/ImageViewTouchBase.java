/*
 * Displays a RotatedBitmap through two matrices. The base matrix rotates, fits and centres the
 * bitmap in the view, and it is rebuilt from the view size on each layout. The supplementary
 * matrix holds zoom and pan in view coordinates. The shown matrix is base followed by
 * supplementary, so rebuilding the base on resize keeps the user's zoom. zoomTo and panBy change
 * only the supplementary matrix, and center() corrects it so the image is centred or has no gap.
 * Subclasses hear of zoom and pan through the onZoom and onPan hooks.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a RotatedBitmap fitted to the view (base matrix) and lets subclasses zoom
 * and pan it on top (supplementary matrix).
 */
public abstract class ImageViewTouchBase extends ImageView {
    /**
     * Starts as an empty RotatedBitmap rather than null, so callers check getBitmap() instead.
     */
    protected RotatedBitmap displayedBitmap = new RotatedBitmap(null, 0);
    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];
    private int thisWidth = -1, thisHeight = -1;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        thisWidth = right - left;
        thisHeight = bottom - top;
        if (displayedBitmap.getBitmap() != null) {
            // The fit is rebuilt on each layout while the supplementary zoom and pan are kept.
            setBaseMatrix(displayedBitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /** Shows the bitmap; resetSupp clears any zoom and pan. */
    public void setImageRotateBitmapResetBase(RotatedBitmap bitmap, boolean resetSupp) {
        displayedBitmap = bitmap;
        setImageBitmap(bitmap.getBitmap());
        // Before the first layout the width is 0, so the base fit is left for onLayout to build.
        if (getWidth() > 0) setBaseMatrix(bitmap, baseMatrix);
        if (resetSupp) suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    private void setBaseMatrix(RotatedBitmap bitmap, Matrix matrix) {
        float w = getWidth(), h = getHeight();
        float bw = bitmap.getDisplayWidth(), bh = bitmap.getDisplayHeight();
        matrix.reset();
        if (bw <= 0 || bh <= 0 || w <= 0 || h <= 0) return;
        // Fits the whole image and caps the enlargement at 3x: 2000x1000 in a 1000x800 view gives
        // min(0.5, 0.8) = 0.5, while 100x50 gives min(3, 3) = 3.
        float scale = Math.min(Math.min(w / bw, 3f), Math.min(h / bh, 3f));
        // Rotation goes first, so scaling and centring use the display size rather than the raw
        // bitmap size.
        matrix.postConcat(bitmap.createMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - bw * scale) / 2f, (h - bh * scale) / 2f);
    }

    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        // The supplementary matrix is applied after the base, so its zoom and pan work in view
        // pixels.
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The image-to-view matrix (it already holds the bitmap's rotation). */
    public Matrix getUnrotatedMatrix() {
        Matrix unrotated = new Matrix();
        // Builds the fit as if the rotation were 0, then appends the current zoom and pan, in a
        // new matrix the caller owns.
        setBaseMatrix(new RotatedBitmap(displayedBitmap.getBitmap(), 0), unrotated);
        unrotated.postConcat(suppMatrix);
        return unrotated;
    }

    protected float getScale() {
        suppMatrix.getValues(values);
        // Reads only the supplementary x scale, so 1 means the fitted, unzoomed view.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the image so it is centred where smaller than the view and leaves no gap where larger. */
    protected void center() {
        if (displayedBitmap.getBitmap() == null) return;
        // Maps the raw bitmap bounds through the full shown matrix to get its on-screen rectangle.
        RectF rect = new RectF(0, 0, displayedBitmap.getBitmap().getWidth(), displayedBitmap.getBitmap().getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = 0, dy = 0;
        int w = getWidth(), h = getHeight();
        // On each axis, an image smaller than the view is centred; a larger one is moved to close
        // whichever edge shows a gap.
        if (rect.height() < h) dy = (h - rect.height()) / 2 - rect.top;
        else if (rect.top > 0) dy = -rect.top;
        else if (rect.bottom < h) dy = h - rect.bottom;
        if (rect.width() < w) dx = (w - rect.width()) / 2 - rect.left;
        else if (rect.left > 0) dx = -rect.left;
        else if (rect.right < w) dx = w - rect.right;
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    protected void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    protected void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
        onPan(dx, dy);
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // The change is relative to the current zoom: from 2 to 3 posts a factor of 1.5 about the
        // given point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Centring after the zoom keeps a zoom-out from leaving the image off-centre or gapped.
        center();
        onZoom(scale, centerX, centerY);
    }

    /** Zooms to scale around the point; the change is applied at once (durationMs is the intended animation time). */
    protected void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        zoomTo(scale, centerX, centerY);
    }

    /**
     * Empty hooks, called after each zoom or pan, for subclasses to follow the image.
     */
    protected void onZoom(float scale, float centerX, float centerY) {
    }

    protected void onPan(float dx, float dy) {
    }
}
