/*
 * An ImageView that sets its measured width from the height it is offered, keeping the drawable's
 * width-to-height ratio; with no drawable it measures like a plain ImageView.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeightImageView extends ImageView {

    public HeightImageView(Context context) {
        super(context);
    }

    public HeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the given height, scaled by the drawable's aspect ratio
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float width = drawable.getMinimumWidth();
            float height = drawable.getMinimumHeight();
            // A 200x100 drawable gives a ratio of 2, so a 300px height spec yields an exact 600px
            // width; only the height spec's size is used, never its mode.
            float rate = width / height;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (MeasureSpec.getSize(heightMeasureSpec) * rate), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
