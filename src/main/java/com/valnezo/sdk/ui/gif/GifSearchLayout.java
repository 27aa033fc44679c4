/*
 * Bottom panel for searching and sending GIFs over a dimmed backdrop that dismisses it on tap. The
 * constructor starts a keyword fetch and a trending load. Loader results and keyword lists arrive
 * through weakly held listeners that post to the main thread before they touch the grid. Item taps
 * either build a GifItem and send it or dispatch the item's ad action. While the panel is
 * attached, KeyboardLayoutListener moves the grid above or below the keyboard and SkipDrawListener
 * cancels the frame right after each move.
 */
package com.valnezo.sdk.ui.gif;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valnezo.core.codec.ValueHolder;
import com.valnezo.core.gif.GifItem;
import com.valnezo.core.net.model.sticker.ItemData;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.callback.GifSearchCallback;
import com.valnezo.sdk.callback.GifListener;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.image.page.GifSearchPage;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.loader.StickerLoader;
import com.valnezo.sdk.model.GifPageRequest;
import com.valnezo.sdk.widget.internal.GifSearchView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class GifSearchLayout extends RelativeLayout {

    /**
     * Page that is unregistered to close this panel and is notified when the keyboard shows or
     * hides.
     */
    final GifSearchPage host;
    final GifSearchView gifGrid;

    /**
     * Reused by moveAboveKeyboard to read this view's position in its parent without allocating.
     */
    private final Rect hitRect=new Rect();
    /**
     * Scratch array shared with KeyboardLayoutListener, which fills it first with this view's
     * screen position and then with the screen size.
     */
    final int[] location = new int[2];

    private StickerLoader searchModel = new StickerLoader(30, false);

    /**
     * Written by KeyboardLayoutListener so that it reacts only to changes in keyboard visibility.
     */
    boolean keyboardShown = false;
    /**
     * Set on each keyboard state change and cleared by SkipDrawListener after it cancels one draw.
     */
    boolean skipNextDraw = false;
    /**
     * The listener objects are kept in fields so that the same instances can be removed on detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new SkipDrawListener(this);

    public GifSearchLayout(GifSearchPage page) {
        super(page.getActivity());
        this.host = page;
        // The listener is set before any load starts, so the trending results requested below
        // reach it.
        this.searchModel.setListener(new SearchResultListener(this));

        Activity activity = page.getActivity();

        int panelHeight = DensityUtil.dpToPx(activity, 360.0F);
        View background = new View(activity);
        LayoutParams backgroundParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Integer.MAX_VALUE read as ARGB is half-transparent white.
        background.setBackgroundColor(Integer.MAX_VALUE);
        this.addView(background, backgroundParams);
        background.setOnClickListener(new CloseClickListener(this));
        int[] screenSize = new int[2];
        DensityUtil.getScreenSize(activity, screenSize);
        this.gifGrid = new GifSearchView(activity, this.searchModel.items);
        this.gifGrid.setCallback(new SearchCallback());
        LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);
        // ALIGN_PARENT_BOTTOM (12) anchors the grid at the bottom; moveAboveKeyboard later swaps
        // it for ALIGN_PARENT_TOP with a margin.
        gridParams.addRule(12);
        this.addView(this.gifGrid, gridParams);
        SdkCore.fetchGifList(new KeywordListener(this));
        // The loading state stays until SearchResultListener posts results or SearchFailTask shows
        // an error.
        this.gifGrid.showLoading();
        this.searchModel.loadTrending();
    }

    /**
     * Every close path ends here: the backdrop, the back key, the grid's close callback and a sent
     * GIF.
     */
    final void dismiss() {
        SdkCore.unregisterPage(this.host);
    }

    public EditText getSearchEditText() {
        return this.gifGrid.getEditText();
    }

    /**
     * Returns true when the grid already sits at the computed margin and false when it changed the
     * layout. The margin is height minus this view's top in its parent minus the panel height. For
     * example, 1400 - 0 - 945 = 455 puts the grid's bottom at the given height.
     */
    public boolean moveAboveKeyboard(int height) {
        this.gifGrid.onKeyboardShow();
        this.getHitRect(this.hitRect);
        LayoutParams params = (LayoutParams)this.gifGrid.getLayoutParams();
        height = height - this.hitRect.top - this.gifGrid.getPanelHeight();
        if (params.topMargin != height) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.topMargin = height;
            this.gifGrid.setLayoutParams(params);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Mirrors moveAboveKeyboard: it restores bottom alignment with a zero margin and returns true
     * only when nothing needed to change.
     */
    public boolean moveToBottom() {
        this.gifGrid.onKeyboardHide();
        LayoutParams params = (LayoutParams)this.gifGrid.getLayoutParams();
        if (params.topMargin != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.topMargin = 0;
            this.gifGrid.setLayoutParams(params);
            return false;
        } else {
            return true;
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key release only, so the down event of the back key still reaches super. The
        // release then dismisses the panel and is consumed.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so keyboard tracking runs only while the
        // panel is in a window.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        this.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
    }

    private class SearchCallback implements GifSearchCallback {
        private SearchCallback() {
        }

        public void onClose() {
            GifSearchLayout.this.dismiss();
        }

        public void onSearch(String keyword) {
            // Each search shows the loading state and records the keyword in a count event before
            // asking the loader.
            GifSearchLayout.this.gifGrid.showLoading();
            HashMap params = new HashMap(1);
            params.put("keyword", keyword);
            SdkCore.trackCount("searchGIF", params);
            GifSearchLayout.this.searchModel.search(keyword, true);
        }

        public void onItemClick(String adSessionId, GifPageRequest info, ItemData item) {
            // Types 0, 1 and 3 are sent as GIFs. Any other type is handled as an ad and acts only
            // when it has an ad with an action.
            if (item.type == 0 || item.type == 1 || item.type == 3) {
                // Copies the display fields into a GifItem; animated is true only for the exact
                // string "1".
                GifItem message = new GifItem();
                message.setSessionId(info.sessionId);
                message.setId(item.id);
                message.setText(item.text);
                message.setImageUrl(item.imageUrl);
                message.setGifUrl(item.gifUrl);
                message.setThumbUrl(item.thumbUrl);
                message.setWidth(item.width);
                message.setHeight(item.height);
                message.setCopyright(item.copyright);
                message.setSize(item.size);
                message.setAnimated(TextUtils.equals(item.animated, "1"));
                message.setExtra(item.extra);
                // The trending flag, query, page number and page size go along with the item, and
                // the panel closes after sending.
                SdkCore.sendGif(GifSearchLayout.this.searchModel.isTrending(),
                                GifSearchLayout.this.searchModel.getQuery(),
                                info.page,
                                GifSearchLayout.this.searchModel.getPageSize(),
                                message);
                GifSearchLayout.this.dismiss();
            } else {
                if (item.ad != null && item.ad.action != null) {
                    // Trending ads are tracked with the fixed keyword "trending" and search ads
                    // with the current query. The panel stays open in both cases.
                    if (GifSearchLayout.this.searchModel.isTrending()) {
                        ActionDispatcher.dispatch((Activity)GifSearchLayout.this.getContext(),
                                                  item.ad.action,
                                                  item.ad.adId,
                                                  "trending_adclick",
                                                  "trending",
                                                  adSessionId);
                    } else {
                        ActionDispatcher.dispatch((Activity)GifSearchLayout.this.getContext(),
                                                  item.ad.action,
                                                  item.ad.adId,
                                                  "search_adclick",
                                                  GifSearchLayout.this.searchModel.getQuery(),
                                                  adSessionId);
                    }
                }

            }
        }

        /**
         * The grid drives paging through these two calls, which delegate to the loader.
         */
        public boolean hasMore() {
            return GifSearchLayout.this.searchModel.hasMore();
        }

        public void loadMore() {
            GifSearchLayout.this.searchModel.loadNextPage();
        }
    }

    /**
     * Holds the layout weakly, so a pending load does not keep a closed panel reachable. Every
     * grid update is posted to MainThread.uiHandler before it touches views.
     */
    static class SearchResultListener implements StickerLoader.Listener {
        final WeakReference<GifSearchLayout> owner;

        private SearchResultListener(GifSearchLayout layout) {
            owner = new WeakReference<>(layout);
        }

        public void onLoaded(StickerLoader loader, ItemData[] items) {
            MainThread.uiHandler.post(() -> updateResults(items));
        }

        /**
         * Does nothing once the layout is collected. An empty result still switches the grid to
         * results mode, then to its empty state.
         */
        private void updateResults(ItemData[] items) {
            GifSearchLayout layout = owner.get();
            if (layout != null) {
                layout.gifGrid.showResults(layout.searchModel.isTrending(), layout.searchModel.getQuery());
                if (items.length == 0) {
                    layout.gifGrid.showEmpty();
                }
            }
        }

        /**
         * A reset is shown to the user as a search failure through SearchFailTask.
         */
        public void onReset() {
            MainThread.uiHandler.post(new SearchFailTask(this));
        }
    }

    /**
     * Keeps the layout in a ValueHolder as a weak reference, which KeywordsUpdateTask reads back
     * on the main thread.
     */
    static class KeywordListener extends ValueHolder<WeakReference<GifSearchLayout>> implements GifListener {
        private KeywordListener(GifSearchLayout layout) {
            super(new WeakReference(layout));
        }

        public void onKeywords(List<String> keywords) {
            MainThread.uiHandler.post(new KeywordsUpdateTask(this, keywords));
        }

        public void onError(int code, String message) {
        }
    }
}
