/*
 * A feed row holder whose variable area is filled with the video layout. inflateStub inflates it
 * but keeps no child view, so this class adds nothing beyond the shared fields of the base class.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.shenyu.club.R;

/**
 * 视频内容
 */
public class SweetCircleVideoHolder extends SweetCircleViewHolder {
    public SweetCircleVideoHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void inflateStub(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_video);
        viewStub.inflate();
    }
}
