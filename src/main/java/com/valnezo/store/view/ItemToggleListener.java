/*
 * Flips the owning CollectionItemView's selected flag on each click and invalidates it, so its
 * next draw shows the matching corner icon.
 */
package com.valnezo.store.view;

import android.view.View;

class ItemToggleListener implements View.OnClickListener {
    final CollectionItemView itemView;

    ItemToggleListener(CollectionItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        itemView.selected = !itemView.selected;
        itemView.invalidate();
    }
}
