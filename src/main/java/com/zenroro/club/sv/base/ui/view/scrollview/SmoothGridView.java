/*
 * Lets a GridView show headers and footers by hiding the caller's adapter inside Wrapper. Wrapper
 * adds columns cells per header before the items and columns cells per footer after them. Each
 * header or footer sits in the first cell of its row, inside a FullWidth frame as wide as the
 * grid. The row's other cells, and the cells that pad the last item row when footers exist, are
 * invisible blanks whose height copies the row's first cell. Adding a view or changing the column
 * count installs a new Wrapper.
 */
package com.zenroro.club.sv.base.ui.view.scrollview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header and footer rows: each header or footer takes a whole row
 * (its first cell spans the grid's width, the row's other cells stay empty).
 */
public class SmoothGridView extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ListAdapter inner;
    private int columns;

    public SmoothGridView(Context context) {
        super(context);
    }

    public SmoothGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        headers.add(v);
        rewrap();
    }

    public void addFooterView(View v) {
        footers.add(v);
        rewrap();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // A count below 1, such as GridView.AUTO_FIT, is treated as one column in the cell
        // arithmetic.
        columns = Math.max(1, numColumns);
        rewrap();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inner = adapter;
        // The grid itself gets the wrapper, but getAdapter keeps returning the caller's adapter.
        super.setAdapter(adapter == null ? null : new Wrapper());
    }

    @Override
    public ListAdapter getAdapter() {
        return inner;
    }

    private void rewrap() {
        if (inner != null) super.setAdapter(new Wrapper());
    }

    /** A row's first cell, laid out as wide as the grid. */
    private class FullWidth extends FrameLayout {
        FullWidth(Context c) {
            super(c);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's measured width, less this frame's own padding, is forced as an exact
            // width, so the view spans the whole row instead of one column.
            int w = SmoothGridView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class Wrapper extends android.widget.BaseAdapter {
        Wrapper() {
            // Changes and invalidations of the caller's adapter are passed on, so the grid
            // refreshes through the wrapper.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int innerCells() {
            int n = inner.getCount();
            // When footers exist, the item cells are rounded up to whole rows so each footer
            // starts a row: 7 items in 3 columns take 9 cells. Without footers the count is exact.
            return footers.isEmpty() ? n : (n + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // With one header, 7 items, one footer and 3 columns, the count is 3 + 9 + 3 = 15
            // cells.
            return headers.size() * columns + innerCells() + footers.size() * columns;
        }

        @Override
        public Object getItem(int position) {
            int p = position - headers.size() * columns;
            return p >= 0 && p < inner.getCount() ? inner.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = position - headers.size() * columns;
            return p >= 0 && p < inner.getCount() ? inner.getItemId(p) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headers.size() * columns;
            // Extra cells report IGNORE_ITEM_VIEW_TYPE, so the grid does not recycle them and cell
            // builds each one anew.
            return p >= 0 && p < inner.getCount() ? inner.getItemViewType(p) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headers.size() * columns;
            return p >= 0 && p < inner.getCount() && inner.isEnabled(p);
        }

        /** The first cell of the row being made: GridView makes and measures a row's cells left to right. */
        private View rowFirst;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = cell(position, convertView, parent);
            // Item cells are recorded as a row's first cell too, so the blanks after the last item
            // match that row's height.
            if (position % columns == 0) rowFirst = v;
            return v;
        }

        private View cell(int position, View convertView, ViewGroup parent) {
            int headerCells = headers.size() * columns;
            int p = position - headerCells;
            if (p >= 0 && p < inner.getCount()) return inner.getView(p, convertView, parent);
            View extra = null;
            if (position < headerCells) {
                if (position % columns == 0) extra = headers.get(position / columns);
            } else if (p >= innerCells()) {
                // In the 15-cell example, position 12 gives f = 0 and shows footer 0. Positions 13
                // and 14 become blanks, like 10 and 11 in the gap after the items.
                int f = p - innerCells();
                if (f % columns == 0) extra = footers.get(f / columns);
            }
            if (extra == null) {
                // The rest of a full-width row, or the gap before the footers: an empty cell as high
                // as the row's first cell.
                final View first = rowFirst;
                // The blank copies the height of its row's first cell, which the grid has already
                // measured.
                View empty = new View(parent.getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), first == null ? 0 : first.getMeasuredHeight());
                    }
                };
                empty.setVisibility(INVISIBLE);
                return empty;
            }
            FullWidth holder = new FullWidth(parent.getContext());
            // A View can have only one parent, so the header or footer is removed from its
            // previous holder before it goes into the new one.
            if (extra.getParent() instanceof ViewGroup) ((ViewGroup) extra.getParent()).removeView(extra);
            holder.addView(extra);
            return holder;
        }
    }
}
