/*
 * Holds two small grey text labels side by side; each setter sets one label's text and colour and
 * hides the label when the text is null or empty.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The tags under a sticker message: up to two labels, each in its own colour when one is given. */
public class LoadingIndicator extends LinearLayout {
    private final TextView first;
    private final TextView second;

    public LoadingIndicator(Context context) {
        super(context);
        first = label(context);
        second = label(context);
    }

    private TextView label(Context context) {
        TextView v = new TextView(context);
        v.setTextSize(10);
        v.setTextColor(0xff959595);
        // A 12px right padding keeps the two labels apart.
        v.setPadding(0, 0, 12, 0);
        addView(v);
        return v;
    }

    public void setFirstTag(String name, Integer color) {
        show(first, name, color);
    }

    public void setSecondTag(String name, Integer color) {
        show(second, name, color);
    }

    private static void show(TextView v, String name, Integer color) {
        v.setText(name);
        // A null colour resets the label to the default grey, so a reused view does not keep an
        // earlier colour.
        v.setTextColor(color != null ? color : 0xff959595);
        v.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }
}
