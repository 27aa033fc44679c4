/*
 * Builds the sorting screen in code as a white column of title bar, hint text and drag-sort list,
 * and exposes the three parts as public fields for the caller to fill and show.
 */
package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.widget.list.DragSortListView;

/** The sorting screen: title bar, a hint, and the list of packages to drag. */
public class SortingLayout extends LinearLayout {
    public final View titleView;
    public final TextView tipTextView;
    public final DragSortListView packageListView;

    public SortingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        titleView = TitleViewFactory.create(context);
        addView(titleView);
        // The hint starts with no text; the caller sets it through tipTextView.
        tipTextView = new TextView(context);
        int pad = ScreenUtil.dpToPx(12);
        tipTextView.setPadding(pad, pad, pad, pad);
        tipTextView.setTextColor(0xff959595);
        addView(tipTextView);
        packageListView = new DragSortListView(context);
        // Starts hidden, and the caller must make it visible. Zero height with weight 1 makes it
        // fill the space below the hint.
        packageListView.setVisibility(GONE);
        addView(packageListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }
}
