/*
 * Runnable that EmoticonPopup hands to its list as the dismiss action; run forwards straight to
 * the listener's onDismiss.
 */
package com.valnezo.sdk.popup;

class DismissRunnable implements Runnable {
    final EmoticonPopup popup;
    final EmoticonPopup.DismissListener listener;
    
    DismissRunnable(EmoticonPopup popup, EmoticonPopup.DismissListener listener) {
        this.popup = popup;
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.onDismiss();
    }
}
