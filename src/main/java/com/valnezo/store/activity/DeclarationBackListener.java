/*
 * Back-button handler for the terms screen. A click runs the activity's normal back navigation and
 * sends no analytics event.
 */
package com.valnezo.store.activity;

import android.view.View;

class DeclarationBackListener implements View.OnClickListener {
    final DTStoreServiceDeclarationActivity activity;

    DeclarationBackListener(DTStoreServiceDeclarationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
