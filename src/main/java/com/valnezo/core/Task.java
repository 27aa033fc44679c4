package com.valnezo.core;

import com.valnezo.core.callback.ErrorCallback;

/** Queued work that either runs or is failed with a code and message. */
public interface Task extends Runnable, ErrorCallback {
}
