/*
 * Draws its image through a matrix: setting a bitmap fits it centred in the view, and pinch
 * gestures from the ScaleGestureDetector scale that matrix around the fingers' focus. The scale
 * field holds the zoom relative to the fitted size and is kept between 1 and 4.
 */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image view that the user zooms with two fingers (1x to 4x); clear() drops the image. */
public class BaseZoomableImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    /**
     * Zoom relative to the fitted image, from 1 to 4.
     */
    private float scale = 1f;

    public BaseZoomableImageView(Context context) {
        this(context, null);
    }

    public BaseZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the new zoom; for example, at 3.5 with a factor of 1.5 the result is 4,
                // so the matrix is scaled by 4 / 3.5, about 1.14.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        matrix.reset();
        scale = 1f;
        // Before layout the view's size is 0, so the matrix stays at identity and the image is
        // drawn unscaled at the top left.
        if (bm != null && getWidth() > 0 && getHeight() > 0) {
            // Fit the whole image into the view, centred.
            float fit = Math.min(getWidth() / (float) bm.getWidth(), getHeight() / (float) bm.getHeight());
            matrix.postScale(fit, fit);
            // Centres the fitted image by splitting the leftover space equally on both sides.
            matrix.postTranslate((getWidth() - bm.getWidth() * fit) / 2, (getHeight() - bm.getHeight() * fit) / 2);
        }
        setImageMatrix(matrix);
    }

    public void clear() {
        // Calls the super method so the fitting logic of the override is skipped for a null image.
        super.setImageBitmap(null);
        matrix.reset();
        scale = 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always claims the event so the gesture detector keeps receiving the rest of the gesture.
        return true;
    }
}
