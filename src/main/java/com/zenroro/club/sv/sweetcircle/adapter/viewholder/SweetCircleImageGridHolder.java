/*
 * Row holder for a post's images. inflateStub fills its ViewStub with a layout holding a
 * RecyclerView set up as a three-column grid. setImages then puts the given images into that list
 * through a new SweetCircleImgAdapter, so it relies on inflateStub having found the RecyclerView
 * first.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleImgAdapter;
import com.shenyu.club.R;

import java.util.List;

/**
 * 三列图片
 */
public class SweetCircleImageGridHolder extends SweetCircleViewHolder {
    public RecyclerView recyclerView;
    private Context context;

    @Override
    public void inflateStub(int viewType, ViewStub viewStub) {
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }

        // The layout must be set before inflate(), which replaces the stub in its parent; a second
        // inflate on the same stub throws because the stub has no parent left.
        viewStub.setLayoutResource(R.layout.sweet_circle_list_item_image2);

        RecyclerView multiImage = (RecyclerView) viewStub.inflate().findViewById(R.id.sweet_circle_list_item_multi_imagview2);
        if (multiImage != null) {
            this.recyclerView = multiImage;
            this.recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        }
    }

    /**
     * A new adapter is built on every call, so each bind replaces the previous adapter and its
     * state.
     */
    public void setImages(List<SweetCircleImg> images) {
        SweetCircleImgAdapter sweetCircleImgAdapter = new SweetCircleImgAdapter(context);
        sweetCircleImgAdapter.setImages(images);
        this.recyclerView.setAdapter(sweetCircleImgAdapter);

    }

    public SweetCircleImageGridHolder(View itemView, int viewType) {
        super(itemView, viewType);
        context = itemView.getContext();
    }

}
