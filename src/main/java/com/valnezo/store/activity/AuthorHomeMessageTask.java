/*
 * Runnable that wraps the activity's package GUIDs in a new Message with the fixed what code 74502
 * and sends it to the activity's handler, so the handler receives the list.
 */
package com.valnezo.store.activity;

import android.os.Message;

class AuthorHomeMessageTask implements Runnable {
    final DTStoreAuthorHomepageActivity activity;

    AuthorHomeMessageTask(DTStoreAuthorHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.obj = this.activity.getPackageGuids();
        message.what = 74502;
        this.activity.handler.sendMessage(message);
    }
}
