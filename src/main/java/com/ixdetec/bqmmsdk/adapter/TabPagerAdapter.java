/*
 * Builds the emoji keyboard's fragment pages from a list of EmojiPackage tabs. updateEmojiTab,
 * updateRecommendTab and updateCollectionTab each turn their TabItem data, or an ad result when
 * that data is empty, into ResultHolder lists that later feed the pages. Live pages are tracked by
 * position through weak references, so selectPage, onResume and destroyItem can send StoreCallback
 * signals to whichever pages still exist. Destroyed grid, emoji-package and sticker fragments go
 * into a small cache, which getItem searches by class name plus package guid before creating a new
 * fragment. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged destroys
 * and rebuilds all pages.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.model.data.TabItem;
import com.valnezo.sdk.widget.internal.AssetDrawable;
import com.valnezo.store.listener.StoreCallback;
import com.valnezo.store.collection.model.ResultHolder;
import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.emoji.EmojiGridFragment;
import com.ixdetec.bqmmsdk.fragment.emoji.EmojiGroupFragment;
import com.ixdetec.bqmmsdk.fragment.emoji.EmojiPackageFragment;
import com.ixdetec.bqmmsdk.emoji.EmojiPackagePagerFragment;
import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.PreloadListener;
import com.ixdetec.bqmmsdk.fragment.emoji.StickerPackageFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.TabStrip;
import com.ixdetec.bqmmsdk.util.EmojiSpanUtil;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.ui.ResourceDrawableLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter for the emoji keyboard tabs. Each tab's page kind comes from its package's tab
 * type. No page exists until the emoji, recommend and collection results have all been loaded.
 * It also draws the tab icons as the TabStrip listener.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter implements TabStrip.Listener {
    private Context context;
    /**
     * Only type 1 yields pages: getCount returns 0 for any other value, and getItem then returns
     * null.
     */
    private final int type;
    private List<EmojiPackage> packages;
    private List<EmojiPackage> extraPackages;
    /**
     * Guarded by its own monitor in destroyItem and findFragmentByTag. It holds fragments detached
     * by destroyItem so getItem can reuse them.
     */
    private final ArrayList<Fragment> fragmentCache = new ArrayList<Fragment>();
    /**
     * Keyed by package guid and read in getItem for sticker tabs. groupEmojis serves group tabs
     * the same way, and both lookups tolerate a null map.
     */
    private Map<String, List<Emoji>> packageEmojis = new HashMap<String, List<Emoji>>();
    private Map<String, List<Emoji>> groupEmojis = new HashMap<>();
    private PreloadListener callback;

    /**
     * Each flag only changes from false to true, set by its update method. getCount reports pages
     * only once all three are true.
     */
    private boolean emojiReady = false;
    private boolean recommendReady = false;
    private boolean collectionReady = false;
    private ArrayList<ResultHolder> emojiItems = new ArrayList<>();
    private ArrayList<ResultHolder> recommendItems = new ArrayList<>();
    private ArrayList<ResultHolder> collectionItems = new ArrayList<>();
    /**
     * The update methods call isEmpty on these lists without a null check, so they must be
     * non-null.
     */
    private ArrayList<TabItem> emojiData;
    private ArrayList<TabItem> recommendData;
    private ArrayList<TabItem> collectionData;
    /**
     * Keyed by adapter position. Values are weak, so a page the FragmentManager has released can
     * still be collected. instantiateItem adds entries and destroyItem deletes them.
     */
    private SparseArray<WeakReference<Object>> pageRefs = new SparseArray<>();
    /**
     * -1 matches no position, so onResume and instantiateItem signal nothing until selectPage
     * runs.
     */
    private int selectedPosition = -1;
    /**
     * Package-private so that NotifyRunnable can refresh the strip.
     */
    TabStrip tabStrip;

    public TabPagerAdapter(FragmentManager fm, int type, Context context,
                           ArrayList<TabItem> emojiData,
                           ArrayList<TabItem> recommendData,
                           ArrayList<TabItem> collectionData,
                           TabStrip tabStrip) {
        super(fm);
        this.type = type;
        this.context = context;
        this.emojiData = emojiData;
        this.recommendData = recommendData;
        this.collectionData = collectionData;
        this.tabStrip = tabStrip;
    }

    /**
     * Re-sends onStart only to the live page at selectedPosition. Cleared references and pages
     * that are not StoreCallback are skipped.
     */
    public void onResume() {
        for (int i = 0; i < pageRefs.size(); i++) {
            int key = pageRefs.keyAt(i);
            WeakReference ref = pageRefs.get(key);
            if (ref != null) {
                Object object = ref.get();
                if (object instanceof StoreCallback) {
                    StoreCallback page = (StoreCallback) object;
                    if (selectedPosition == key) page.onStart();
                }
            }
        }
    }

    /**
     * Records the position, then walks every tracked page: the page at pos gets onSuccess and
     * every other live StoreCallback page gets onError. With pages at 0, 1 and 2 and pos 1, page 1
     * gets onSuccess while pages 0 and 2 get onError.
     */
    public void selectPage(int pos) {
        selectedPosition = pos;
        for (int i = 0; i < pageRefs.size(); i++) {
            int key = pageRefs.keyAt(i);
            WeakReference ref = pageRefs.get(key);
            if (ref != null) {
                Object object = ref.get();
                if (object instanceof StoreCallback) {
                    StoreCallback page = (StoreCallback) object;
                    if (pos == key) page.onSuccess(); else page.onError();
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return an existing fragment. The selected page is told onSuccess at
        // once, so a page built after selectPage still receives the signal.
        Object object = super.instantiateItem(container, position);
        if (position == selectedPosition && object instanceof StoreCallback)
            ((StoreCallback) object).onSuccess();
        // put replaces any older reference stored at the same position.
        pageRefs.put(position, new WeakReference<>(object));
        return object;
    }

    @Override
    public void bindTabView(int position, View view) {
        // The tab view's tag must be a map from names to view ids that contains
        // "tabItemImageView".
        Map<String, Integer> tabView = (Map<String, Integer>) view.getTag();
        ImageView imageView = (ImageView) view.findViewById(tabView.get("tabItemImageView"));
        // Reads packages directly, so setPackages must have run and position must lie within the
        // list.
        EmojiPackage folder = packages.get(position);
        String faceType = folder.getTab_type();
        // The tab type picks the icon. "0" uses a bundled recommend image, "1" the package's
        // preload image and "-1" a collection image from assets; anything else falls to the
        // chat-icon branch.
        if (TextUtils.equals(faceType, "0")) {
            imageView.setImageDrawable(ResourceDrawableLoader.loadDrawable("bqmm_recommand3x.png", context));
        } else if (TextUtils.equals(faceType, "1")) {
            //设置分组表情的iocn
            ImageLoader.with(imageView).load(folder.getPreload());
        } else if (TextUtils.equals("-1", faceType)) {
            // AssetDrawable can throw IOException. The stack trace is printed and the image view
            // keeps whatever it showed before.
            try {
                imageView.setImageDrawable(new AssetDrawable(imageView.getResources(), "dtstore_tab_collection.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {//设置chaticon
            //如果没有chaticon的图标,表示是默认表情
            if (folder.getPathofchatIcon() == null
                    && TextUtils.equals(folder.getIsDefaultPackage(), "0")) {
                imageView.setImageDrawable(EmojiSpanUtil.defaultEmojiDrawable());
            } else {
                ImageLoader.with(imageView)
                        .placeholder(ResourceDrawableLoader.loadDrawable("bqmm_default_not_download_chaticon.png", view.getContext()))
                        .load(folder.getChatIcon());
            }
        }
    }

    @Override
    public int getCount() {
        // For example, with all three loads done, type 1 and 5 packages, the count is 5; with
        // packages still null it is 0.
        if (!emojiReady || !recommendReady || !collectionReady) {
            return 0;
        } else {
            return type == 1 ? (packages != null ? packages.size() : 0) : 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The package at this position picks the page class. The checks run in order, so the tab
        // types "0", "1" and "-1" win over isDefaultPackage, and isDefaultPackage wins over
        // is_emoji.
        EmojiPackage emojiPackage = packages.get(position);
        if (type == 1) {
            if ("0".equals(emojiPackage.getTab_type())) {
                EmojiPackagePagerFragment recommendFragment = (EmojiPackagePagerFragment) EmojiPackagePagerFragment
                        .instantiate(context, EmojiPackagePagerFragment.class.getName());
                fragment = recommendFragment;

                // The tab-type "0" page is built fresh each time. It gets recommendItems, and
                // extraPackages only when that list is non-empty.
                recommendFragment.setRecommendList(recommendItems);
                recommendFragment.setCallback(this);

                if (extraPackages != null && extraPackages.size() > 0) {
                    recommendFragment.setPackages(extraPackages);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path",
                        packages.get(position));
                recommendFragment.setArguments(bundle);
            } else if ("1".equals(emojiPackage.getTab_type())) {
                // The cache key is the class name plus the package guid, compared with
                // BaseFragment.getFragmentTag. A hit is removed from the cache.
                fragment = findFragmentByTag(EmojiGroupFragment.class.getName() + emojiPackage.getGuid());
                if (fragment == null) {
                    fragment = new EmojiGroupFragment(position);
                }
                EmojiGroupFragment tabFragment = (EmojiGroupFragment) fragment;
                tabFragment.setPosition(position);
                // A null callback leaves in place whatever callback a reused fragment already had.
                if (callback != null) {
                    tabFragment.setCallback(callback);
                }
                if (groupEmojis != null && groupEmojis.get(emojiPackage.getGuid()) != null) {
                    tabFragment.setEmojis(groupEmojis.get(emojiPackage.getGuid()));
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path",
                        packages.get(position));
                // A reused fragment keeps its arguments object and gets the package merged into
                // it; only a fragment with no arguments receives the new bundle.
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            } else if ("-1".equals(emojiPackage.getTab_type())) {
                // The collection tab is always a new FacePagerFragment fed with collectionItems,
                // and it gets no arguments bundle.
                FacePagerFragment pageFragment = (FacePagerFragment) FacePagerFragment.instantiate(context, FacePagerFragment.class.getName());
                fragment = pageFragment;
                pageFragment.setItems(collectionItems);
            } else if (emojiPackage.getIsDefaultPackage().equals("0")) {
                // A package whose isDefaultPackage is "0" becomes the emoji grid, fed with
                // emojiItems.
                fragment = findFragmentByTag(EmojiGridFragment.class.getName() + emojiPackage.getGuid());
                if (fragment == null) {
                    fragment = EmojiGridFragment.instantiate(context, EmojiGridFragment.class.getName());
                }
                EmojiGridFragment emojiGridFragment = (EmojiGridFragment) fragment;
                emojiGridFragment.setItems(emojiItems);

                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path", packages.get(position));
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            } else if (emojiPackage.is_emoji()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path",
                        packages.get(position));
                // The bundle reaches the fragment only when a new one is created; a cached
                // fragment keeps its old arguments.
                fragment = findFragmentByTag(EmojiPackageFragment.class.getName() + emojiPackage.getGuid());
                if (fragment == null) {
                    fragment = EmojiPackageFragment.instantiate(context, EmojiPackageFragment.class.getName(), bundle);
                }
                EmojiPackageFragment packageFragment = (EmojiPackageFragment) fragment;
                packageFragment.setPosition(position);

            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("face_folder_path",
                        packages.get(position));
                // As with the emoji-package branch, the bundle applies only to a new fragment.
                // Emojis are set only when the map has an entry for this guid.
                fragment = findFragmentByTag(StickerPackageFragment.class.getName() + emojiPackage.getGuid());
                if (fragment == null) {
                    fragment = StickerPackageFragment.instantiate(context, StickerPackageFragment.class.getName(), bundle);
                }
                StickerPackageFragment stickerFragment = (StickerPackageFragment) fragment;
                stickerFragment.setPosition(position);
                if (packageEmojis != null && packageEmojis.get(emojiPackage.getGuid()) != null) {
                    stickerFragment.setEmojis(packageEmojis.get(emojiPackage.getGuid()));
                }
            }
        }
        // Null when type is not 1.
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Grid, emoji-package and sticker fragments are kept for reuse; any other page is only
        // destroyed.
        synchronized (fragmentCache) {
            if (object instanceof StickerPackageFragment
                    || object instanceof EmojiGridFragment
                    || object instanceof EmojiPackageFragment) {
                fragmentCache.add((Fragment) object);
            }
            super.destroyItem(container, position, object);
            WeakReference ref = pageRefs.get(position);
            if (ref != null) {
                Object pageObject = ref.get();
                // The page being destroyed gets onError before its reference is dropped, the same
                // signal selectPage sends to unselected pages.
                if (pageObject instanceof StoreCallback) ((StoreCallback) pageObject).onError();
            }
            pageRefs.delete(position);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A null or empty tag returns null at once. The scan drops each non-BaseFragment entry it
     * passes, and removes and returns the first tag match. The cache is trimmed only on a miss,
     * from index 0, where the oldest entries sit because destroyItem appends to the end; with 10
     * entries the first two go.
     */
    private Fragment findFragmentByTag(String tag) {
        if (tag == null || tag.equals("")) {
            return null;
        }
        synchronized (fragmentCache) {
            Iterator<Fragment> it = fragmentCache.iterator();
            while (it.hasNext()) {
                Fragment fragment = it.next();
                if (fragment instanceof BaseFragment) {
                    String fragTag = ((BaseFragment) fragment).getFragmentTag();
                    if (fragTag != null && fragTag.equals(tag)) {
                        // A matching fragment whose tag starts with the group fragment's class
                        // name is refreshed before it is handed back.
                        if (fragTag.startsWith(EmojiGroupFragment.class.getName())) {
                            ((EmojiGroupFragment) fragment).refresh();
                        }
                        it.remove();
                        return fragment;
                    }
                } else {
                    it.remove();
                }
            }
            // keep at most 8 cached fragments
            while (fragmentCache.size() > 8) {
                fragmentCache.remove(0);
            }
            return null;
        }
    }

    public void setPackages(List<EmojiPackage> packages) {
        // The list is copied, so insertDefaultTab and removeDefaultTab change only the adapter's
        // own list. No refresh happens here.
        this.packages = new ArrayList<>(packages);
        insertDefaultTab();
    }

    private void insertDefaultTab() {
        // The default tab is added only when the first recommend result has an imageSource. Because
        // of the check below, repeated calls never add a second one. If the recommend tab has not loaded
        // yet, no tab is added.
        if (recommendItems != null && !recommendItems.isEmpty() &&
                (recommendItems.get(0).imageSource != null)) {
            if (packages.size() == 0 || !"0".equals(packages.get(0).getTab_type())) {
                // The placeholder package has only its tab type set, so getItem and bindTabView
                // handle it through that type alone.
                EmojiPackage defaultPackage = new EmojiPackage();
                defaultPackage.setTab_type("0");
                packages.add(0, defaultPackage);
            }
        }
    }

    public void removeDefaultTab() {
        // Removes only a tab-type "0" entry at index 0, then refreshes pages and tabs in the same
        // order as NotifyRunnable.
        if (packages.size() != 0 && "0".equals(packages.get(0).getTab_type())) {
            packages.remove(0);
            notifyDataSetChanged();
            tabStrip.refreshTabs();
        }
    }

    /**
     * Returns the adapter's own list, so a caller's edits change the pages directly. It is null
     * before setPackages.
     */
    public List<EmojiPackage> getPackages() {
        return packages;
    }

    /**
     * getItem hands these to a recommend page only when the list is non-empty, so a new value
     * reaches a page only after that page is built again.
     */
    public void setExtraPackages(List<EmojiPackage> extraPackages) {
        this.extraPackages = extraPackages;
    }

    public void setPackageEmojis(Map<String, java.util.List<Emoji>> packageEmojis) {
        this.packageEmojis = packageEmojis;
    }

    /**
     * getItem passes the callback only to group fragments.
     */
    public void setCallback(PreloadListener callback) {
        this.callback = callback;
    }

    public void setGroupEmojis(Map<String, List<Emoji>> groupEmojis) {
        this.groupEmojis = groupEmojis;
    }

    private void notifyIfReady() {
        // Once all three flags are set, every later load refreshes again. The loads arrive on the
        // main thread, and the refresh runs at once, before the pager can read the new count.
        if (!emojiReady || !recommendReady || !collectionReady) return;
        new NotifyRunnable(this).run();
    }

    public void updateEmojiTab(MessageItem messageItem, AdResult result) {
        // Store items take precedence. The ad result is used only when emojiData is empty.
        // With neither, the list stays empty but the loader still counts as ready.
        emojiItems.clear();
        // emojiData must be non-null. Two TabItems, for example, give two ResultHolders, and the
        // ad result is ignored.
        if (!emojiData.isEmpty()) {
            for (TabItem item : emojiData) {
                emojiItems.add(new ResultHolder(item));
            }
        } else if (result != null) {
            emojiItems.add(new ResultHolder(messageItem, result));
        }
        // The flag is set even when the list stays empty, so an empty load still counts toward
        // readiness.
        emojiReady = true;
        notifyIfReady();
    }

    public void updateRecommendTab(MessageItem messageItem, AdResult result) {
        // Same rule as updateEmojiTab: store items first, the ad result only when recommendData
        // is empty.
        recommendItems.clear();
        if (!recommendData.isEmpty()) {
            for (TabItem item : recommendData) {
                recommendItems.add(new ResultHolder(item));
            }
        } else if (result != null) {
            recommendItems.add(new ResultHolder(messageItem, result));
        }
        recommendReady = true;
        notifyIfReady();
    }

    public void updateCollectionTab(MessageItem messageItem, AdResult result) {
        // Same rule as updateEmojiTab: store items first, the ad result only when
        // collectionData is empty.
        collectionItems.clear();
        if (!collectionData.isEmpty()) {
            for (TabItem item : collectionData) {
                collectionItems.add(new ResultHolder(item));
            }
        } else if (result != null) {
            collectionItems.add(new ResultHolder(messageItem, result));
        }
        collectionReady = true;
        notifyIfReady();
    }
}
