package com.valnezo.sdk.widget;

import com.valnezo.sdk.image.watcher.KeyboardWatcher;
import com.valnezo.sdk.image.listener.KeyboardListener;

/**
 * Assigns KeyboardAwareEditText fields from outside it; each call replaces the previous value.
 */
public class WidgetAccessor {

    public static void setLoader(KeyboardAwareEditText editText, KeyboardWatcher loader) {
        editText.loader = loader;
    }

    public static void setCallback(KeyboardAwareEditText editText, KeyboardListener callback) {
        editText.callback = callback;
    }
}
