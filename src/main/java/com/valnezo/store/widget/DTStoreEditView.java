/*
 * Edit text that inserts emoji as bracketed codes and keeps emoji spans whole. insertEmoji records
 * the emoji and puts "[code]" in place of the selection. onTextChanged then rebuilds unicode emoji
 * spans over each changed range, using the configured size ratio and conflict classes.
 * onSelectionChanged widens a range that partly covers a single emoji span so it covers the whole
 * span. Menu clicks are forwarded to the standard context-menu handler by item id.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.EditText;

import com.valnezo.sdk.widget.KeyboardAwareEditText;
import com.valnezo.store.collection.window.KeyboardInputInterceptor;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.span.UnicodeEmojiSpan;
import com.ixdetec.bqmmsdk.emoji.view.EmojiSpan;
import com.ixdetec.bqmmsdk.util.EmojiSpanUtil;

import java.util.ArrayList;
import java.util.List;

public class DTStoreEditView extends KeyboardAwareEditText implements MenuItem.OnMenuItemClickListener {

    /**
     * Each emoji passed to insertEmoji is appended here. Nothing shown removes entries, even when
     * their text is deleted.
     */
    private List<Emoji> emojis = new ArrayList<>();

    /**
     * Passed to EmojiSpanUtil when spans are built, so a new ratio only affects text changed
     * afterwards.
     */
    private float unicodeEmojiSpanSizeRatio = 1.0f;

    /**
     * Passed straight through to EmojiSpanUtil, including the default null.
     */
    private Class[] conflictSpanClasses = null;

    KeyboardInputInterceptor keyboard;

    public DTStoreEditView(Context context) {
        super(context);
    }

    public DTStoreEditView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DTStoreEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void insertEmoji(Emoji emoji) {
        emojis.add(emoji);

        insertAtSelection(wrapEmojiCode(emoji.getEmoCode()), this);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A caret has no range to widen.
        if (selStart == selEnd) {
            return;
        }
        int startPosition = selStart;
        int endPosition = selEnd;
        // When exactly one span is touched, widen the selection to cover it whole.

        UnicodeEmojiSpan[] stickerEmojiSpans = getText().getSpans(startPosition, endPosition, UnicodeEmojiSpan.class);
        EmojiSpan[] emojiSpans = getText().getSpans(startPosition, endPosition, EmojiSpan.class);

        // Widening happens only when exactly one span of either kind overlaps. With two or more,
        // the selection is left as the user made it.
        if (stickerEmojiSpans.length + emojiSpans.length <= 1 && stickerEmojiSpans.length + emojiSpans.length != 0) {
            for (UnicodeEmojiSpan span : stickerEmojiSpans) {
                int spanStart = getText().getSpanStart(span);
                int spanEnd = getText().getSpanEnd(span);

                // Example: for a span over 3–7, a selection of 5–10 moves its start to 3, and a
                // selection of 1–5 moves its end to 7.
                if (spanStart < startPosition && spanEnd > startPosition) {
                    startPosition = spanStart;
                }
                if (spanEnd > endPosition && spanStart < endPosition) {
                    endPosition = spanEnd;
                }
            }
            for (EmojiSpan span : emojiSpans) {
                int spanStart = getText().getSpanStart(span);
                int spanEnd = getText().getSpanEnd(span);

                if (spanStart < startPosition && spanEnd > startPosition) {
                    startPosition = spanStart;
                }
                if (spanEnd > endPosition && spanStart < endPosition) {
                    endPosition = spanEnd;
                }
            }

            // The widened bounds are written back. On re-entry the span no longer crosses either
            // bound.
            setSelection(startPosition, endPosition);
        }
    }

    private void insertAtSelection(CharSequence text, EditText editText) {
        // A backwards selection has its start after its end, so min and max order the bounds
        // before the selected text is removed.
        int start = Math.min(Selection.getSelectionStart(editText.getText()), Selection.getSelectionEnd(editText.getText()));
        int end = Math.max(Selection.getSelectionStart(editText.getText()), Selection.getSelectionEnd(editText.getText()));
        if (start != end) {
            editText.getText().replace(start, end, "");
        }
        // After the removal the selection end sits at the removal point, so the insert lands where
        // the selection began.
        int pos = Selection.getSelectionEnd(editText.getText());

        editText.getText().insert(pos, text);
    }

    /**
     * Example: "smile" becomes "[smile]", the same bracket form MessageSegment.appendTo gives
     * non-text segments.
     */
    private StringBuilder wrapEmojiCode(String code) {
        StringBuilder sb = new StringBuilder()
                .append("[").append(code).append("]");
        return sb;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Pure deletions leave spans alone. Only inserted or replaced text is rescanned.
        if (lengthAfter != 0) {
            // remove if there are old unicode emoji spans in changed range.
            Spannable spannable = (Spannable)text;
            // Old unicode spans in the changed range are removed first so that reapplying does not
            // leave two spans on the same characters.
            UnicodeEmojiSpan[] spans = spannable.getSpans(start, start + lengthAfter, UnicodeEmojiSpan.class);
            for (UnicodeEmojiSpan span : spans) {
                spannable.removeSpan(span);
            }

            // Spans are applied over start to start + lengthAfter. The cast relies on the text
            // being Spannable, which an EditText's Editable is.
            EmojiSpanUtil.applyEmojiSpans(spannable, start, lengthAfter, unicodeEmojiSpanSizeRatio,
                    getPaint(), conflictSpanClasses);
        }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Forwards the item id to the context-menu handling, so ids matching standard actions such
        // as copy or paste run those actions.
        return onTextContextMenuItem(item.getItemId());
    }

    public void insertText(String text) {
        // Replaces the selection the same way emoji codes do, but adds nothing to emojis.
        insertAtSelection(text, this);
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        unicodeEmojiSpanSizeRatio = ratio;
    }

    public void setConflictSpanClasses(Class[] classes) {
        conflictSpanClasses = classes;
    }

}
