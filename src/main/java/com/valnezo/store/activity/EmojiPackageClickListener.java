/*
 * Opens the package detail screen for the package shown on the emoji preview screen and queues a
 * click analytics event with the package and emoji ids. Until emojiPackage has been loaded, a
 * click does nothing.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class EmojiPackageClickListener implements View.OnClickListener {
    final DTStoreEmojiDetailActivity activity;

    EmojiPackageClickListener(DTStoreEmojiDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.emojiPackage != null) {
            // A null download state becomes 0 before the package is serialized, so the detail
            // screen always receives a value. This also changes the activity's own package object.
            if (this.activity.emojiPackage.getDownstate() == null) {
                this.activity.emojiPackage.setDownstate("0");
            }
            Intent intent = new Intent(this.activity, DTStorePackageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("EmojiPackages", this.activity.emojiPackage);
            intent.putExtras(bundle);
            this.activity.startPage(this.activity, intent);
            BQMMEventParam param = new BQMMEventParam();
            param.setPackageId(this.activity.emojiPackage.getGuid());
            // EmojiDetailCallback sets emoji before it requests the package, so emoji is non-null
            // whenever emojiPackage came from that lookup.
            param.setEmojiId(this.activity.emoji.getGuid());
            StoreController.queueSendEvent(EventActions.EventAction.clickPackageItemOnEmojiPreviewPage.toString(), param);
        }
    }
}
