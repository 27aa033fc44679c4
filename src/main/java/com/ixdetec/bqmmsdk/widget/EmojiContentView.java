package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.emoji.view.EmojiAnimationDrawable;
import com.ixdetec.bqmmsdk.emoji.view.EmojiSpan;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.util.EmojiSpanUtil;
import com.ixdetec.bqmmsdk.widget.text.TextFilter;

import org.json.JSONArray;

/**
 * Shows a message: text with its emojis drawn inline ("emojitype"), or one sticker drawn large
 * ("facetype"). A sticker that is on the device animates; one that is not shows its code.
 */
public class EmojiContentView extends TextView {
    private TextFilter textListener;
    private int stickerSize = ScreenUtil.dpToPx(120);
    private int emojiSize = ScreenUtil.dpToPx(20);
    private float unicodeRatio = 1.0f;
    private Class[] conflictSpanClasses;
    private String emojiCode;
    private EmojiSpan stickerSpan;
    private boolean ready;

    public EmojiContentView(Context context) {
        super(context);
    }

    public void setTextListener(TextFilter listener) {
        textListener = listener;
    }

    public void setStickerSize(int size) {
        stickerSize = size;
    }

    public void setEmojiSize(int size) {
        emojiSize = size;
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        unicodeRatio = ratio;
    }

    public void setConflictSpanClasses(Class[] classes) {
        conflictSpanClasses = classes;
    }

    public void setScrolling(boolean scrolling) {
        if (stickerSpan == null) return;
        if (scrolling) stickerSpan.stopRefresh(); else stickerSpan.startRefresh();
    }

    /** The code of the sticker shown, or null for text. */
    public String getEmojiCode() {
        return emojiCode;
    }

    /** True once the sticker's image is on the device, or at once for text. */
    public boolean isReady() {
        return ready;
    }

    /** content holds [code, type] pairs; type "2" marks a sticker. */
    public void setContent(String text, String type, JSONArray content) {
        if (stickerSpan != null) stickerSpan.stopRefresh();
        stickerSpan = null;
        emojiCode = null;
        ready = true;
        if ("facetype".equals(type) && content != null && content.length() > 0) {
            JSONArray first = content.optJSONArray(0);
            emojiCode = first == null ? null : first.optString(0, null);
            Emoji emoji = emojiCode == null ? null : BQMMKeyboardManager.getInstance().getEmojiMap().get(emojiCode);
            if (emoji != null) {
                EmojiAnimationDrawable d = new EmojiAnimationDrawable(emoji, emojiCode, stickerSize, stickerSize, null);
                d.prepare();
                SpannableString s = new SpannableString(text);
                stickerSpan = new EmojiSpan(d, new com.ixdetec.bqmmsdk.emoji.view.EmojiSpan.ViewInvalidator(this));
                s.setSpan(stickerSpan, 0, s.length(), 0);
                super.setText(s);
                stickerSpan.startRefresh();
                return;
            }
            ready = false;
        }
        setText(text);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence shown = textListener != null && text != null ? textListener.onSetText(text) : text;
        if (shown == null) {
            super.setText(null, type);
            return;
        }
        SpannableString s = new SpannableString(shown);
        TextPaint emojiPaint = new TextPaint(getPaint());
        emojiPaint.setTextSize(emojiSize);
        EmojiSpanUtil.applyEmojiSpans(s, 0, s.length(), unicodeRatio, emojiPaint, conflictSpanClasses);
        super.setText(s, BufferType.SPANNABLE);
    }
}
