/*
 * Text filter that passes every text set on it through the message view's transformText and
 * returns that result.
 */
package com.valnezo.store.widget;

import com.ixdetec.bqmmsdk.widget.text.TextFilter;

class MessageTextFilter
implements TextFilter {
    final DTStoreMessageView view;

    MessageTextFilter(DTStoreMessageView view) {
        this.view = view;
    }

    @Override
    public CharSequence onSetText(CharSequence text) {
        return this.view.transformText(text);
    }
}
