/*
 * Button that passes each click to every listener added through addOnClickListener, in the order
 * they were added. The single-listener setter throws, so callers cannot replace that fan-out.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class DTStoreSendButton extends Button {
    List<View.OnClickListener> listeners = new ArrayList<>();

    public DTStoreSendButton(Context c) {
        super(c);
        this.initClickDispatch(c);
    }

    public DTStoreSendButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.initClickDispatch(c);
    }

    public DTStoreSendButton(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        this.initClickDispatch(c);
    }

    private void initClickDispatch(Context c) {
        // Goes through super because the overriding setOnClickListener below always throws. The
        // dispatcher reads the listener list on each click, so listeners added later still receive
        // clicks.
        super.setOnClickListener(new SendButtonClickDispatcher(this));
    }

    public void addOnClickListener(View.OnClickListener l) {
        listeners.add(l);
    }

    @Deprecated
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        throw new RuntimeException("This method is disabled for BQMMSendButton. Please use addOnClickListener instead.");
    }
}
