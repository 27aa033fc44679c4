/*
 * Handles a tap on the shop tab. It opens the package list activity, clears the new badge when the
 * keyboard's store data has a nonzero count, then queues two analytics events.
 */
package com.valnezo.store.widget;

import android.content.Intent;
import android.view.View;

import com.valnezo.store.StoreController;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.ixdetec.bqmmsdk.cache.EmojiCache;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class ShopTabClickListener
implements View.OnClickListener {
    final DTStoreKeyboard keyboard;

    ShopTabClickListener(DTStoreKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.keyboard.getContext(), DTStorePackageListActivity.class);
        this.keyboard.getContext().startActivity(intent);
        // A null store or a zero count leaves both the cache and the badge as they were.
        if (this.keyboard.dataStore != null && this.keyboard.dataStore.getCount() != 0) {
            EmojiCache.getInstance().markRead(this.keyboard.dataStore.getGuid());
            this.keyboard.emojiNewBadge.setVisibility(View.GONE);
        }
        BQMMEventParam shopTabParam = new BQMMEventParam();
        BQMMEventParam tabIndexParam = new BQMMEventParam();
        // 0 is View.VISIBLE, so isNew is "1" only when the badge is still showing after the step
        // above. The tab index event always reports index 0.
        if (this.keyboard.emojiNewBadge.getVisibility() == 0) {
            shopTabParam.setIsNew("1");
        } else {
            shopTabParam.setIsNew("0");
        }
        tabIndexParam.setIndex(0);
        StoreController.queueSendEvent(EventActions.EventAction.clickShopTab.toString(), shopTabParam);
        StoreController.queueSendEvent(EventActions.EventAction.clickTabAt.toString(), tabIndexParam);
    }
}
