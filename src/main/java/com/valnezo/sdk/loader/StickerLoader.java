/*
 * Holds a paged list of sticker items plus an optional ad slot, filled from SdkCore. loadTrending
 * and search clear the list and start two requests at once, an ad and the first page, whose
 * callbacks meet in deliverIfReady; loadNextPage fetches one more page with no ad. Each load
 * replaces pendingRequest, and handleResult or handleFailure acts only when the request's session
 * id matches it, then clears it. page, trending and query change only when a page is delivered, so
 * the next page is built from the last one shown.
 */
package com.valnezo.sdk.loader;

import android.text.TextUtils;

import com.valnezo.core.layout.Measurable;
import com.valnezo.core.util.ListOps;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.model.GifPageRequest;

import java.util.ArrayList;

public class StickerLoader {
    /**
     * One list cell: either a sticker (sticker set, info and meta null) or an ad (info and meta
     * set, sticker null), tagged with the request that produced it.
     */
    public static class Item implements Measurable {
        public final AdResult info;
        public final MessageItem meta;
        public final ItemData sticker;
        public final GifPageRequest request;

        private Item(boolean quarter, GifPageRequest request, ItemData sticker) {
            this.quarter = quarter;
            this.request = request;
            this.sticker = sticker;
            this.info = null;
            this.meta = null;
        }

        private Item(boolean quarter, GifPageRequest request, AdResult info, MessageItem meta) {
            this.quarter = quarter;
            this.request = request;
            this.sticker = null;
            this.info = info;
            this.meta = meta;
        }

        /**
         * Copied from the loader's quarterLayout; it only picks the ad slot's fixed ratios.
         */
        private final boolean quarter;

        /**
         * Writes width and height ratios into ratios[0] and ratios[1], so the array must hold at
         * least two entries.
         */
        @Override
        public void measure(int[] ratios) {
            if (sticker != null) {
                sticker.measure(ratios);
            } else {
                // Fixed size for the ad slot
                ratios[0] = quarter ? 400 : 750;
                ratios[1] = quarter ? 400 : 280;
            }
        }
    }

    /**
     * onLoaded gets the page as received, including null entries that were not added to items;
     * onReset follows a failed page request.
     */
    public interface Listener {
        void onLoaded(StickerLoader loader, ItemData[] items);
        void onReset();
    }

    /**
     * Grows across pages: loadNextPage appends, and only loadTrending and search clear it.
     */
    public final ArrayList<Item> items = new ArrayList<>();
    private int pageSize;
    private boolean quarterLayout;
    private Listener listener;

    /**
     * The one request whose results may still be applied; null once its result or failure has been
     * handled.
     */
    private GifPageRequest pendingRequest = null;
    private int page = 0;
    private boolean trending = false;
    private String query = null;
    /**
     * Starts true so loadNextPage can run before anything has loaded; afterwards it is true only
     * if the last page came back full.
     */
    private boolean hasMore = true;

    public StickerLoader(int pageSize, boolean quarterLayout) {
        this.pageSize = pageSize;
        this.quarterLayout = quarterLayout;
    }

    public void loadTrending() {
        items.clear();
        page = 0;
        hasMore = true;

        // State shared by the ad callback and the item callback
        final boolean[] adDone = {false};
        final AdResult[] info = {null};
        final MessageItem[] meta = {null};
        final boolean[] success = {false};
        final ItemData[][] list = {null};
        // Page 1, marked as trending, with no keyword.
        final GifPageRequest request = new GifPageRequest(true, null, 1);
        // Replacing pendingRequest makes any late callback of an earlier request fail the
        // session id check in handleResult and handleFailure.
        pendingRequest = request;

        // The ad and the first page are requested in parallel; TrendingCallback and
        // TrendingCompletion get the same arrays in swapped roles, so each sees its own flag as
        // myFlag and the other's as ok.
        SdkCore.dispatchAdRequest(
                quarterLayout ? ImageOptions.ImageSpec.QUARTER_TRENDING : ImageOptions.ImageSpec.OVERLAY_TRENDING_LIST,
                new TrendingCallback(this, adDone, info, meta, request, success, list));
        SdkCore.sendPending(request, quarterLayout, pageSize, true,
                new TrendingCompletion(this, success, list, adDone, info, meta, request));
    }

