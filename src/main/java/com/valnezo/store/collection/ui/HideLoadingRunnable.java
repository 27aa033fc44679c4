/*
 * Runnable posted by hideLoading that hides the settings page's loading mask, so the controls
 * below it take taps again.
 */
package com.valnezo.store.collection.ui;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final CollectionSettingView page;

    HideLoadingRunnable(CollectionSettingView page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.loadingMask.setVisibility(View.GONE);
    }
}
