package com.valnezo.store.activity;

import com.ixdetec.bqmmsdk.widget.list.DragSortListView;

/** Moves the dragged package in the list and remembers that the order changed. */
class SortingDragListener implements DragSortListView.DragListener {
    final DTStorePackageSortingActivity activity;

    SortingDragListener(DTStorePackageSortingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrag(int from, int to) {
        // from and to are list positions. The adapter moves the item, and the flag marks that the
        // order differs from the one loaded.
        activity.adapter.move(from, to);
        activity.sortChanged = true;
    }
}
