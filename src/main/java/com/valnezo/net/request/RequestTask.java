/*
 * Base for a unit of work that needs an Identity before it can run. handle runs execute and turns
 * any exception into failure code 500 with "Internal Error.", while fail reports a caller-given
 * reason with the same code.
 */
package com.valnezo.net.request;

import com.valnezo.core.callback.ErrorCallback;

import org.json.JSONException;

import java.security.NoSuchAlgorithmException;

public abstract class RequestTask<C extends ErrorCallback> {

    /**
     * Creation time in milliseconds; TimeoutCheck fails the task once more than 60000 ms have
     * passed without an identity.
     */
    final long createdAt = System.currentTimeMillis();
    private final C callback;

    public RequestTask(C callback) {
        this.callback = callback;
    }

    void handle(Identity identity) {
        try {
            execute(identity, this.callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onFailure(500, "Internal Error.");
            }
        }
    }

    void fail(String reason) {
        if (this.callback != null) {
            this.callback.onFailure(500, reason);
        }
    }

    /**
     * Executes the task
     */
    protected abstract void execute(Identity identity, C callback) throws NoSuchAlgorithmException, JSONException;
}
