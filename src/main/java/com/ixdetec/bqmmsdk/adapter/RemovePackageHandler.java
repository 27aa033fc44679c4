/*
 * Completes a package removal when a message arrives whose what value matches and whose obj is an
 * EmojiPackage. It broadcasts the removal, takes the package out of the adapter's list, redraws
 * the list and dismisses the progress dialog, in that order.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.os.Handler;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

class RemovePackageHandler extends Handler {
    final PackageListAdapter adapter;

    RemovePackageHandler(PackageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 74599) {
            EmojiPackage emoPackage = (EmojiPackage) msg.obj;
            adapter.broadcastRemoval(emoPackage.getGuid(), emoPackage);
            adapter.packages.remove(emoPackage);
            adapter.notifyDataSetChanged();
            adapter.progressDialog.dismiss();
        }
    }
}
