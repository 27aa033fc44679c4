package com.valnezo.sdk.image.recycler;

import com.valnezo.core.layout.Measurable;
import com.valnezo.sdk.widget.list.ListItemView;

import java.util.LinkedList;
import java.util.List;

/**
 * A horizontal list that keeps views only for the items in sight: each item is as wide as its
 * measured ratio at the list's height, and views leaving the window are recycled for new ones.
 * lastIndex and lastStart are the index and start of the first item after the window.
 */
public abstract class ItemRecycler {
    protected final LinkedList<ListItemView> visibleItems = new LinkedList<>();
    /**
     * Detached views waiting for reuse; obtainItem takes them from the front.
     */
    protected final LinkedList<ListItemView> recycledItems = new LinkedList<>();
    protected int itemCount;
    protected int totalLength;
    protected int lastIndex;
    protected int lastStart;
    protected int lastEnd;
    private List<? extends Measurable> data;
    private int height;
    /**
     * measure fills in a [width, height] ratio; the buffer is reused for every item.
     */
    private final int[] ratio = new int[2];

    protected abstract RecyclerItem newItem();

    public void setData(List<? extends Measurable> data, int height) {
        this.data = data;
        this.height = height;
        itemCount = 0;
        totalLength = 0;
        // The old views go to the recycled pool so the next layout can reuse them.
        for (ListItemView item : visibleItems) {
            item.detach();
            recycledItems.add(item);
        }
        visibleItems.clear();
        lastIndex = 0;
        lastStart = 0;
        // data and height must be set before this loop, because getItemLength reads them.
        for (int i = 0, n = getDataCount(); i < n; i++) {
            totalLength += getItemLength(i);
        }
        itemCount = getDataCount();
    }

    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    public int getTotalLength() {
        return totalLength;
    }

    protected int getItemLength(int index) {
        // Zeroed first, so an item whose measure writes nothing gets the default length.
        ratio[0] = ratio[1] = 0;
        data.get(index).measure(ratio);
        // Height 100 at ratio 16:9 gives 177, using integer division. A ratio[1] of 0 or less
        // makes the item square.
        return ratio[1] > 0 ? height * ratio[0] / ratio[1] : height;
    }

    @SuppressWarnings("unchecked")
    protected ListItemView obtainItem(int index, int start, int end) {
        // newItem must return a ListItemView, or the cast fails.
        ListItemView item = recycledItems.isEmpty() ? (ListItemView) newItem() : recycledItems.removeFirst();
        ((RecyclerItem) item).bind(data.get(index), start, 0, end, height);
        item.attach();
        return item;
    }

    /** The visible item whose view this is, or null. */
    public ListItemView itemFor(android.view.View view) {
        for (ListItemView item : visibleItems) {
            if (item.getContentView() == view) {
                return item;
            }
        }
        return null;
    }

    /** Shows the items that fall in [scroll, scroll + width) and lays them out shifted by -scroll. */
    public void layout(int scroll, int width) {
        // Every layout rebinds from scratch, recycling all views first.
        for (ListItemView item : visibleItems) {
            item.detach();
            recycledItems.add(item);
        }
        visibleItems.clear();
        int start = 0;
        int index = 0;
        // The walk starts from item 0 on each call, so its cost grows with the scroll position.
        for (; index < itemCount && start < scroll + width; index++) {
            int end = start + getItemLength(index);
            // Example: at scroll 150 and width 200, with items 100 wide, items 1 to 3 (100 to 400)
            // show. That leaves lastIndex 4 and lastStart 400.
            if (end > scroll) {
                visibleItems.addLast(obtainItem(index, start, end));
            }
            start = end;
        }
        lastIndex = index;
        lastStart = start;
        for (ListItemView item : visibleItems) {
            // Turns list positions into view positions: at scroll 150, item 1 at 100 is drawn at
            // -50.
            item.offset = -scroll;
            item.performLayout();
        }
    }
}
