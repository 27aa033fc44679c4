/*
 * Base for every list holder the adapter creates; it keeps the factory for subclasses and requires
 * them to bind one typed item at a given position.
 */
package com.zenroro.club.sv.bean.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BetterViewHolder<T extends Visitable> extends RecyclerView.ViewHolder {

    protected ListTypeFactory typeFactory;

    public BetterViewHolder(View itemView, ListTypeFactory typeFactory) {
        super(itemView);
        this.typeFactory = typeFactory;
    }

    public abstract void bindItem(T t, int position);
}
