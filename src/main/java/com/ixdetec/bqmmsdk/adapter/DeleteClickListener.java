/*
 * Handles the delete tap on one row, reading the adapter's list, progress dialog, manager and
 * handler. The removal runs on a new thread and reports back through the adapter's handler with
 * the package as the message object, while the analytics event is queued at once from the click.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Message;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;

/**
 * Deletes a package from "my packages": the store drops it on a worker thread, then the handler
 * takes it off the list (message 74599).
 */
class DeleteClickListener implements View.OnClickListener {
    final PackageListAdapter adapter;
    final int index;

    DeleteClickListener(PackageListAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The package is read on the main thread before the worker starts, so the worker uses that
        // object even if the list changes meanwhile; index is the row's position when this
        // listener was made.
        final EmojiPackage pkg = adapter.packages.get(index);
        adapter.progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                adapter.emojiManager.removePackage(pkg.getGuid());
                if (pkg.getEmojis() != null) adapter.removeEmojis(pkg.getEmojis());
                Message msg = adapter.handler.obtainMessage(74599, pkg);
                msg.sendToTarget();
            }
        }).start();
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(pkg.getGuid());
        StoreController.queueSendEvent(EventActions.EventAction.removePackageOnMyEmojisPage.toString(), param);
    }
}
