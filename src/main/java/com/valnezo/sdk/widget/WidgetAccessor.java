package com.valnezo.sdk.widget;

import com.valnezo.sdk.image.page.KeyboardWatcher;
import com.valnezo.sdk.ui.listener.KeyboardListener;

/**
 * Assigns KeyboardAwareEditText fields from outside it; each call replaces the previous value.
 */
public class WidgetAccessor {

    public static void setLoader(KeyboardAwareEditText editText, KeyboardWatcher loader) {
        editText.animator = loader;
    }

    public static void setCallback(KeyboardAwareEditText editText, KeyboardListener callback) {
        editText.keyboardListener = callback;
    }
}
