/*
 * Handles a tap on a package row: it marks the package downloaded, opens the detail screen with
 * the package serialized into the extras under "EmojiPackages", and queues a click event with the
 * package guid.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;
import com.valnezo.store.activity.DTStorePackageDetailActivity;

/** Opens the detail page of a package of "my packages". */
class PackageClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    final EmojiPackage emojiPackage;

    PackageClickListener(PackageListAdapter adapter, EmojiPackage emojiPackage) {
        this.adapter = adapter;
        this.emojiPackage = emojiPackage;
    }

    @Override
    public void onClick(View v) {
        // Set before the package goes into the bundle, so the detail screen gets "1"; the change
        // also stays on the object this listener holds.
        emojiPackage.setDownstate("1");
        Intent intent = new Intent(adapter.context, DTStorePackageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EmojiPackages", emojiPackage);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(emojiPackage.getGuid());
        StoreController.queueSendEvent(EventActions.EventAction.clickPackageItemOnEmojisPage.toString(), param);
    }
}
