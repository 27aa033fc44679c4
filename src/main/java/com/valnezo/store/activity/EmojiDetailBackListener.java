/*
 * Back handler for the emoji preview screen. It runs the activity's back navigation and then
 * queues the back-on-preview analytics event through StoreController.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.valnezo.store.StoreController;

class EmojiDetailBackListener implements View.OnClickListener {
    final DTStoreEmojiDetailActivity activity;

    EmojiDetailBackListener(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
        StoreController.queueTrackEvent(EventActions.EventAction.clickBackOnEmojiPreviewPage.toString());
    }
}
