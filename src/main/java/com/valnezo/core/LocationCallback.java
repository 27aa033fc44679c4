package com.valnezo.core;

import com.valnezo.core.callback.ErrorCallback;

/** Error callback of a location report. */
public interface LocationCallback extends ErrorCallback {
}
