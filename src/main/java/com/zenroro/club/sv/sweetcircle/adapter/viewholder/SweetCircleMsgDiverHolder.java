package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Declares no fields; the item view goes to the base class as it is.
 */
public class SweetCircleMsgDiverHolder extends RecyclerView.ViewHolder {

    public SweetCircleMsgDiverHolder(View itemView) {
        super(itemView);
    }
}
