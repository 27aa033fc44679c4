/*
 * Supplies list item views to the inherited recycler and keeps one trending flag in step across
 * every item it holds. New items take the current flag and owner view when created. When the data
 * grows, it extends the measured length and adds an item at the tail if the list sits at the end.
 */
package com.valnezo.sdk.widget.list;

import com.valnezo.sdk.image.recycler.ItemRecycler;
import com.valnezo.sdk.image.recycler.RecyclerItem;
import com.valnezo.sdk.ui.gif.SuggestionView;

public class ListAdapter extends ItemRecycler {
    private boolean trending;
    private SuggestionView owner;

    @Override
    protected RecyclerItem newItem() {
        return createItem();
    }

    public ListAdapter(SuggestionView owner) {
        this.owner = owner;
    }

    /**
     * Stores the flag for items made later and pushes it to all visible and recycled items, so
     * existing views match.
     */
    public void setTrending(boolean trending) {
        this.trending = trending;
        for (ListItemView item : visibleItems) {
            item.setTrending(trending);
        }
        for (ListItemView item : recycledItems) {
            item.setTrending(trending);
        }
    }

    protected ListItemView createItem() {
        return new ListItemView(trending, owner);
    }

    public void extendItems() {
        int newCount = getDataCount();
        if (newCount > this.itemCount) {

            // A last laid-out index equal to the old count means the list is at the end. An item
            // for that index, spanning lastStart plus its length, is added after the visible
            // items.
            if (this.lastIndex == this.itemCount) {
                this.lastEnd = this.lastStart + this.getItemLength(this.itemCount);
                this.visibleItems.addLast(this.obtainItem(this.lastIndex, this.lastStart, this.lastEnd));
            }

            // Only the lengths of the new indices are added to the total. Nothing changes when the
            // count did not grow.
            for (int i = this.itemCount; i < newCount; ++i) {
                this.totalLength += this.getItemLength(i);
            }
            this.itemCount = newCount;
        }
    }
}
