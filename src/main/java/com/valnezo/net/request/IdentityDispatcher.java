/*
 * Receives the outcome of an identity request and moves it onto the RequestHandler's looper
 * thread, where the pending-task list and identity fields are used. Success runs a SuccessDelivery
 * and failure a TimeoutCheck, run at once when already on that thread and posted otherwise.
 */
package com.valnezo.net.request;

import android.os.Looper;

class IdentityDispatcher implements IdentityCallback {

    final RequestHandler handler;

    IdentityDispatcher(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onIdentity(Identity identity) {
        Runnable runnable = new SuccessDelivery(this, identity);
        if (Looper.myLooper() == this.handler.getLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        Runnable runnable = new TimeoutCheck(this, errorCode, errorMsg);
        if (Looper.myLooper() == this.handler.getLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }
}
