/*
 * Scans text code point by code point. A bracketed code that names an emoji of a downloaded
 * package gets one animated span that also covers the brackets; any other code point above 0xff
 * that the app's drawable source can draw gets a Unicode span. Both span sizes come from the
 * paint's text size times ratio.
 */
package com.ixdetec.bqmmsdk.util;

import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.emoji.drawable.EmojiDrawableSource;
import com.ixdetec.bqmmsdk.emoji.view.EmojiAnimationDrawable;
import com.ixdetec.bqmmsdk.emoji.view.EmojiSpan;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.span.UnicodeEmojiSpan;

/** Puts emoji spans on text: the app's drawables on Unicode emojis, images on "[code]" emojis. */
public final class EmojiSpanUtil {
    private EmojiSpanUtil() {
    }

    /** The icon of the built-in emoji tab when the app gives no drawable for it. */
    public static Drawable defaultEmojiDrawable() {
        EmojiDrawableSource source = BQMMKeyboardManager.getInstance().getDrawableSource();
        // A null source, or no drawable for this fixed code point, falls back to a yellow colour
        // square.
        Drawable d = source == null ? null : source.getDrawable(0x1F604);
        return d != null ? d : new ColorDrawable(0xfff5c33b);
    }

    /**
     * Spans the emojis of text[start, start + length). Text already covered by a span of one of the
     * conflicting classes is left alone.
     */
    public static void applyEmojiSpans(Spannable text, int start, int length, float ratio, Paint paint, Class[] conflictSpanClasses) {
        // For example, a 40px text size with ratio 1.2 gives 48px square spans.
        int size = Math.round(paint.getTextSize() * ratio);
        int end = Math.min(text.length(), start + length);
        EmojiDrawableSource source = BQMMKeyboardManager.getInstance().getDrawableSource();
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(text, i);
            int n = Character.charCount(cp);
            if (text.charAt(i) == '[') {
                // The closing bracket must lie before end; if it doesn't, or the name is not a
                // known code, the '[' is passed over as an ordinary character.
                int close = indexOf(text, ']', i + 1, end);
                if (close > i) {
                    Emoji emoji = BQMMKeyboardManager.getInstance().getEmojiMap().get(text.subSequence(i + 1, close).toString());
                    if (emoji != null && !conflicts(text, i, close + 1, conflictSpanClasses)) {
                        EmojiAnimationDrawable d = new EmojiAnimationDrawable(emoji, emoji.getEmoCode(), size, size, null);
                        d.prepare();
                        text.setSpan(new EmojiSpan(d, null), i, close + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Example: in "[ab]x" with "ab" a known code, the span covers 0 to 4 and
                        // scanning resumes at 'x'.
                        i = close + 1;
                        continue;
                    }
                }
            }
            // Code points up to 0xff, such as ASCII letters and '[' itself, are never passed to
            // the source.
            if (source != null && cp > 0xff) {
                Drawable d = source.getDrawable(cp);
                if (d != null && !conflicts(text, i, i + n, conflictSpanClasses)) {
                    text.setSpan(new UnicodeEmojiSpan(d, size), i, i + n, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Advances two chars past a surrogate pair, so the scan never lands inside one.
            i += n;
        }
    }

    private static int indexOf(CharSequence text, char c, int from, int end) {
        for (int i = from; i < end; i++) if (text.charAt(i) == c) return i;
        return -1;
    }

    private static boolean conflicts(Spannable text, int start, int end, Class[] classes) {
        if (classes == null) return false;
        for (Class c : classes) {
            if (text.getSpans(start, end, c).length > 0) return true;
        }
        return false;
    }
}
