/*
 * Finish handler for the sorting screen. It shows the progress dialog, writes the adapter's
 * package order to the store only when sortChanged is true, dismisses the dialog and then
 * navigates back.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.ixdetec.bqmmsdk.event.EmojiPackageStore;

class SortingFinishListener implements View.OnClickListener {
    final DTStorePackageSortingActivity activity;

    SortingFinishListener(DTStorePackageSortingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.progressDialog.show();
        if (this.activity.sortChanged) {
            EmojiPackageStore.getInstance().saveSortedPackages(this.activity.adapter.getPackages());
        }

        this.activity.progressDialog.dismiss();
        this.activity.onBackPressed();
    }
}
