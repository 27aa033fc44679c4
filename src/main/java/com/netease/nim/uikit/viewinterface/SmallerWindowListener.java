package com.netease.nim.uikit.viewinterface;

/** The call screen that a call panel shrinks into the floating window: it saves the call and closes. */
public interface SmallerWindowListener {
    /**
     * Called when the call panel shrinks; the screen saves the call and closes.
     */
    void currentFinish();
}
