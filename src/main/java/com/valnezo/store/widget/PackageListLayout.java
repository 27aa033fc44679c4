/*
 * Layout that asks its owning package-list activity to trigger a load each time onDraw runs, so
 * loading follows every redraw of the list.
 */
package com.valnezo.store.widget;

import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.valnezo.store.activity.DTStorePackageListActivity;

public class PackageListLayout extends LinearLayout {
    private DTStorePackageListActivity activity;

    public PackageListLayout(DTStorePackageListActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.activity.triggerLoad();
    }
}
