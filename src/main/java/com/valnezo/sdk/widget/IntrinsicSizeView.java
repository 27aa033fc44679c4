/*
 * Sizes itself from a GifDrawable background when the layout leaves at least one side open,
 * keeping the image's shape along that side. If both sides are exact, or the background is
 * anything else, it measures as a plain View.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.image.GifDrawable;

public class IntrinsicSizeView extends View {

    public IntrinsicSizeView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        boolean measuredWidth = widthMode == MeasureSpec.EXACTLY;
        boolean measuredHeight = heightMode == MeasureSpec.EXACTLY;
        boolean atMostWidth = widthMode == MeasureSpec.AT_MOST;
        boolean atMostHeight = heightMode == MeasureSpec.AT_MOST;

        Drawable background = getBackground();
        if (background != null && background instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) background;
            // If both sides are exact the parent decides, so this falls through to the default
            // measure.
            if (!measuredWidth || !measuredHeight) {
                int bgWidth = drawable.getIntrinsicWidth();
                int bgHeight = drawable.getIntrinsicHeight();
                // Keep the background's aspect ratio along the unconstrained side, capped at 2x height or 1.7x width
                if (measuredWidth) {
                    // Example: exact width 300 and intrinsic 100x150 give height 300*150/100 =
                    // 450, which is under the 600 cap.
                    bgHeight = (int) ((float) widthSize * bgHeight / bgWidth);
                    bgWidth = widthSize;
                    final int maxHeight = widthSize * 2;
                    if (bgHeight > maxHeight) {
                        bgHeight = maxHeight;
                    }
                } else if (measuredHeight) {
                    // Example: exact height 200 and intrinsic 400x100 give width 800, which is cut
                    // to the cap of 340.
                    bgWidth = (int) ((float) heightSize * bgWidth / bgHeight);
                    bgHeight = heightSize;
                    final double maxWidth = heightSize * 1.7;
                    if (bgWidth > maxWidth) {
                        bgWidth = (int) maxWidth;
                    }
                } else {
                    // With no exact side, the intrinsic size is read as dp and converted to
                    // pixels.
                    bgWidth = DensityUtil.dpToPx(getContext(), bgWidth);
                    bgHeight = DensityUtil.dpToPx(getContext(), bgHeight);
                }
                // An AT_MOST bound then clips either side on its own, which can change the image's
                // shape; UNSPECIFIED leaves the computed size as is.
                if (atMostWidth && bgWidth > widthSize) {
                    bgWidth = widthSize;
                }
                if (atMostHeight && bgHeight > heightSize) {
                    bgHeight = heightSize;
                }
                setMeasuredDimension(bgWidth, bgHeight);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
