package com.zenroro.club.sv.sweetcircle.adapter.viewholder;

import android.support.v7.widget.RecyclerView;

/**
 * Declares no fields and passes no item view to the base class.
 */
public class SweetCircleMsgDiverHolder extends RecyclerView.ViewHolder {

    protected SweetCircleMsgDiverHolder() {
        super(null);
    }
}
