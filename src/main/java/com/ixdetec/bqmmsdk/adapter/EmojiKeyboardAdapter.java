/*
 * Feeds an emoji keyboard grid. Each new cell comes from KeyboardItemViewFactory, and the tag of
 * that view holds a map from names to view ids. The adapter reads that map once, then replaces the
 * tag with a holder that caches the thumbnail ImageView. On each bind, the emoji's code decides
 * whether ImageLoader gets a delete drawable resource id or the emoji's thumbnail.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.ui.KeyboardItemViewFactory;
import com.ixdetec.bqmmsdk.view.ThemeResource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiKeyboardAdapter extends BaseAdapter {
    private Context context;
    private List<Emoji> emojis;

    public EmojiKeyboardAdapter(Context context, Collection<Emoji> emojis) {
        this.context = context;
        // The collection must be a List; any other Collection fails this cast.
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
        EmojiViewHolder holder = null;
        if (convertView == null) {
            convertView = KeyboardItemViewFactory.createView(context);
            // A freshly created view still carries the factory's id map as its tag. This block
            // overwrites the tag with the holder, so the map is read only once per created view.
            Map<String, Integer> viewIds = (Map<String, Integer>) convertView
                    .getTag();
            holder = new EmojiViewHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(viewIds.get("keyboardimageview"));
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }

        Emoji emojiItem = this.emojis.get(position);

        // An entry whose code equals "delete_flag" is drawn from a drawable resource id instead of
        // a thumbnail, so ImageLoader receives either an int resource id or the thumbnail value.
        Object resource = TextUtils.equals(emojiItem.getEmoCode(), "delete_flag") ?
                ThemeResource.getResourceId("drawable", "bqmm_emoji_delete_img") :
                emojiItem.getThumbail();


        ImageLoader.with(holder.thumbnail)
                .load(resource);

        return convertView;
    }

    /**
     * Caches the one child view looked up per created cell, so recycled cells skip findViewById.
     */
    private static class EmojiViewHolder {
        ImageView thumbnail;
    }
}
