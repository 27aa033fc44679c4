package com.netease.nim.uikit.common.adapter;

/** Tells a TAdapter which view holder class shows each row. */
public interface TAdapterDelegate {
    /**
     * How many distinct classes viewHolderAtPosition can return.
     */
    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
