// Stand-in for SimplifySpan's OnClickableSpanListener (cn.iwgang.simplifyspan, not served on Maven Central).
package cn.iwgang.simplifyspan.other;

import android.widget.TextView;

public interface OnClickableSpanListener {
    void onClick(TextView tv, String clickText);

    void onPressed(TextView tv);

    void onReleased(TextView tv);
}
