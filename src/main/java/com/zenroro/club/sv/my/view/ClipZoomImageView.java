/*
 * Shows an image behind a centred frame whose width is the view width minus both horizontal
 * paddings and whose height follows the set proportion. It fits the image once per drawable or
 * proportion so the frame is covered. One finger drags and a pinch zooms, and both change the one
 * shared matrix. After each change, keepCovered scales and shifts the image back so no part of the
 * frame is left empty. clip() renders the whole view and cuts the frame's rectangle out of it.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under the clip frame: drag moves it and pinch zooms it, never leaving the frame uncovered;
 * clip() returns the part inside the frame.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Frame aspect as width:height; the default 1:1 gives a square frame.
     */
    private int proportionWidth = 1, proportionHeight = 1;
    /**
     * Last pointer centroid and pointer count, used to turn each ACTION_MOVE into a pan delta.
     */
    private float lastX, lastY;
    private int lastPointers;
    /**
     * True once onLayout has fitted the current drawable; setProportion and setImageDrawable clear
     * it so the next layout fits again.
     */
    private boolean fitted;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setProportion(int width, int height) {
        proportionWidth = width;
        proportionHeight = height;
        fitted = false;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        requestLayout();
    }

    private RectF frame() {
        float w = getWidth() - 2 * horizontalPadding;
        // Height follows width through the proportion: a 1080-wide view with padding 40 and
        // proportion 3:4 gives w = 1000 and h ≈ 1333, centred vertically.
        float h = w * proportionHeight / proportionWidth;
        float top = (getHeight() - h) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + w, top + h);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        // Maps the drawable's intrinsic bounds through the current matrix to get where the image
        // sits on screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Fitting waits until there is a drawable with a positive intrinsic size and the view has
        // a width, and it runs once, so a later layout does not undo the user's moves.
        if (fitted || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        RectF f = frame();
        // The larger ratio makes both sides reach the frame: a 1000x1000 frame and a 2000x1000
        // image give max(0.5, 1.0) = 1.0, so the image shows at 2000x1000 and overflows sideways.
        float scale = Math.max(f.width() / d.getIntrinsicWidth(), f.height() / d.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres the scaled image on the view; the frame is centred too, so the overflow splits
        // evenly on both sides.
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f, (getHeight() - d.getIntrinsicHeight() * scale) / 2f);
        setImageMatrix(matrix);
        fitted = true;
    }

    /** Keeps the frame covered after a move or zoom. */
    private void keepCovered() {
        RectF r = imageRect(), f = frame();
        // If either side is smaller than the frame, scale up about the frame's centre until both
        // fit, then remeasure, because scaling moved the edges.
        if (r.width() < f.width() || r.height() < f.height()) {
            float s = Math.max(f.width() / r.width(), f.height() / r.height());
            matrix.postScale(s, s, f.centerX(), f.centerY());
            r = imageRect();
        }
        float dx = 0, dy = 0;
        // With the image at least frame-sized, shift it so no edge gap shows; the left gap is
        // checked before the right, and top before bottom.
        if (r.left > f.left) dx = f.left - r.left;
        else if (r.right < f.right) dx = f.right - r.right;
        if (r.top > f.top) dy = f.top - r.top;
        else if (r.bottom < f.bottom) dy = f.bottom - r.bottom;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return true;
        // The scale detector sees every event first, so a pinch's zoom is applied before the
        // centroid pan below.
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        // Pans follow the centroid of all pointers, so two fingers moving together drag the image
        // as one.
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the centroid jumps; resetting the anchor here keeps
        // that jump from becoming a pan.
        if (count != lastPointers) {
            lastX = x;
            lastY = y;
            lastPointers = count;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepCovered();
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing the count makes the next gesture's first event set a fresh anchor.
            lastPointers = 0;
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zooms about the pinch focus, then keepCovered undoes any zoom-out that would uncover the
        // frame.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        keepCovered();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /** The part of the image inside the frame, at screen resolution. */
    public Bitmap clip() {
        RectF f = frame();
        // Draws the view at its current matrix into a view-sized bitmap, so the output has screen
        // pixels and not the source image's resolution.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, (int) f.left, (int) f.top, (int) f.width(), (int) f.height());
    }
}
