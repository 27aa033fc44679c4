/*
 * Backs a grid of emoji cells from a list. Each new cell is an EmojiItemView with a square size
 * given in pixels. Every bind fills the cell's text and thumbnail and shades the one selected
 * position. select stores that position and asks for a redraw, so getView repaints the background
 * of each visible cell from the shared selected field.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.view.EmojiItemView;

import java.util.Collection;
import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private List<Emoji> emojis;
    /**
     * -1 matches no position, so no cell is shaded until select is called.
     */
    private int selected = -1;

    public EmojiGridAdapter(Collection<Emoji> emojis) {
        // The collection is cast to List, so the caller must pass a List; any other Collection
        // fails the cast with a ClassCastException.
        this.emojis = (List<Emoji>) emojis;
    }

    @Override
    public int getCount() {
        return this.emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return this.emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        EmojiItemView imageView = null;
        if (convertView == null) {
            imageView = new EmojiItemView(parent.getContext());
            // width * height = 90dp
            int emojiImageViewSize = ScreenUtil.dpToPx(90);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    emojiImageViewSize, emojiImageViewSize);
            imageView.setLayoutParams(params);
            v = imageView;
        } else {
            imageView = (EmojiItemView) v;
        }
        imageView.setEmojiText(this.emojis.get(position).getEmoText());
        // Recycled views keep their old background, so the color is set on every bind; 0 clears it
        // on a cell that is no longer the selected one.
        v.setBackgroundColor(position == selected ? 0xffe6e6e6 : 0);
        // The load runs on every bind so that a recycled view shows the thumbnail of its new
        // position.
        ImageLoader.with(imageView.getImageView()).load(this.emojis.get(position).getThumbail());
        return v;
    }

    /** Marks the long-pressed emoji. */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }
}
