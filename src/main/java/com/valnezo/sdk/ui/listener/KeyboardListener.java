package com.valnezo.sdk.ui.listener;

/** Told when the soft keyboard of an edit text shows or hides. */
public interface KeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
