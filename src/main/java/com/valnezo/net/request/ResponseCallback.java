package com.valnezo.net.request;

/** Callback for a text reply; subclasses read the reply in onSuccess(Object). */
@SuppressWarnings("rawtypes")
public abstract class ResponseCallback extends HttpRequest.ResponseCallback {

    /**
     * The mode picks the thread that the reply handlers run on.
     */
    protected ResponseCallback(ThreadMode mode) {
        super(mode);
    }
}
