package com.zenroro.club.sv.base.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * Even gaps in a grid of spanCount columns: edge (dp) around the grid, horizontal (dp) between
 * columns and vertical (dp) between rows.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int edge;
    private final int horizontal;
    private final int vertical;

    public GridSpacingItemDecoration(int spanCount, int edge, int horizontal, int vertical) {
        this.spanCount = spanCount;
        this.edge = ScreenUtil.dip2px(edge);
        this.horizontal = ScreenUtil.dip2px(horizontal);
        this.vertical = ScreenUtil.dip2px(vertical);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position, such as one being removed, gets no offsets.
        if (position < 0) return;
        int column = position % spanCount;
        // Each column gives up the same share of the inner gaps and of the edges.
        int total = 2 * edge + (spanCount - 1) * horizontal;
        // Example: 3 columns, edge 10, horizontal 5 gives total 30 and each 10. Lefts and rights
        // are 10/0, 5/5 and 0/10, so both inner gaps are 5. Integer division may drop a pixel.
        int each = total / spanCount;
        outRect.left = edge + column * horizontal - column * each;
        outRect.right = each - outRect.left;
        // Only the first row gets the edge on top, and no row gets a bottom edge.
        outRect.top = position < spanCount ? edge : vertical;
        outRect.bottom = 0;
    }
}
