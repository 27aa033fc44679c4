/*
 * Shows the collection tab as paged cells. It registers with the CollectionManager in initData.
 * Each change is posted to the main thread, where showCollection rebuilds two lists: the cells,
 * with the manage button first and then every collected item, and the page list. The page list has
 * one page per eight cells, followed by one page per recommendation holder. A fresh
 * EmojiPagerAdapter over both lists replaces the old one, and the page indicator follows the
 * pager's selection.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.bqmmsdk.adapter.EmojiPagerAdapter;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.store.StoreController;
import com.valnezo.store.collection.CollectionManager;
import com.valnezo.store.collection.model.ResultHolder;
import com.valnezo.store.collection.ui.EmojiPagerLayout;
import com.valnezo.store.model.remote.collection.StoreItem;

import java.util.ArrayList;

/**
 * The collection tab: the manage button, then the collected items, eight to a page, followed by
 * the recommendation pages. Follows the collection as it changes.
 */
public class FacePagerFragment extends BaseFragment implements CollectionManager.Listener {
    /** A cell: the manage button (isHeader) or a collected item. */
    public static class PageItem {
        public final boolean isHeader;
        public final StoreItem item;

        public PageItem(boolean isHeader, StoreItem item) {
            this.isHeader = isHeader;
            this.item = item;
        }
    }

    /**
     * Both lists are cleared and refilled on each collection change and handed to the adapter by
     * reference, so they are only touched on the main thread.
     */
    private final ArrayList<PageItem> pageItems = new ArrayList<>();
    private final ArrayList<EmojiPagerAdapter.EmojiPageInfo> pageInfos = new ArrayList<>();
    /**
     * Read on every rebuild, so items set later show at the next collection change.
     */
    private ArrayList<ResultHolder> recommendItems = new ArrayList<>();
    private ViewPager pager;
    private EmojiPagerLayout layout;

    public void setItems(ArrayList<ResultHolder> items) {
        recommendItems = items;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new EmojiPagerLayout(getActivity());
        pager = layout.pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot in step with the page the user swipes to.
                layout.emojiView.setCurrentIndex(position);
            }
        });
        return layout;
    }

    @Override
    protected void initData() {
        // Registration happens in initData, so this fragment only hears changes that arrive after
        // it.
        StoreController.getCollectionManager().addListener(this);
    }

    /** The collection's changes come from the SDK's thread: the pages are rebuilt on the main thread. */
    @Override
    public void onChanged(ArrayList<StoreItem> collection) {
        MainThread.uiHandler.post(() -> showCollection(collection));
    }

    private void showCollection(ArrayList<StoreItem> collection) {
        pageItems.clear();
        pageInfos.clear();
        // The header cell is added even for an empty or null collection, so there is always at
        // least one cell and one page.
        pageItems.add(new PageItem(true, null));
        if (collection != null) {
            for (StoreItem item : collection) pageItems.add(new PageItem(false, item));
        }
        // A page starts at every eighth cell. The header plus 10 items makes 11 cells, which gives
        // starts 0 and 8, so two pages, the second holding cells 8 to 10.
        for (int start = 0; start < pageItems.size(); start += 8) {
            EmojiPagerAdapter.EmojiPageInfo info = new EmojiPagerAdapter.EmojiPageInfo();
            info.startIndex = start;
            pageInfos.add(info);
        }
        // Recommendation pages come after all collection pages. A holder with an item gets an open
        // tracker tagged "keyboard_collection", and one without an item shows its template and
        // image source.
        for (ResultHolder holder : recommendItems) {
            EmojiPagerAdapter.EmojiPageInfo info = new EmojiPagerAdapter.EmojiPageInfo();
            if (holder.item != null) {
                info.tracker = new TabItemOpenTracker(holder.item, "keyboard_collection");
            } else {
                info.message = holder.template;
                info.adResult = holder.imageSource;
            }
            pageInfos.add(info);
        }
        // Without a created view or an attached activity the lists are still rebuilt, but no
        // adapter is set and the indicator is not updated.
        if (pager != null && getActivity() != null) {
            pager.setAdapter(new EmojiPagerAdapter(getActivity(), pageItems, pageInfos));
            // The indicator count is the total page count, collection pages plus recommendation
            // pages.
            layout.emojiView.setCount(pageInfos.size());
        }
    }

    public void goToFirst() {
        if (pager != null) pager.setCurrentItem(0, false);
    }

    public void goToLast() {
        // Jumps without animation to the final page, which is the last recommendation page if
        // there are any.
        if (pager != null && pager.getAdapter() != null) pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
    }
}
