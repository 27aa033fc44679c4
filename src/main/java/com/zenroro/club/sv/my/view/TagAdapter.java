/*
 * Feeds a list view with tag rows that show a name plus a checked or unchecked mark, taken from
 * each item's isClick flag. Rows are recycled through a ViewHolder kept in the view's tag. Because
 * the caller's list is held by reference, changes show up after notifyDataSetChanged.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.http.my.TagResponse;
import com.shenyu.club.R;

import java.util.List;

/**
 * TagAdapter.
 */
public class TagAdapter extends BaseAdapter {

    private Context context;//上下文

    private List<TagResponse.Tags> tags; // 全部标签
    private int selectedPosition = -1;// 选中的位置

    public TagAdapter(Context context, List<TagResponse.Tags> tags) {
        this.context=context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when no recycled view is passed in. The holder stored as the tag spares
        // the findViewById calls on reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's XML layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.tags_item_layout, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tagsText);
            holder.selectedImage= (ImageView) convertView.findViewById(R.id.selectedimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TagResponse.Tags item = tags.get(position);
        if (item != null) {

            holder.textView.setText(item.getName());
        }

        // Both branches set the colour and the image, so a recycled row never keeps the previous
        // row's checked look.
        if (item.isClick()){
            holder.textView.setTextColor(Color.BLACK);
            holder.selectedImage.setImageResource(R.drawable.choice_yes);
        }else{
            holder.textView.setTextColor(context.getResources().getColor(R.color.gray_99));
            holder.selectedImage.setImageResource(R.drawable.choice_no);
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView selectedImage;
    }

}
