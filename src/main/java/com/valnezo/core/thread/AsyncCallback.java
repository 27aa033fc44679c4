package com.valnezo.core.thread;

import com.valnezo.core.callback.ErrorCallback;

/**
 * A callback whose outcome is delivered on the thread its mode names: the calling thread, the
 * SDK's background looper, the UI looper or the pool for heavy work.
 */
public abstract class AsyncCallback implements ErrorCallback {

    public enum ThreadMode { Current, Background, UI, Heavy }

    private final ThreadMode mode;

    protected AsyncCallback(ThreadMode mode) {
        // A null mode means Current, so the outcome runs on the caller's thread.
        this.mode = mode == null ? ThreadMode.Current : mode;
    }

    public void callSuccess() {
        // In Current mode the callback runs before callSuccess returns. Other modes return first
        // and run it later.
        deliver(this::onSuccess);
    }

    public void callFailure(int code, String message) {
        deliver(() -> onFailure(code, message));
    }

    private void deliver(Runnable runnable) {
        switch (mode) {
            case Background:
                MainThread.handler.post(runnable);
                break;
            case UI:
                MainThread.uiHandler.post(runnable);
                break;
            case Heavy:
                TaskRunner.execute(runnable);
                break;
            // Current runs inline, inside the caller's call.
            default:
                runnable.run();
        }
    }

    protected abstract void onSuccess();
}
