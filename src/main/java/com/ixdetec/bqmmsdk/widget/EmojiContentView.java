/*
 * Shows a chat message either as text with inline emoji spans or as one animated sticker span over
 * the whole text. setContent picks the mode. It looks a sticker code up first in the keyboard
 * manager's emoji map, then in the static fetched map, and only if both miss does fetchSticker ask
 * the server and download the images. The static fetched and waiting maps are shared by all
 * instances and are changed on the main thread: in setContent, and in runnables the background
 * callback posts there. While a fetch runs, each view bound to that code sits in waiting, and once
 * the images arrive the views still showing that code get the sticker.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.emoji.view.EmojiAnimationDrawable;
import com.ixdetec.bqmmsdk.emoji.view.EmojiSpan;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.util.EmojiConverter;
import com.ixdetec.bqmmsdk.util.EmojiSpanUtil;
import com.ixdetec.bqmmsdk.util.StorageUtils;
import com.ixdetec.bqmmsdk.widget.text.TextFilter;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.net.model.EmojiDetail;

import org.json.JSONArray;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a message: text with its emojis drawn inline ("emojitype"), or one sticker drawn large
 * ("facetype"). A sticker that is on the device animates; one that is not shows its code until its
 * detail and images have come from the server.
 */
public class EmojiContentView extends TextView {
    /** Stickers fetched from the server by code, and the views waiting for a fetch that runs: one fetch per code. */
    private static final Map<String, Emoji> fetched = new HashMap<>();
    /**
     * A code is a key here only while its fetch runs, which is how setContent knows not to start a
     * second fetch.
     */
    private static final Map<String, java.util.Set<EmojiContentView>> waiting = new HashMap<>();
    private TextFilter textListener;
    /**
     * These sizes are in pixels; the setters take pixels too and only take effect at the next
     * setContent or setText.
     */
    private int stickerSize = ScreenUtil.dpToPx(120);
    private int emojiSize = ScreenUtil.dpToPx(20);
    private float unicodeRatio = 1.0f;
    private Class[] conflictSpanClasses;
    private String emojiCode;
    private EmojiSpan stickerSpan;
    /**
     * False only while a sticker's images are still being fetched.
     */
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
        // Pauses the sticker animation while the list scrolls and restarts it afterwards; with no
        // sticker shown this does nothing.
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
        // Stops the old animation before dropping the span, since a reused view may still hold a
        // running sticker from its previous message.
        if (stickerSpan != null) stickerSpan.stopRefresh();
        stickerSpan = null;
        emojiCode = null;
        ready = true;
        // Only the code of the first pair is used; any further pairs are ignored.
        if ("facetype".equals(type) && content != null && content.length() > 0) {
            JSONArray first = content.optJSONArray(0);
            emojiCode = first == null ? null : first.optString(0, null);
            Emoji emoji = emojiCode == null ? null : BQMMKeyboardManager.getInstance().getEmojiMap().get(emojiCode);
            // A sticker already fetched for another view is reused without a new request.
            if (emoji == null) emoji = fetched.get(emojiCode);
            if (emoji != null) {
                showSticker(emoji, text);
                // Returning here skips the plain setText below, so the sticker span is what gets
                // shown.
                return;
            }
            ready = false;
            // Only the first view that needs a code starts a fetch; later views just join the set.
            if (!waiting.containsKey(emojiCode)) {
                waiting.put(emojiCode, new java.util.HashSet<EmojiContentView>());
                fetchSticker(emojiCode, text);
            }
            waiting.get(emojiCode).add(this);
        }
        // Until the fetch finishes, the plain text is shown; for a non-sticker type this is the
        // text with its emoji spans.
        setText(text);
    }

    private void showSticker(Emoji emoji, String text) {
        // A square drawable, stickerSize pixels on each side.
        EmojiAnimationDrawable d = new EmojiAnimationDrawable(emoji, emojiCode, stickerSize, stickerSize, null);
        d.prepare();
        SpannableString s = new SpannableString(text);
        stickerSpan = new EmojiSpan(d, new com.ixdetec.bqmmsdk.emoji.view.EmojiSpan.ViewInvalidator(this));
        // The span covers the whole text, so on screen the sticker takes the text's place.
        s.setSpan(stickerSpan, 0, s.length(), 0);
        super.setText(s);
        stickerSpan.startRefresh();
        ready = true;
    }

    /** A sticker of a package not on the device: its detail and images from the server, then drawn. */
    private void fetchSticker(final String code, final String text) {
        Map<String, String> params = new HashMap<>();
        params.put("emoji_id", code);
        // The callback is set to the Background thread mode; onSuccess downloads synchronously and
        // only then posts to the main thread.
        StoreCallback.fetch("/emojis/detail", params, EmojiDetail.PARSER, new StoreCallback<EmojiDetail>(AsyncCallback.ThreadMode.Background) {
            @Override
            public void onSuccess(EmojiDetail detail, long cost) {
                final Emoji emoji = EmojiConverter.toEmoji(detail);
                // Images are stored as mmemoji_cache/<packageId>/<guid> under the cache folder,
                // with the thumbnail beside them as THUMB_<guid>.png.
                File dir = StorageUtils.getDirectory(getContext(), "mmemoji_cache" + File.separator + emoji.getPackageId());
                try {
                    emoji.setPathofImage(DownloadManager.fetch(emoji.getMainImage(), new File(dir, emoji.getGuid())));
                    if (emoji.getThumbail() != null) {
                        emoji.setPathofThumb(DownloadManager.fetch(emoji.getThumbail(), new File(dir, "THUMB_" + emoji.getGuid() + ".png")));
                    }
                } catch (Exception e) {
                    // Any download error goes to onFailure, which clears the waiting entry so that
                    // the next bind of this code fetches again.
                    onFailure(500, e.getMessage());
                    return;
                }
                MainThread.uiHandler.post(() -> {
                    // Storing the sticker before notifying means any view bound to this code from
                    // now on finds it in fetched.
                    fetched.put(code, emoji);
                    for (EmojiContentView view : waiting.remove(code)) {
                        // A view that has been reused for another message has a different code by
                        // now and is skipped.
                        if (code.equals(view.emojiCode)) view.showSticker(emoji, text);
                    }
                });
            }

            @Override
            public void onFailure(int status, String message) {
                // the code stays shown; a later bind fetches again
                MainThread.uiHandler.post(() -> waiting.remove(code));
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A filter, when one is set, may rewrite non-null text before the emoji spans are added.
        CharSequence shown = textListener != null && text != null ? textListener.onSetText(text) : text;
        if (shown == null) {
            super.setText(null, type);
            return;
        }
        SpannableString s = new SpannableString(shown);
        // A copy of the view's paint, sized to emojiSize, so that the view's own text size is left
        // unchanged.
        TextPaint emojiPaint = new TextPaint(getPaint());
        emojiPaint.setTextSize(emojiSize);
        EmojiSpanUtil.applyEmojiSpans(s, 0, s.length(), unicodeRatio, emojiPaint, conflictSpanClasses);
        super.setText(s, BufferType.SPANNABLE);
    }
}
