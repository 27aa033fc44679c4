/*
 * Callback with no-argument start, success and error notifications.
 */
package com.valnezo.store.listener;

public interface StoreCallback {
    void onStart();

    void onSuccess();

    void onError();
}
