// Stand-in for LRecyclerView's SpacesItemDecoration (com.github.jdsjlzx, JitPack only, not served on Maven Central):
// gaps between the rows and columns of a list or grid, none around the LRecyclerViewAdapter's headers and footer.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edgeSpace;
    private final int spanCount;
    private final Paint paint;

    private SpacesItemDecoration(int space, int edgeSpace, int spanCount, int color) {
        this.space = space;
        this.edgeSpace = edgeSpace;
        this.spanCount = Math.max(1, spanCount);
        if (color != 0) {
            paint = new Paint();
            paint.setColor(color);
        } else {
            paint = null;
        }
    }

    public static SpacesItemDecoration newInstance(int space, int edgeSpace, int spanCount, int color) {
        return new SpacesItemDecoration(space, edgeSpace, spanCount, color);
    }

    private int itemIndex(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) adapter;
            if (wrap.isHeader(position) || wrap.isFooter(position)) return -1;
            return position - wrap.getHeaderViewsCount();
        }
        return position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = itemIndex(parent, parent.getChildAdapterPosition(view));
        if (index < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // every cell gets the same share p of the row's gaps: edgeSpace at both ends, space between cells
        int column = index % spanCount;
        int p = (2 * edgeSpace + (spanCount - 1) * space) / spanCount;
        outRect.left = edgeSpace + column * (space - p);
        outRect.right = p - outRect.left;
        outRect.top = 0;
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (itemIndex(parent, parent.getChildAdapterPosition(child)) < 0) continue;
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
        }
    }
}
