/*
 * Back handler for the sorting screen. A click runs the activity's back navigation and skips the
 * save step that the finish button performs.
 */
package com.valnezo.store.activity;

import android.view.View;

class SortingBackListener implements View.OnClickListener {
    final DTStorePackageSortingActivity activity;

    SortingBackListener(DTStorePackageSortingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
