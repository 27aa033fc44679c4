/*
 * Callbacks the GIF search panel makes to its owner for closing, searching, picking an item and
 * paging.
 */
package com.valnezo.sdk.callback;

import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.model.GifPageRequest;

/** What the GIF search panel asks of its owner. */
public interface GifSearchCallback {
    void onClose();

    void onSearch(String keyword);

    void onItemClick(String adSessionId, GifPageRequest info, ItemData item);

    boolean hasMore();

    void loadMore();
}
