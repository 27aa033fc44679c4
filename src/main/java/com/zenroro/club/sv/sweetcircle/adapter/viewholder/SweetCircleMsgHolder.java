/*
 * Caches the views of one message row (its parent container, avatar, nickname, time text and an
 * image) by looking each up once in the constructor. The fields are public, so binding code sets
 * them directly. Any of them is null if the layout lacks its id.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shenyu.club.R;

public class SweetCircleMsgHolder extends RecyclerView.ViewHolder {

    public View parent;
    public ImageView photo;
    public TextView nickname;
    public TextView time;
    public ImageView img;


    public SweetCircleMsgHolder(View itemView) {
        super(itemView);

        this.parent = itemView.findViewById(R.id.sweet_circle_msg_list_item_parent);
        this.photo = (ImageView) itemView.findViewById(R.id.sweet_circle_msg_list_item_photo);
        this.nickname = (TextView) itemView.findViewById(R.id.sweet_circle_msg_list_item_nickname);
        this.time = (TextView) itemView.findViewById(R.id.sweet_circle_msg_list_item_time);
        this.img = (ImageView) itemView.findViewById(R.id.sweet_circle_msg_list_item_img);
    }
}
