// Stand-in for SimplifySpan's SimplifySpanBuild (cn.iwgang.simplifyspan, not served on Maven Central):
// joins text units into one Spannable with their colours and click spans.
package cn.iwgang.simplifyspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.iwgang.simplifyspan.unit.SpecialClickableUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class SimplifySpanBuild {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild append(SpecialTextUnit unit) {
        int start = builder.length();
        builder.append(unit.text);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(unit.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final SpecialClickableUnit click = unit.getClickableUnit();
        if (click != null) {
            final String text = unit.text;
            final int color = unit.textColor;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (click.listener != null) {
                        click.listener.onClick(click.textView, text);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(click.underline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (click.textView != null) {
                click.textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
