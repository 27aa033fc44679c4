package com.valnezo.core.callback;

/** Receives an error code and message. */
public interface ErrorCallback {
    /**
     * AdManager uses 404 for a missing slot or ad. Other codes are passed on from the provider
     * unchanged.
     */
    void onFailure(int code, String message);
}
