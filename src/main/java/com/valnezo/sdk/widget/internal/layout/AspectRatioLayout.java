/*
 * A FrameLayout that, given a positive ratio, takes the width it is offered and derives its height
 * from it, then measures with both sizes fixed.
 */
package com.valnezo.sdk.widget.internal.layout;

import android.content.Context;
import android.widget.FrameLayout;

/** Keeps height = width * h / w; a ratio of 0:0 leaves the size to the layout params. */
public class AspectRatioLayout extends FrameLayout {
    private int ratioWidth;
    private int ratioHeight;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative side falls back to normal measuring, which also avoids dividing by
        // zero.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a 16:9 ratio at 320 px wide gives 320 * 9 / 16 = 180 px; integer
            // division rounds down.
            int height = width * ratioHeight / ratioWidth;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
