/*
 * Popup window that shows sticker suggestions in a SuggestionView and switches between a trending
 * mode and a query mode. Sticker clicks go to the caller's listener, and ad clicks go to
 * SdkCore.showAd with an image spec chosen by the current mode. show and showWithQuery size the
 * list against the screen width and record how much of that width the content leaves unfilled as
 * hiddenHeight.
 */
package com.valnezo.sdk.popup;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.core.net.model.ad.ImageOptions.ImageSpec;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.loader.StickerLoader.Item;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.ui.gif.SuggestionView;

import java.util.List;

public class EmoticonPopup extends PopupWindow {

    private final SuggestionView list;
    private boolean trending = false;
    private String query;
    private int screenWidth;
    private int hiddenHeight = 0;

    public EmoticonPopup(Context context, ItemClickListener listner, List<Item> initialItems) {
        super(context);
        setBackgroundDrawable(null);
        list = new SuggestionView(context);
        setContentView(list);
        list.setItems(initialItems);

        int[] screen = new int[2];
        DensityUtil.getScreenSize(context, screen);
        screenWidth = screen[0];
        // Height is the shorter screen side divided by 4.5; on 1080x1920 that is (int)(1080/4.5) =
        // 240. list must already be assigned here because the overridden setHeight forwards to it.
        setHeight((int)(Math.min(screenWidth, screen[1])/4.5f));
        list.setOnItemClickListener((adSessionId, item) -> {
            if (item.sticker != null) {
                listner.onItemClick(item.request.sessionId, adSessionId, item.sticker, item.request.page);
            } else if (item.info != null) {
                // trending is read at click time, so the spec follows the most recent show or
                // showWithQuery call; the context must be an Activity for this cast.
                SdkCore.showAd((Activity) context,
                        trending ? ImageSpec.QUARTER_TRENDING : ImageSpec.QUARTER_SEARCH, item.meta,
                        item.info);
            }
        });
    }

    public void show() {
        trending = true;
        list.setTrending(true);
        int contentHeight = list.getContentHeight();
        // Content shorter than screenWidth animates to its own height and leaves the gap as
        // hiddenHeight, e.g. 700 against 1080 gives 380; otherwise the list is capped at
        // screenWidth with no gap.
        if (contentHeight < screenWidth) {
            list.animateTo(contentHeight, false);
            hiddenHeight = screenWidth - contentHeight;
        } else {
            list.animateTo(screenWidth, true);
            hiddenHeight = 0;
        }
        list.updateLayout();
    }

    public void showWithQuery(String q) {
        trending = false;
        list.setTrending(false);
        query = q;
        // The list is refreshed before its content height is read, so the sizing below uses the
        // refreshed content.
        list.refresh();
        int contentHeight = list.getContentHeight();
        if (contentHeight < screenWidth) {
            list.animateTo(contentHeight, false);
            hiddenHeight = screenWidth - contentHeight;
        } else {
            list.animateTo(screenWidth, true);
            hiddenHeight = 0;
        }
        list.updateLayout();
    }

    /**
     * Only resets the list; trending, query and hiddenHeight keep their last values.
     */
    public void hide() {
        list.reset();
    }

    public int getHiddenHeight() {
        return hiddenHeight;
    }

    public int getScrollOffset() {
        return list.getScrollOffset();
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        list.setContainerHeight(height);
    }

    /**
     * Each call wraps the listener in a new DismissRunnable and hands it to the list.
     */
    public void setOnDismissAction(DismissListener action) {
        list.setOnDismiss(new DismissRunnable(this, action));
    }

    public interface ItemClickListener {
        void onItemClick(String sessionId, String adSessionId, ItemData item, int page);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
