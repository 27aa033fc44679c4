/*
 * Draws a band of `height` pixels holding the group's index above each group's first row, in a
 * RecyclerView whose adapter is an AreaCodeAdapter. getItemOffsets reserves that band as a top
 * inset on each first-of-group row. onDraw then paints the background and text into exactly that
 * inset, so both must use the same height and the same item test.
 */
package com.zenroro.club.sv.base.ui.view.areacode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A header band with the group's index above the first row of each group (AreaCodeAdapter lists). */
public class AreaCodeGroupDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AreaCodeGroupDecoration(int height, int bgColor, int textSize, int textColor) {
        this.height = height;
        bgPaint.setColor(bgColor);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    private AreaCodeItem item(RecyclerView parent, View child) {
        int pos = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter a = parent.getAdapter();
        // A negative position (no adapter position known for the child) or a different adapter
        // gives null, and such rows get neither inset nor band.
        return pos < 0 || !(a instanceof AreaCodeAdapter) ? null : ((AreaCodeAdapter) a).getItem(pos);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AreaCodeItem it = item(parent, view);
        outRect.top = it != null && it.isFirstOfGroup() ? height : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            AreaCodeItem it = item(parent, child);
            if (it == null || !it.isFirstOfGroup()) continue;
            int bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
            // Centers the text in the band: ascent is negative, so subtracting half of descent
            // plus ascent moves the baseline below the band's middle by half the text's height.
            float y = bottom - height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            c.drawText(it.getIndex() == null ? "" : it.getIndex(), child.getPaddingLeft() + parent.getPaddingLeft(), y, textPaint);
        }
    }
}
