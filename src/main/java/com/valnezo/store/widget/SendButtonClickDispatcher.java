/*
 * Click listener installed on the send button. It forwards each click to all added listeners in
 * list order and passes the button itself as the view.
 */
package com.valnezo.store.widget;

import android.view.View;

class SendButtonClickDispatcher
implements View.OnClickListener {
    final DTStoreSendButton button;

    SendButtonClickDispatcher(DTStoreSendButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        for (View.OnClickListener listener : this.button.listeners) {
            listener.onClick(this.button);
        }
    }
}
