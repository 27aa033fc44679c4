/*
 * Reserves one pixel under every row and paints the divider drawable into that gap, between the
 * list's padding plus the given insets.
 */
package com.zenroro.club.sv.base.ui.view.areacode;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A 1px line under each row, inset from the left and right. */
public class AreaCodeDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int leftInset;
    private final int rightInset;

    public AreaCodeDividerDecoration(Drawable divider, int leftInset, int rightInset) {
        this.divider = divider;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The 1px bottom offset is the space onDraw paints in, so rows don't cover the line.
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so lines follow the rows currently on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            divider.setBounds(parent.getPaddingLeft() + leftInset, child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight() - rightInset, child.getBottom() + 1);
            divider.draw(c);
        }
    }
}
