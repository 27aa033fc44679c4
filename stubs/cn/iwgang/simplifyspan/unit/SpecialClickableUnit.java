// Stand-in for SimplifySpan's SpecialClickableUnit (cn.iwgang.simplifyspan, not served on Maven Central):
// the view that shows the span, the click listener and whether the clickable text is underlined.
package cn.iwgang.simplifyspan.unit;

import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class SpecialClickableUnit {
    public final TextView textView;
    public final OnClickableSpanListener listener;
    public final boolean underline;

    public SpecialClickableUnit(TextView textView, OnClickableSpanListener listener) {
        this(textView, listener, false);
    }

    public SpecialClickableUnit(TextView textView, OnClickableSpanListener listener, boolean underline) {
        this.textView = textView;
        this.listener = listener;
        this.underline = underline;
    }
}
