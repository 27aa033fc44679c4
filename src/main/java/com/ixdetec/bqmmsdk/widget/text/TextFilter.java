package com.ixdetec.bqmmsdk.widget.text;

/** Changes the text a message view is about to show. */
public interface TextFilter {
    /**
     * The returned value is shown in place of the given text.
     */
    CharSequence onSetText(CharSequence text);
}
