package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.util.EmojiSpanUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows chat text with its emoji codes ("[smile]") set apart: the emoji SDK draws the codes of the
 * emojis on the device as their pictures, as its edit view does; other codes are shown as their
 * text in the emoji colour.
 */
public class MoonUtil {
    /**
     * Brackets around 1 to 8 characters with no bracket or whitespace: "[smile]" matches; "[]" and
     * "[a b]" do not.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]\\s]{1,8}\\]");
    private static final int EMOJI_COLOR = 0xFFFF8A00;

    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        // Views that are not TextViews are left untouched.
        if (!(textView instanceof TextView)) return;
        // A null value is shown as an empty text.
        SpannableString s = makeSpannable(value == null ? "" : value);
        // The colour spans are set first; the emoji SDK then works over the whole text with the
        // view's paint.
        EmojiSpanUtil.applyEmojiSpans(s, 0, s.length(), 1f, ((TextView) textView).getPaint(), null);
        ((TextView) textView).setText(s);
    }

    static SpannableString makeSpannable(String value) {
        SpannableString s = new SpannableString(value);
        Matcher m = EMOJI.matcher(value);
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(EMOJI_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
