/*
 * A feed row holder whose variable area is filled with the image layout. The base constructor
 * calls inflateStub before reading the shared views, so multiImage is set while the holder is
 * being built. It stays null if the inflated layout has no view with that id.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.zenroro.club.sv.sweetcircle.view.MultiImageView;
import com.shenyu.club.R;

public class SweetCircleImageHolder extends SweetCircleViewHolder {
    public MultiImageView multiImage;

    public SweetCircleImageHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void inflateStub(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image);
        View view = viewStub.inflate();

        MultiImageView multiImage = (MultiImageView) view.findViewById(R.id.sweet_circle_list_item_multi_imagview);
        if (multiImage != null) {
            this.multiImage = multiImage;
        }
    }
}
