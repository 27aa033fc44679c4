/*
 * Main-looper Handler that queues request tasks until a valid Identity is on hand. get and post
 * wrap each call in a task and send it as a message, so all queueing, identity checks and dispatch
 * happen on the main thread. Subclasses supply the base URL, signing and identity fetching through
 * RequestContext.
 */
package com.valnezo.net.request;

import android.os.Handler;
import android.os.Message;

import com.valnezo.core.thread.MainThread;

import java.util.LinkedList;
import java.util.Map;

public abstract class RequestHandler extends Handler implements RequestContext {

    Identity identity;
    final LinkedList<RequestTask> pending = new LinkedList<>();

    /**
     * Keeps a second identity fetch from starting while one is outstanding; SuccessDelivery and
     * TimeoutCheck clear it.
     */
    boolean identityRequested = false;

    public RequestHandler() {
        super(MainThread.handler.getLooper());
    }

    public void get(String path, HttpRequest.ResponseCallback<String> listener) {
        get(path, null, listener);
    }

    public void get(String path, Map<String, String> params, HttpRequest.ResponseCallback<String> listener) {
        obtainMessage(0, new GetTask(this, listener, path, params)).sendToTarget();
    }

    public void post(String path, Map<String, String> params, byte[] body, HttpRequest.ResponseCallback<String> listener) {
        obtainMessage(0, new PostTask(this, listener, path, params, body)).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with a null obj, sent after an identity arrives or on retry, only re-run the
        // check below.
        if (msg.obj != null) {
            pending.add((RequestTask) msg.obj);
        }
        if (identity != null) {
            // All queued tasks run in arrival order with the same identity and the list is
            // emptied; an invalid identity is dropped so a fresh one is asked for.
            if (identity.isValid()) {
                for (RequestTask task : pending) {
                    task.handle(identity);
                }
                pending.clear();
                return;
            } else {
                identity = null;
            }
        }
        if (!identityRequested) {
            identityRequested = true;
            requestIdentity(new IdentityDispatcher(this));
        }
    }
}
