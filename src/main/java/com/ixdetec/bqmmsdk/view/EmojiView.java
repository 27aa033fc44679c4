/*
 * Renders one sticker as a square image view. onMeasure asks for emojiSize both ways. setEmojiData
 * looks up the first code of its JSON in the keyboard manager's emoji map and hands a path to
 * ImageLoader, or clears the image when the outer or inner array, the code or the map entry is
 * missing.
 */
package com.ixdetec.bqmmsdk.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;

import org.json.JSONArray;

/** Shows one sticker given as [[code, type]]: its image on the device, else the one on the server. */
public class EmojiView extends ImageView {
    private int emojiSize = ScreenUtil.dpToPx(55);

    public EmojiView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public int getEmojiSize() {
        return emojiSize;
    }

    public void setEmojiSize(int size) {
        emojiSize = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives emojiSize under an UNSPECIFIED spec, e.g. 90 after setEmojiSize(90),
        // at most the limit under AT_MOST, and the spec's size under EXACTLY.
        setMeasuredDimension(resolveSize(emojiSize, widthMeasureSpec), resolveSize(emojiSize, heightMeasureSpec));
    }

    public void setEmojiData(JSONArray data) {
        JSONArray first = data.optJSONArray(0);
        String code = first == null ? null : first.optString(0, null);
        Emoji emoji = code == null ? null : BQMMKeyboardManager.getInstance().getEmojiMap().get(code);
        if (emoji == null) {
            setImageDrawable(null);
        } else {
            ImageLoader.with(this).load(emoji.getPathofImage() != null ? emoji.getPathofImage() : emoji.getMainImage());
        }
    }
}
