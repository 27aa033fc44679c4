package com.zenroro.club.sv.base.ui.view.lrecyclerview;

import android.view.View;

import com.zenroro.club.sv.bean.recyclerview.BetterViewHolder;
import com.zenroro.club.sv.bean.recyclerview.Visitable;

/** Holder of a divider row; it shows nothing of the item. */
public class DiverHolder extends BetterViewHolder<Visitable> {

    public DiverHolder(View itemView) {
        super(itemView, null);
    }

    /**
     * Nothing to bind. The divider's look comes only from its layout.
     */
    @Override
    public void bindItem(Visitable visitable, int position) {
    }
}
