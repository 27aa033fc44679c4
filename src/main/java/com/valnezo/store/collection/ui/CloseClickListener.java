/*
 * Click handler for the back button that closes the collection settings page by unregistering the
 * window that owns it.
 */
package com.valnezo.store.collection.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CollectionSettingView page;

    CloseClickListener(CollectionSettingView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.closeWindow();
    }
}
