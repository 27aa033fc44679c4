/*
 * Loads emoji definitions into a map keyed by code and into an ordered list. They come from two
 * parallel resource arrays, one of codes and one of drawables. init also records the screen
 * density. EmojiSpan draws one emoji inline in text: loadDrawable resolves a code through the map,
 * getSize reserves space for the drawable, and draw paints it. init must run first, because the
 * map and resources are null until then.
 */
package com.zenroro.club.sv.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.util.Log;

import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情资源加载
 */
public class EmojiManager {

    private static Map<Integer, EmojiItem> emojiMap;
    private static List<EmojiItem> emojiList;
    private static Resources resources;
    private static float density;

    /**
     * Entry i of the code array pairs with entry i of the drawable array. A length mismatch
     * aborts. A repeated code replaces the earlier map entry, but both copies stay in the list. A
     * missing drawable gives -1.
     */
    public static void init(Context context) {
        emojiMap = new HashMap<Integer, EmojiItem>();
        emojiList = new ArrayList<EmojiItem>();
        resources = context.getResources();
        int[] source = resources.getIntArray(R.array.emoji_code);
        TypedArray ta = resources.obtainTypedArray(R.array.emoji_res);
        if (source.length != ta.length())
            throw new RuntimeException("Emoji resource init fail.");

        for (int i = 0; i < source.length; i++) {
            EmojiItem emoji = new EmojiItem(source[i], ta.getResourceId(i, -1));
            emojiMap.put(source[i], emoji);
            emojiList.add(emoji);
        }
        density = context.getResources().getDisplayMetrics().density;
        Log.d("SystemUtils", "density:"+density);
    }


    public static class EmojiSpan extends ReplacementSpan {
        private WeakReference<Drawable> cachedDrawable;
        Drawable drawable;

        /**
         * Returns null for any code that init did not load.
         */
        public static Drawable loadDrawable(int key) {
            if (emojiMap.containsKey(key))
                return resources.getDrawable(emojiMap.get(key).getResId());
            return null;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Puts the whole drawable above the baseline. With bounds (0,0,40,40), ascent and top
            // become -40 and descent and bottom become 0, so the line is as tall as the emoji, and
            // the width is 40.
            Drawable drawable = obtainDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                fm.ascent = -rect.bottom;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }

            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Drawable drawable = obtainDrawable();
            canvas.save();

            // Aligns the drawable's bottom one density unit above the line bottom. With bottom
            // 100, bounds bottom 48 and density 2.0, y = (int)50.0 = 50.
            canvas.translate(x, (int)(bottom - drawable.getBounds().bottom-density));
            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * The drawable is held only weakly, so it is fetched and wrapped again after it is
         * cleared.
         */
        private Drawable obtainDrawable() {
            Drawable drawable = null;
            if (cachedDrawable != null) {
                drawable = cachedDrawable.get();
            }
            if (drawable == null) {
                drawable = getDrawable();
                cachedDrawable = new WeakReference<Drawable>(drawable);
            }
            return drawable;
        }
    }
}
