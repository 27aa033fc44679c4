/*
 * Shows an image with rounded corners by drawing the drawable into an offscreen layer and masking
 * it with a rounded-rectangle bitmap the size of the view. onMeasure keeps the mask in step with
 * the measured size, and setRoundValue rebuilds it with new radii. onDraw composites the image
 * against the mask with DST_IN, which keeps image pixels in proportion to the mask's alpha. While
 * no mask exists, for example after an allocation failure, nothing is drawn.
 */
package com.zenroro.club.sv.base.ui.view.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.app.resources.R;
import com.zenroro.club.sv.common.utils.AppLogger;

public class RoundedImageView extends AppCompatImageView {

    /**
     * The corner radius (in dips) to use when requested to round its image.
     */
    private final int defaultRadius = 10;
    /**
     * This paint draws the mask shape and, with the xfermode set, composites the mask over the
     * image.
     */
    private Paint paint = new Paint();
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Corner radii are in pixels. The one-argument constructor reads no attributes, so there they
     * stay 0 and the mask is a plain rectangle until setRoundValue is called.
     */
    private int radiusX;
    private int radiusY;
    /**
     * The mask is null until a non-empty size is measured, and also after an allocation failure;
     * onDraw draws nothing while it is null.
     */
    private Bitmap maskBitmap = null;
    /**
     * This is the destination of the mask and matches the measured size, so the mask is stretched
     * over the whole view.
     */
    private RectF imageRect = new RectF();
    /**
     * This is the last size the mask was built for, compared in onMeasure.
     */
    private int measuredWidth;
    private int measuredHeight;

    public RoundedImageView(Context context) {
        super(context);
        initPaint();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedImageView, defStyle, 0);

        // Radii are read from riv_corner_width and riv_corner_height. Each defaults to 10dp in
        // pixels, for example 30 px at density 3.
        radiusX = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_width, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, defaultRadius, getResources()
                        .getDisplayMetrics()));
        radiusY = a.getDimensionPixelSize(R.styleable.RoundedImageView_riv_corner_height, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, defaultRadius, getResources()
                        .getDisplayMetrics()));

        a.recycle();

    }

    private void initPaint() {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    /**
     * Any previous mask is recycled first, so only one mask bitmap is held at a time. If
     * allocation throws OutOfMemoryError, the error is logged and maskBitmap stays null.
     */
    private void createMask(int width, int height) {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        try {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(0);
            RectF rect = new RectF(0, 0, width, height);
            // The shape is drawn with the view's paint, whose color is left at its opaque default
            // and whose xfermode is null outside onDraw, so only the corners of the bitmap stay
            // transparent.
            canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        } catch (OutOfMemoryError e) {
            AppLogger.getInstance().logError(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // imageRect follows every measure, even when the mask is not rebuilt.
        imageRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Here the mask is rebuilt only when the measured size changes. It is never built for a zero
        // width or height.
        if (measuredWidth != getMeasuredWidth() ||
                measuredHeight != getMeasuredHeight()) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            if (measuredWidth > 0 && measuredHeight > 0) {
                createMask(measuredWidth, measuredHeight);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Nothing is drawn, not even by the superclass, when there is no drawable, when a drawable
        // dimension is zero, or when no mask exists.
        if (drawable == null) {
            return;
        }
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return;
        }

        if (null == maskBitmap) {
            return;
        }

        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            flag = Canvas.ALL_SAVE_FLAG;
        }

        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flag);
        canvas.save();
        // The image matrix is applied only while drawing the drawable, so the image is placed for
        // its scale type while the mask covers the view unscaled.
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            canvas.concat(matrix);
        }
        drawable.draw(canvas);
        canvas.restore();
        // DST_IN keeps the image already drawn only where the mask has alpha, cutting away the
        // corners. The xfermode is cleared afterwards so the next createMask draws plainly.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, null, imageRect, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);

    }

    /**
     * Once the view has a non-empty measured size, the mask is rebuilt with the new radius before
     * the view is invalidated.
     */
    public void setRoundValue(int value) {
        // Both radii take the same value, giving circular corners.
        radiusX = value;
        radiusY = value;
        if (measuredWidth > 0 && measuredHeight > 0) {
            createMask(measuredWidth, measuredHeight);
        }
        invalidate();
    }

}
