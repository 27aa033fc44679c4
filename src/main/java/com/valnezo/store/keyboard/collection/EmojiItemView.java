/*
 * Shows one collection item, centred, either as an animated image loaded from its gif URL or as an
 * emoji drawn by EmojiView, choosing by the item's type. EmojiKeyboardView uses it as the enlarged
 * preview inside its popup. Both children share one square whose side comes from the emoji size
 * set through setSize. Anything that cannot be shown leaves the view blank. The view never
 * consumes touches.
 */
package com.valnezo.store.keyboard.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.sdk.widget.AsyncBackgroundView;
import com.valnezo.store.data.remote.entity.EmojiContent;
import com.valnezo.store.data.remote.entity.GifContent;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;
import com.ixdetec.bqmmsdk.view.EmojiView;

import org.json.JSONArray;

public class EmojiItemView extends ViewGroup {
    private EmojiView emojiView;
    private AsyncBackgroundView gifView;
    private FacePagerFragment.PageItem item;

    public EmojiItemView(Context context) {
        super(context);

        emojiView = new EmojiView(context);
        addView(emojiView);
        gifView = new AsyncBackgroundView(context);
        addView(gifView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when the bounds change, in a square of side getEmojiSize()
        // centred in the view; e.g. a 120×100 view with size 90 gives x = round(15) = 15 and y =
        // round(5) = 5.
        if (changed) {
            int width = getWidth();
            int height = getHeight();
            int w = emojiView.getEmojiSize();
            int h = w;

            int x = Math.round((width - w) * 0.5f);
            int y = Math.round((height - h) * 0.5f);
            emojiView.layout(x, y, x + w, y + h);
            // The gif view takes the same square, so whichever child is visible appears in the
            // same spot.
            gifView.layout(x, y, x + w, y + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets every touch fall through to the parent.
        return false;
    }

    public void setItem(FacePagerFragment.PageItem item) {
        this.item = item;

        if (item != null && item.item != null) {
            StoreItem itemInfo = item.item;
            if (TextUtils.equals(itemInfo.type, "gif")) {
                emojiView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);

                if (itemInfo.content != null) {
                    try {
                        // A content object that is not a GifContent throws here; the catch drops
                        // to the reset at the end, and the return skips that reset only after load
                        // was called.
                        GifContent content = (GifContent) itemInfo.content;
                        gifView.load(content.gifUrl, -1, -1, null);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(itemInfo.type, "emoji")) {
                emojiView.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.GONE);
                if (itemInfo.content != null) {
                    try {
                        EmojiContent content = (EmojiContent) itemInfo.content;
                        // EmojiView receives an outer array holding one inner array, made of the
                        // emoji code followed by the fixed second entry "2".
                        JSONArray arrayEmoji = new JSONArray();
                        JSONArray finalEmoji = new JSONArray();
                        finalEmoji.put(content.code);
                        finalEmoji.put("2");
                        arrayEmoji.put(finalEmoji);
                        emojiView.setEmojiData(arrayEmoji);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached for a null item, a null inner item, an unknown type, null content or a failed
        // cast: the gif load is cleared with a null URL and both children are hidden.
        gifView.load(null, -1, -1, null);
        gifView.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Only the emoji size changes here; onLayout reads it the next time the bounds change.
     */
    public void setSize(int i) {
        this.emojiView.setEmojiSize(i);
    }
}