    public void search(String query, boolean customSize) {
        items.clear();
        page = 0;
        hasMore = true;

        // State shared by the ad callback and the item callback
        final boolean[] adDone = {false};
        final AdResult[] info = {null};
        final MessageItem[] meta = {null};
        final boolean[] success = {false};
        final ItemData[][] list = {null};
        final GifPageRequest request = new GifPageRequest(false, query, 1);
        pendingRequest = request;

        SdkCore.dispatchAdRequest(
                quarterLayout ? ImageOptions.ImageSpec.QUARTER_SEARCH : ImageOptions.ImageSpec.OVERLAY_SEARCH_LIST,
                new SearchCallback(this, adDone, info, meta, request, success, list));

        // customSize goes where loadTrending and loadNextPage always pass true.
        SdkCore.sendPending(request, quarterLayout, pageSize, customSize,
                new SearchCompletion(this, success, list, adDone, info, meta, request));
    }

    /**
     * The first flag is the ad half's done flag and ok is the item half's success flag. Example:
     * items arrive first, so ok is true but the ad flag is false and nothing happens; the ad
     * callback then passes true with the stored list and the page is delivered.
     */
    void deliverIfReady(boolean success, AdResult info, MessageItem meta, GifPageRequest request1, boolean ok, ItemData[] newlist) {
        if (!success || !ok) {
            return;
        }
        handleResult(request1, info, meta, newlist);
    }

    /**
     * Builds on the last delivered page's trending, query and page, not on a load still in flight,
     * and sends no ad request.
     */
    public void loadNextPage() {
        if (!hasMore) {
            return;
        }
        final GifPageRequest request = new GifPageRequest(trending, query, page + 1);
        pendingRequest = request;
        SdkCore.sendPending(request, quarterLayout, pageSize, true, new RefreshCallback(this, request));
    }

    synchronized void handleResult(GifPageRequest request, AdResult adResult, MessageItem adMeta, ItemData[] newlist) {
        // Ignored when nothing is pending or the session ids differ; TextUtils.equals treats two
        // null ids as equal.
        if (pendingRequest == null || !TextUtils.equals(request.sessionId, pendingRequest.sessionId)) {
            return;
        }
        // Null entries are skipped here but still count toward newlist.length below.
        for (ItemData sticker : newlist) {
            if (sticker == null) {
                continue;
            }
            items.add(new Item(quarterLayout, request, sticker));
        }
        if (!items.isEmpty() && adResult != null) {
            // The ad is inserted only when no item of type 2 is present
            boolean _found = false;
            // The scan covers every item in the list, not only this page; ad items have no sticker
            // and are skipped.
            for (Item e : items) {
                if (e == null) {
                    continue;
                }
                if (e.sticker == null) {
                    continue;
                }
                if (e.sticker.type != 2) {
                    continue;
                }
                _found = true;
                break;
            }
            if (!_found) {
                // adMeta.position is one-based: position 3 puts the ad at index 2, the third
                // slot.
                ListOps.insert(
                        adMeta.position - 1,
                        items,
                        new Item(quarterLayout, request, adResult, adMeta));
            }
        }
        // Once cleared, a second delivery or a late failure for the same request returns at the
        // check above.
        pendingRequest = null;
        trending = request.trending;
        query = request.keyword;
        page = request.page;
        // Example: with pageSize 20, a page of 20 keeps hasMore true, while a page of 13 sets it
        // false and makes loadNextPage return at once.
        hasMore = newlist.length == pageSize;
        if (listener != null) {
            listener.onLoaded(this, newlist);
        }
    }

    /**
     * Leaves items, page and hasMore unchanged; only the pending request is dropped before
     * onReset.
     */
    synchronized void handleFailure(GifPageRequest request) {
        if (pendingRequest == null || !TextUtils.equals(request.sessionId, pendingRequest.sessionId)) {
            return;
        }
        pendingRequest = null;
        if (listener != null) {
            listener.onReset();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Items, hasMore and pendingRequest are kept, so a following loadNextPage asks for page 1 with
     * trending false and no query, provided hasMore is still true.
     */
    public void reset() {
        page = 0;
        trending = false;
        query = null;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public boolean isTrending() {
        return trending;
    }

    public String getQuery() {
        return query;
    }

    public int getPageSize() {
        return pageSize;
    }
}
