/*
 * Draws a row of page dots and highlights the current page. setCount recomputes the needed width
 * and requests layout, while setCurrentIndex only redraws. At draw time the gap between dots is
 * derived from the actual width. If a dot plus its gap exceeds one and a half dots, one circle is
 * drawn per page. Otherwise a grey track is drawn with a single active dot sliding along it.
 */
package com.valnezo.store.keyboard.collection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.valnezo.sdk.image.DensityUtil;

public class PageIndicatorView extends View {

    private final Paint inactivePaint = new Paint();
    private final Paint activePaint = new Paint();

    private final float dotSize;
    private final float spacing;

    private int count = 1;
    private int currentIndex = 0;

    private int contentWidth = 0;

    public PageIndicatorView(Context context) {
        super(context);

        dotSize = DensityUtil.dpToPxFloat(context, 8);
        spacing = DensityUtil.dpToPxFloat(context, 10);

        // This stroke width only matters in the narrow layout, where drawLine uses it for the
        // track.
        inactivePaint.setColor(0xffe6e6e6);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setStrokeWidth(DensityUtil.dpToPxFloat(context, 1));

        activePaint.setColor(0xff959595);
        activePaint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        this.count = count;
        computeContentWidth();
        requestLayout();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        invalidate();
    }

    private void computeContentWidth() {
        // Total width is count dots plus a gap between each pair. At density 1 with 8 px dots, 10
        // px gaps and 3 pages: 18 × 3 − 10 = 44.
        contentWidth = Math.round((dotSize + spacing) * count - spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(dotSize);
        // Width is capped at the content width but shrinks to whatever smaller size the spec
        // offers. Height is always one dot.
        if (width >= contentWidth) {
            width = Math.round(contentWidth);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        float contentWidth = dotSize * count;
        // Gaps are spread evenly over the real width. With width 44 and 3 dots of 8, the gap is
        // (44 − 24) / 2 = 10 and the span is 18. Since 18 > 12, the dots are drawn separately.
        float spacing = (width - contentWidth) / (count - 1);
        float spacingSpan = dotSize + spacing;
        float center = dotSize / 2;
        if (spacingSpan > dotSize * 1.5) {
            // Enough room: draw all paging dots individually.
            for (int i = 0; i < count; i++) {
                float cx = i * spacingSpan + center;
                float cy = center;
                float radius = dotSize / 2;
                Paint paint = i == currentIndex ? activePaint : inactivePaint;
                canvas.drawCircle(cx, cy, radius, paint);
            }
        } else {
            // The line runs from the first dot centre to the last. The active dot sits at
            // currentIndex × (width − dot) / (count − 1) along it.
            canvas.drawLine(center, center, width - center, center, inactivePaint);

            spacing = (width - dotSize) / (count - 1);
            canvas.drawCircle(currentIndex * spacing + center, center, dotSize / 2, activePaint);
        }
    }

}
