/*
 * Receives a fetched Identity, or the inherited failure report when fetching fails.
 */
package com.valnezo.net.request;

import com.valnezo.core.callback.ErrorCallback;

public interface IdentityCallback extends ErrorCallback {
    void onIdentity(Identity identity);
}
