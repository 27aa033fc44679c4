/*
 * Public static setters that assign the animator and keyboard listener fields of a
 * KeyboardAwareEditText, so code outside this package can wire them.
 */
package com.valnezo.sdk.widget;

import com.valnezo.sdk.image.page.KeyboardWatcher;
import com.valnezo.sdk.ui.listener.KeyboardListener;

public class WidgetAccessor {

    public static void setAnimator(KeyboardAwareEditText editText, KeyboardWatcher animator) {
        editText.animator = animator;
    }

    public static void setKeyboardListener(KeyboardAwareEditText editText, KeyboardListener keyboardListener) {
        editText.keyboardListener = keyboardListener;
    }
}
