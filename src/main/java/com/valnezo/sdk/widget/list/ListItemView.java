/*
 * A recycled list cell that owns one AsyncBackgroundView, adds it to the owning SuggestionView
 * when attached, and loads either a sticker image or an ad image into it. For stickers,
 * loadContent picks a URL by sticker type. For tracked types it also records an open event through
 * ActionDispatcher and passes a stats callback along with the load. For ads it picks a trending or
 * search overlay spec. performLayout places the view at the item's bounds, shifted sideways by
 * offset. The session id from the last tracked open is kept for getAdSessionId.
 */
package com.valnezo.sdk.widget.list;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.image.ImageLoader;
import com.valnezo.sdk.image.recycler.RecyclerItem;
import com.valnezo.sdk.ui.gif.SuggestionView;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.loader.StickerLoader;
import com.valnezo.sdk.model.GifPageRequest;
import com.valnezo.sdk.widget.AsyncBackgroundView;
import com.valnezo.sdk.widget.internal.OpenStatsCallback;

public class ListItemView extends RecyclerItem<StickerLoader.Item> {
    private boolean trending;
    private AsyncBackgroundView contentView;
    private String adSessionId;
    private SuggestionView owner;

    final private int padding;

    ListItemView(boolean trending, SuggestionView owner) {
        this.trending = trending;
        this.owner = owner;

        Context context = owner.getContext();
        this.contentView = new AsyncBackgroundView(context);

        padding = DensityUtil.dpToPx(context, 8.0f);
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public AsyncBackgroundView getContentView() {
        return contentView;
    }

    public void loadContent() {
        StickerLoader.Item item = getData();
        // Sticker data wins. Ad data is used only when there is no sticker and both info and meta
        // are present; otherwise nothing loads.
        if (item.sticker != null) {
            ItemData sticker = item.sticker;
            String url = null;
            String id = null;
            String type = null;
            OpenStatsCallback statsCallback = null;
            GifPageRequest token = item.request;
            // Trending requests are reported under the fixed keyword "trending" instead of the
            // request's own keyword.
            String keyword = token.trending ? "trending" : token.keyword;

            // Type 2 uses only imageUrl and is tracked only when it has an id. Without an id it
            // still loads, but with no stats callback.
            if (sticker.type == 2 && sticker.imageUrl != null) {
                url = sticker.imageUrl;
                if (sticker.id != null) {
                    id = sticker.id;
                    type = "association";
                    adSessionId = ActionDispatcher.trackOpen(id, type, keyword, null);
                }
            } else if (sticker.type == 0 || sticker.type == 1 || sticker.type == 3) {
                if (!TextUtils.isEmpty(sticker.gifUrl)) {
                    url = sticker.gifUrl;
                } else if (!TextUtils.isEmpty(sticker.imageUrl)) {
                    url = sticker.imageUrl;
                } else {
                    url = sticker.thumbUrl;
                }

                id = sticker.id;
                // Type 0 sets id but leaves type null, so it loads without tracking and without a
                // stats callback.
                if (sticker.type == 1) {
                    type = "association_1";
                    adSessionId = ActionDispatcher.trackOpen(sticker.id, type, null, null);
                } else if (sticker.type == 3) {
                    type = "association_3";
                    adSessionId = ActionDispatcher.trackOpen(sticker.id, type, null, null);
                }
            }

            if (url != null) {
                // A stats callback exists only when trackOpen ran during this call, so it is
                // paired with the session id that call returned.
                if (type != null) {
                    statsCallback = new OpenStatsCallback(id, adSessionId, type, keyword);
                }
                contentView.load(url, -1, -1, padding, false, statsCallback);
            }
        } else if (item.info != null && item.meta != null) {
            AdResult info = item.info;
            ImageOptions.ImageSpec spec = ImageOptions.ImageSpec.OVERLAY_TRENDING_LIST;
            if (!trending) {
                spec = ImageOptions.ImageSpec.OVERLAY_SEARCH_LIST;
            }

            // Ads are always requested at a fixed 400×400 size.
            ImageLoader.load(contentView, spec, item.meta, info, 400, 400);
        }
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    @Override
    public void attach() {
        // The view is added and then loaded straight away, so every attach reloads its content.
        owner.addView(contentView);
        loadContent();
    }

    @Override
    public boolean isAttached() {
        return owner.indexOfChild(contentView) >= 0;
    }

    @Override
    public void detach() {
        // removeViewInLayout takes the view out without requesting a new layout pass, which suits
        // being called during layout.
        owner.removeViewInLayout(contentView);
    }

    @Override
    public void performLayout() {
        // Only left and right are shifted by the horizontal offset and rounded to whole pixels.
        // For example, left 10 with offset 2.6 becomes 13.
        contentView.layout(Math.round(left + offset), top, Math.round(right + offset), bottom);
    }
}
