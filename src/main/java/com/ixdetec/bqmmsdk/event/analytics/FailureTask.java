/*
 * Runs on the main handler after a failed upload: logs the code and reason, hands the loaded
 * events back to the store through replaceEvents, and ends the STORE_EVENT_UPLOAD task.
 */
package com.ixdetec.bqmmsdk.event.analytics;

import android.util.Log;

import com.valnezo.core.thread.MainThread;

class FailureTask implements Runnable {
  final UploadCallback callback;
  final int errorCode;
  final String reason;

  FailureTask(UploadCallback callback, int errorCode, String reason) {
    this.callback = callback;
    this.errorCode = errorCode;
    this.reason = reason;
  }

  @Override public void run() {
    Log.w("DT", "Failure, code: " + errorCode + "reason: " + reason);
    callback.store.replaceEvents(callback.events);
    MainThread.end(MainThread.Task.STORE_EVENT_UPLOAD);
  }
}
