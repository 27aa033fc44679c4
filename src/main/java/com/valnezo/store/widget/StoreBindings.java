/*
 * Static setters that put a KeyboardInputInterceptor into a keyboard's viewVisibilityHelper field
 * or into an edit view's keyboard field.
 */
package com.valnezo.store.widget;

import com.valnezo.store.collection.window.KeyboardInputInterceptor;

public class StoreBindings {
    public static void setKeyboardStore(DTStoreKeyboard target, KeyboardInputInterceptor source) {
        target.viewVisibilityHelper = source;
    }

    public static void setEditViewStore(DTStoreEditView target, KeyboardInputInterceptor source) {
        target.keyboard = source;
    }
}
