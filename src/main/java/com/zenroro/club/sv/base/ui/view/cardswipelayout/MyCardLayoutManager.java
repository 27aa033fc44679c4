/*
 * Lays out cards like the library's CardLayoutManager, but centers each child vertically in the
 * manager's height and raises it by a settable offset.
 */
package com.zenroro.club.sv.base.ui.view.cardswipelayout;

import android.support.annotation.NonNull;
import android.view.View;

import com.lin.cardlib.CardLayoutManager;
import com.lin.cardlib.utils.ReItemTouchHelper;

/**
 * 卡片布局管理器
 */
public class MyCardLayoutManager extends CardLayoutManager {
    public MyCardLayoutManager(@NonNull ReItemTouchHelper itemTouchHelper, com.lin.cardlib.CardSetting setting) {
        super(itemTouchHelper, setting);
    }

    /**
     * Pixels to raise every card above center; positive values move cards up. The value is read
     * only during layout, so a change shows after the next layout pass.
     */
    private int verticalOffset = 0;

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        // The top and bottom passed in are ignored: with height 1000, a child 800 tall and an
        // offset of 40, the top is 100 - 40 = 60 and the bottom is 860.
        int finalTop = (getHeight() - getDecoratedMeasuredHeight(child)) / 2 - verticalOffset;
        int finalBottom = finalTop + getDecoratedMeasuredHeight(child);

        super.layoutDecoratedWithMargins(child, left, finalTop, right, finalBottom);
    }

}
