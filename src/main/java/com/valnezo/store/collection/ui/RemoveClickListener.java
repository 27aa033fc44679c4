/*
 * Handles the delete button. After logging a tracking event, it shows the loading mask and asks
 * the collection manager to delete the grid's selected items, but only when at least one item is
 * selected.
 */
package com.valnezo.store.collection.ui;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;

class RemoveClickListener implements View.OnClickListener {
    final CollectionSettingView page;

    RemoveClickListener(CollectionSettingView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        StoreController.queueTrackEvent(EventActions.EventAction.clickRemoveButtonOnCollectionSettingPage.toString());

        if (page.collectionGrid.getSelectedItems().size() > 0) {
            page.loadingMask.setVisibility(View.VISIBLE);
            // The selection is read from the grid a second time here and passed to the manager.
            StoreController.getCollectionManager().delete(page.collectionGrid.getSelectedItems(), new RemoveResultCallback(this));
        }
    }
}
