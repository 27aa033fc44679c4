/*
 * Handles the move-to-front button. It logs a tracking event, then, only if grid items are
 * selected, shows the loading mask and asks the collection manager to move them to the top. Its
 * callback hides the mask again. With nothing selected, only the event is logged.
 */
package com.valnezo.store.collection.ui;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;

import java.util.List;

class MoveClickListener implements View.OnClickListener {
    final CollectionSettingView page;

    MoveClickListener(CollectionSettingView page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        StoreController.queueTrackEvent(EventActions.EventAction.clickMoveButtonOnCollectionSettingPage.toString());

        List selectedItems = page.collectionGrid.getSelectedItems();
        if (selectedItems.size() > 0) {
            page.loadingMask.setVisibility(View.VISIBLE);
            StoreController.getCollectionManager().top(selectedItems, new MoveResultCallback(this));
        }
    }
}
