/*
 * Measures each child at its natural size and places children in rows from left to right, wrapping
 * when the next child would pass the right edge. onMeasure counts lines to get the height, capped
 * at maxLines. onLayout positions children line by line, records the bottom of the last visible
 * line as contentHeight and collapses anything beyond maxLines.
 */
package com.valnezo.sdk.widget.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places children left to right, wrapping to new lines; maxLines of 0 or less means unlimited.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Spacings are in pixels.
     */
    private int horizontalSpacing = 5;
    private int verticalSpacing = 10;
    private int maxLines = -1;
    /**
     * Set by onLayout; 0 until the first layout that opens a line.
     */
    private int contentHeight = 0;

    public FlowLayout(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int curWidth, curLeft, curTop, maxHeight;

        // Width available to children, in this view's own coordinates.
        final int childRight = r - l;

        // Start past the right edge so the first child opens the first line
        curLeft = childRight;
        curTop = 0;

        // Bottom edge of the current line, shared by all children on it
        maxHeight = -verticalSpacing;

        int lineCount = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // The right edge this child would have on the current line.
            curWidth = curLeft + width;
            if (curWidth > childRight) {
                curLeft = 0;
                lineCount++;
                // Children past maxLines are laid out with zero height at the top edge, hiding
                // them.
                if (maxLines > 0 && lineCount > maxLines) {
                    curWidth = 0;
                    curTop = 0;
                    maxHeight = 0;
                } else {
                    curTop = maxHeight + verticalSpacing;
                    // A line's height is that of the child that opened it; taller later children
                    // on that line are clipped to it. E.g. spacing 10, first line child 40: second
                    // line spans 50 to 50 + its height.
                    maxHeight += verticalSpacing + height;
                    curWidth = curLeft + width;
                    // Bottom of the last visible line; keeps its old value when no line opens,
                    // e.g. with no children.
                    contentHeight = maxHeight;
                }
            }
            // Every child on a line shares that line's top and bottom.
            child.layout(curLeft, curTop, curWidth, maxHeight);
            // The next child starts one spacing past this child's right edge.
            curLeft = curWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth;

        int sizeHeight = 0;

        // Only an EXACTLY width is used; otherwise width is 0 and every child wraps.
        if (mode == MeasureSpec.EXACTLY)
            sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        else
            sizeWidth = 0;

        final int count = getChildCount();

        int lineCount = 1;
        int curWidth = 0, curHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children get UNSPECIFIED specs, ignoring their layout params and this view's size.
            child.measure(
                    MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // E.g. width 300, spacing 5 and three children 100 wide: the running width goes 100,
            // 205, 310, so the third child wraps and starts the second line at 100.
            curWidth += (i > 0 ? horizontalSpacing : 0) + childWidth;
            // The first line's height is the first child's height.
            if (sizeHeight == 0) {
                sizeHeight = childHeight;
            }
            if (curWidth > sizeWidth) {
                lineCount++;
                if (maxLines > 0 && lineCount > maxLines) {
                    // Measured height stops growing once maxLines is reached.
                    break;
                }
                curHeight = sizeHeight;
                // E.g. first line 40 tall, spacing 10, wrapping child 30: height becomes 80.
                curHeight += verticalSpacing + childHeight;
                sizeHeight = curHeight;
                curWidth = childWidth;
            }
        }

        // heightMeasureSpec is ignored; the height comes only from the lines.
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    /**
     * Bottom of the last visible line from the latest layout, which can differ from the measured
     * height.
     */
    public int getContentHeight() {
        return contentHeight;
    }
}
