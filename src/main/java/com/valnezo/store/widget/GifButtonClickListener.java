package com.valnezo.store.widget;

import android.app.Activity;
import android.view.View;

import com.valnezo.store.StoreController;
import com.valnezo.store.StoreFacade;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;

/**
 * Queues the GIF-button keyword and closes the input. The keyboard context must be an Activity, or
 * the cast throws.
 */
class GifButtonClickListener
implements View.OnClickListener {
    final DTStoreKeyboard keyboard;

    GifButtonClickListener(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {
        StoreController.queueSetKeyword(EventActions.EventAction.clickGIFButton.toString());
        StoreFacade.dismissInput((Activity)this.keyboard.context);
    }
}
