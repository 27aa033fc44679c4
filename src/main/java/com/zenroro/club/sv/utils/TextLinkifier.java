/*
 * Turns message text into a SpannableStringBuilder with clickable spans. Matches of a URL pattern
 * open an external browser through ACTION_VIEW. Eleven-digit numbers that start with 1, followed
 * by 3, 4, 5, 7 or 8, open the dialer through ACTION_DIAL. Both scans run over the same original
 * string the builder was made from, so match offsets line up with the builder's characters.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.zenroro.club.sv.base.ui.spans.ThemedClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p><strong>消息文本链接器</strong></p>
 */
public class TextLinkifier {

    /**
     * 文本映射为spannableStringBuilder
     */
    public static SpannableStringBuilder linkify(String htmlText) {

        SpannableStringBuilder spannableStringBuilder;

        // Null or empty input returns an empty builder without scanning.
        if (!TextUtils.isEmpty(htmlText)) {
            spannableStringBuilder = new SpannableStringBuilder(htmlText);
            try {
                // url
                String regex = "(http|https|ftp|svn)://([a-zA-Z0-9]+[/?.?])+[a-zA-Z0-9]*\\??([a-zA-Z0-9]*=[a-zA-Z0-9]*&?)*";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(htmlText);

                while (matcher.find()) {
                    // Captured as a final local so each span opens its own match.
                    final String url = matcher.group();
                    if (!TextUtils.isEmpty(url)) {
                        ThemedClickableSpan clickableSpan = new ThemedClickableSpan() {

                            @Override
                            public void onClick(View widget) {

                                // 外部浏览器打开url
                                Uri uri = Uri.parse(url);
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                                context.startActivity(intent);
                            }
                        };

                        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the match outside
                        // the span.
                        spannableStringBuilder.setSpan(clickableSpan, matcher.start(),
                                matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // 手机号
                String phoneRegex = "[1][34578][0-9]{9}";
                // There are no word boundaries, so the pattern also matches inside longer digit
                // runs. For example, "0013812345678" yields the span "13812345678".
                Pattern phonePattern = Pattern.compile(phoneRegex);
                Matcher phoneMatcher = phonePattern.matcher(htmlText);

                // Text matched by both patterns, such as a URL containing such digits, gets two
                // overlapping spans.
                while (phoneMatcher.find()) {
                    final String phone = phoneMatcher.group();
                    if (!TextUtils.isEmpty(phone)) {
                        ThemedClickableSpan clickableSpan = new ThemedClickableSpan() {

                            @Override
                            public void onClick(View widget) {
                                // 跳转到拨号界面
                                Context context = widget.getContext();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                // NEW_TASK lets the dial screen start even when the widget's
                                // context is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        };

                        spannableStringBuilder.setSpan(clickableSpan, phoneMatcher.start(),
                                phoneMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                // Spans set before the failure stay on the returned builder.
                e.printStackTrace();
            }
        } else {
            spannableStringBuilder = new SpannableStringBuilder();
        }

        return spannableStringBuilder;
    }
}
