package com.valnezo.store.widget;

import android.app.Activity;
import android.view.View;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.page.GifSearchPage;
import com.valnezo.store.StoreController;
import com.valnezo.store.StoreFacade;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;

/**
 * Queues the GIF-button keyword, closes the input and opens the GIF search over the activity. The
 * keyboard context must be an Activity, or the cast throws.
 */
class GifButtonClickListener
implements View.OnClickListener {
    final DTStoreKeyboard keyboard;

    GifButtonClickListener(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {
        StoreController.queueTrackEvent(EventActions.EventAction.clickGIFButton.toString());
        StoreFacade.dismissInput((Activity)this.keyboard.context);
        SdkCore.registerPage(new GifSearchPage((Activity) this.keyboard.context));
    }
}
