package com.valnezo.core;

import android.content.Context;

/** The SDK's error callback under its core name; it also hands out the context ApiSession.init kept. */
public interface ErrorCallback extends com.valnezo.core.callback.ErrorCallback {

    /**
     * Null until ApiSession.init has run.
     */
    static Context getContext() {
        return ApiSession.context;
    }
}
