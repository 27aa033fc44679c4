/*
 * Lays tab views in a row and draws a coloured bar along its bottom under the selected tab. Its
 * owner feeds pager scroll progress through setSelectionOffset, and the bar blends between the
 * selected tab and the next one by that offset. Bar colours come from a colorizer when one is set,
 * otherwise from a list cycled by position.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views that draws an indicator bar under the selected tab, sliding with the pager.
 */
class SlidingImageTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    /**
     * Default single colour; a list of colours repeats by tab position.
     */
    private int[] indicatorColors = {0xff33b5e5};
    private SlidingImageTabLayout.TabColorizer customTabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    SlidingImageTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; the bar needs it.
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingImageTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Setting plain colours drops any colorizer, since the colorizer is checked first.
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void setSelectionOffset(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private int colorAt(int position) {
        return customTabColorizer != null ? customTabColorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getChildCount();
        // Nothing is drawn with no tabs or with a position past the last tab.
        if (count == 0 || selectedPosition >= count) return;
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft(), right = selected.getRight();
        if (selectionOffset > 0f && selectedPosition < count - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Blends both edges toward the next tab: offset 0.25, a tab at 0–200 and the next at
            // 200–400 give a bar from 50 to 250.
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        // The colour is the selected tab's own and is not blended during the slide.
        indicatorPaint.setColor(colorAt(selectedPosition));
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
