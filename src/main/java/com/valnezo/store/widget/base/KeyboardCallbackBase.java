package com.valnezo.store.widget.base;

import com.valnezo.store.widget.DTStoreKeyboard;

import java.lang.ref.WeakReference;

/** A keyboard's callback that does not keep a closed keyboard alive. */
public class KeyboardCallbackBase {
    /**
     * Read with get() and check for null, because the keyboard may already have been collected.
     */
    public final WeakReference<DTStoreKeyboard> keyboardRef;

    public KeyboardCallbackBase(DTStoreKeyboard keyboard) {
        keyboardRef = new WeakReference<>(keyboard);
    }
}
