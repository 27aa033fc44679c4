/*
 * Reports an outcome: success with a flag saying it came from cache, or failure with a code and
 * message.
 */
package com.valnezo.store.callback;

public interface ResultCallback {

    void onSuccess(boolean fromCache);

    void onFailure(int code, String s);

}
