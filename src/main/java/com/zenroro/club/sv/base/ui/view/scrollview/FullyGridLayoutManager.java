package com.zenroro.club.sv.base.ui.view.scrollview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A GridLayoutManager for a grid inside a scrolling page: the grid itself does not scroll. */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // The grid never scrolls vertically itself. Vertical drags go to the enclosing scrolling
        // page.
        return false;
    }
}
