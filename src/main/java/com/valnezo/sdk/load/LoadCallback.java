/*
 * Callback reporting whether an image load succeeded, or failed with a code and message.
 */
package com.valnezo.sdk.load;

public interface LoadCallback {
    void onSuccess();
    void onFailure(int code, String message);
}
