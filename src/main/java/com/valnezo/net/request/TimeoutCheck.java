/*
 * Runs on the handler's thread after an identity request fails, failing tasks that have waited too
 * long and scheduling another attempt for the rest.
 */
package com.valnezo.net.request;

import java.util.Iterator;

class TimeoutCheck implements Runnable {
    final IdentityDispatcher dispatcher;
    final int code;
    final String reason;

    TimeoutCheck(IdentityDispatcher dispatcher, int code, String reason) {
        this.dispatcher = dispatcher;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        // Cleared first so the next handleMessage may start a new identity request.
        this.dispatcher.handler.identityRequested = false;
        long time = System.currentTimeMillis();
        Iterator<RequestTask> iterator = this.dispatcher.handler.pending.iterator();
        while (iterator.hasNext()) {
            RequestTask task = iterator.next();
            // Strictly over 60000 ms: a task created 60000 ms ago stays, while one created 65000
            // ms ago is failed with the code and reason and removed through the iterator, which
            // keeps the loop free of ConcurrentModificationException.
            if (time - task.createdAt > 60000) {
                task.fail("Identity didn't arrive in time with code " + this.code + " because of " + this.reason);
                iterator.remove();
            }
        }
        // Remaining tasks get a null-obj message 10000 ms later, which re-runs handleMessage and,
        // with the flag cleared, may request the identity again.
        if (!this.dispatcher.handler.pending.isEmpty()) {
            this.dispatcher.handler.sendMessageDelayed(this.dispatcher.handler.obtainMessage(0, null), 10000);
        }
    }
}
