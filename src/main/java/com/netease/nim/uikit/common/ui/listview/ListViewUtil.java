package com.netease.nim.uikit.common.ui.listview;

import android.view.View;
import android.widget.ListView;

/** Finds the row views of a ListView. */
public class ListViewUtil {

    /** The tag (view holder) of the row at adapter position index, or null when it is not on screen. */
    public static Object getViewHolderByIndex(ListView listView, int index) {
        // Header rows are children too; with one header and the list at the top, first is -1, so
        // index 0 is child 1.
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int child = index - first;
        if (child < 0 || child >= listView.getChildCount()) return null;
        View v = listView.getChildAt(child);
        return v == null ? null : v.getTag();
    }
}
