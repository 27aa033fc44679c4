/*
 * Holds a row with an avatar image and a text line, both looked up once when the holder is built,
 * so binding code can set them without repeated findViewById calls.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shenyu.club.R;

public class SweetCircleLoveViewHolder extends RecyclerView.ViewHolder {

    public ImageView photo;
    public TextView content;


    public SweetCircleLoveViewHolder(View itemView) {
        super(itemView);
        this.photo = (ImageView) itemView.findViewById(R.id.sweet_circle_list_item_love_photo);
        this.content = (TextView) itemView.findViewById(R.id.sweet_circle_list_item_love_content);
    }
}
