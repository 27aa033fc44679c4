/*
 * Feeds a ViewPager with one new EmojiKeyboardView per page; the page list sets the count, and
 * each view gets the whole item list, the page list and its own position to lay itself out. Views
 * are added on instantiate and removed on destroy, so none is reused.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.store.keyboard.collection.EmojiKeyboardView;

import java.util.ArrayList;

/** Pages of the collection tab: eight items per page, or one recommendation. */
public class EmojiPagerAdapter extends PagerAdapter {
    /** What a page shows: the items from startIndex, a recommendation (tracker) or a promoted item. */
    public static class EmojiPageInfo {
        public TabItemOpenTracker tracker;
        public Integer startIndex;
        public MessageItem message;
        public AdResult adResult;
    }

    private final Context context;
    private final ArrayList<FacePagerFragment.PageItem> items;
    private final ArrayList<EmojiPageInfo> pages;

    public EmojiPagerAdapter(Context context, ArrayList<FacePagerFragment.PageItem> items, ArrayList<EmojiPageInfo> pages) {
        // The lists are kept as passed, not copied, so changes by the caller show up on the next
        // rebuild.
        this.context = context;
        this.items = items;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiKeyboardView view = new EmojiKeyboardView(context);
        view.setPage(items, pages, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so changed
        // items or pages show without tracking which page moved.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity check is enough.
        return view == object;
    }
}
