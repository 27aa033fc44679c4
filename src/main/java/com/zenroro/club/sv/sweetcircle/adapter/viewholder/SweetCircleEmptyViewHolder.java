/*
 * Holds an empty-page item view without looking up any child views. The view goes to the base
 * class unchanged.
 */
package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 空页面holder
 */

public class SweetCircleEmptyViewHolder extends RecyclerView.ViewHolder {
    public SweetCircleEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
