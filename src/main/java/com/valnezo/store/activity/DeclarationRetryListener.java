/*
 * Retry handler for the terms screen. It hides the failed panel first and then reloads, so the
 * loading overlay comes back on a cleared screen.
 */
package com.valnezo.store.activity;

import android.view.View;

class DeclarationRetryListener implements View.OnClickListener {
    final DTStoreServiceDeclarationActivity activity;

    DeclarationRetryListener(DTStoreServiceDeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.failedLayout.setVisibility(View.GONE);
        this.activity.loadDeclarationPage();
    }
}
