/*
 * Holds only the three-stage load state enum that image views report.
 */
package com.valnezo.sdk.load.state;

public interface StateHolder {
    enum LoadState { LOADING, READY, FAILED }
}
