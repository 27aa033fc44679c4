/*
 * Hosts an emoji keyboard view built by KeyboardViewFactory, finds its ViewPager and TabStrip
 * through id tags on that view, and feeds a TabPagerAdapter with tabs rebuilt from
 * EmojiPackageStore and the promotion data. refreshTabs builds the tab list, and applyTabs pushes
 * it into the adapter and pager, keeping the current tab selected by a key from tabKeyAt. Store
 * changes arrive through update(), which refreshes at once while the window has focus and
 * otherwise sets needsRefresh for onWindowFocusChanged to act on. Visibility and window callbacks
 * queue keyboard open, close and visit-time tracking events through StoreController, and the
 * nested AdCallback classes post load results to the main thread.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnezo.ads.AdCallback;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.model.data.TabItem;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.core.data.promo.banner.PromotionPage;
import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.core.thread.MainThread;
import com.valnezo.sdk.PromotionManager;
import com.valnezo.store.StoreController;
import com.valnezo.store.collection.window.KeyboardInputInterceptor;
import com.valnezo.store.data.loader.PreloadLoader;
import com.valnezo.store.data.store.DataStore;
import com.valnezo.store.observer.WeakObserver;
import com.valnezo.store.widget.base.KeyboardCallbackBase;
import com.ixdetec.baseframe.utils.Logger;
import com.ixdetec.bqmmsdk.adapter.TabPagerAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.config.ConfigManager;
import com.ixdetec.bqmmsdk.layout.KeyboardViewFactory;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;
import com.ixdetec.bqmmsdk.resourceutil.ResourceState;
import com.ixdetec.bqmmsdk.emoji.EmojiGridFragment;
import com.ixdetec.bqmmsdk.emoji.EmojiPackagePagerFragment;
import com.ixdetec.bqmmsdk.emoji.EmojiSender;
import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.LifecycleFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.PageChangeListener;
import com.ixdetec.bqmmsdk.ui.keyboard.PreloadListener;
import com.ixdetec.bqmmsdk.ui.keyboard.ScrollableFragment;
import com.ixdetec.bqmmsdk.ui.keyboard.TabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DTStoreKeyboard extends RelativeLayout implements PageChangeListener, PreloadListener, Observer {

    private ViewPager viewPager;

    private TabStrip tabStrip;

    ImageView emojiNewBadge;

    Context context;

    /**
     * Only this wrapper, not the keyboard itself, is added to and removed from EmojiPackageStore,
     * so registerEmojiObserver and onDetachedFromWindow must both use this same instance.
     */
    private final WeakObserver keyboardObserver = new WeakObserver(this);

    /**
     * Tab key saved by update() from the page shown at that moment: "0", "1", "3" or a package
     * guid, as produced by tabKeyAt and matched by indexOfTab in applyTabs.
     */
    private String currentTabKey;

    private View keyboardView;

    private boolean hasWindowFocus = false;

    private List<EmojiPackage> emojiPackages;

    private List<EmojiPackage> recommendPackages;

    private boolean searchEnabled = true;

    private boolean hasBeenShown = false;

    ArrayList<TabItem> emojiTabData = new ArrayList<>();
    ArrayList<TabItem> recommendTabData = new ArrayList<>();
    ArrayList<TabItem> collectTabData = new ArrayList<>();

    DataStore dataStore;

    /**
     * Emoji lists keyed by package id from putEmojis and by type from onInitPreloadData; the whole
     * map goes to the adapter on each put, so a repeated key replaces its earlier list.
     */
    private Map<String, List<Emoji>> tabEmojiCache = new HashMap<>();
    private Map<String, List<Emoji>> preloadEmojiCache = new HashMap<>();

    private boolean attachedToWindow = false;
    private boolean detached;

    /**
     * 0 until the window has been seen with focus since the last attach, then 1;
     * onWindowFocusChanged only acts on needsRefresh once it is 1.
     */
    private int focusState;
    private boolean needsRefresh;

    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * The context must be a FragmentActivity, since it is cast to get the support FragmentManager;
     * any other context throws ClassCastException. This constructor does not call setupViews.
     */
    public DTStoreKeyboard(Context context) {
        super(context);
        init(context, ((FragmentActivity)context).getSupportFragmentManager());
    }

    /**
     * Built in code rather than inflated, so onFinishInflate never runs; setupViews is called
     * here, after init has created keyboardView.
     */
    public DTStoreKeyboard(Context context, android.support.v4.app.FragmentManager fm) {
        super(context);
        init(context, fm);
        setupViews();
    }

    /**
     * Used by layout inflation, with setupViews running later from onFinishInflate. The context
     * must be a FragmentActivity.
     */
    public DTStoreKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, ((FragmentActivity)context).getSupportFragmentManager());
    }

    public DTStoreKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, ((FragmentActivity)context).getSupportFragmentManager());
    }

    @Override
    public void update(Observable observable, Object o) {
        // The key is taken before refreshTabs replaces emojiPackages, so applyTabs can find the
        // same tab at its new position. For example, if page 1 is the unicode package, the key is
        // its guid, and indexOfTab later finds wherever that guid now sits.
        final int idx = viewPager.getCurrentItem();
        currentTabKey = tabKeyAt(emojiPackages, idx);
        if (hasWindowFocus) {
            refreshTabs();
        } else {
            needsRefresh = true;
        }
    }

    /**
     * Copies the items of the three promotion tabs into the tab data lists when the config and
     * each tab exist; a missing one leaves its list empty. The keyboard view is created and added
     * here so that setupViews can read its tag.
     */
    private void init(Context context, android.support.v4.app.FragmentManager fm) {
        this.context = context;
        fragmentManager = fm;
        PromotionConfig promoConfig = PromotionManager.getConfig();
        if (promoConfig != null) {
            PromotionPage recommendTab = promoConfig.getTab("innerRecommendTab");
            if (recommendTab != null) {
                recommendTabData.addAll(recommendTab.getItems(getContext()));
            }
            PromotionPage emojiTab = promoConfig.getTab("innerEmojiTab");
            if (emojiTab != null) {
                emojiTabData.addAll(emojiTab.getItems(getContext()));
            }
            PromotionPage collectTab = promoConfig.getTab("innerCollectTab");
            if (collectTab != null) {
                collectTabData.addAll(collectTab.getItems(getContext()));
            }
        }
        keyboardView = KeyboardViewFactory.createView(context, searchEnabled);
        addView(keyboardView);
    }

    /**
     * This class never calls this itself. Until it is called, EmojiPackageStore changes do not
     * trigger update().
     */
    public void registerEmojiObserver() {
        final EmojiPackageStore emojiDataManager = EmojiPackageStore.getInstance();
        emojiDataManager.addObserver(keyboardObserver);
        detached = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    @SuppressWarnings("unchecked")
    private void setupViews() {
        // Called before anything below reads packages from EmojiPackageStore or builds the
        // adapter.
        EmojiPackageStore.getInstance().load();
        ConfigManager.getInstance().init();
        // The keyboard view's tag is expected to be a map from view names to ids; an absent id
        // leaves its field null, but viewPager and tabStrip are used later without checks, so the
        // map must contain both of their ids.
        Map<String, Integer>tagMap = (Map<String, Integer>) keyboardView.getTag();
        Integer storeTabId = tagMap.get("keyboardButtonStore");
        Integer viewpagerId = tagMap.get("keyboardParentViewPager");
        Integer newEmojiImageViewId = tagMap.get("keyboardImageViewEmojiNew");
        Integer bqmm_tab_indicatorId = tagMap.get("pagerSlidingTabStrip");
        Integer searchGifButtonId = tagMap.get("SearchGifButton");
        if (viewpagerId!=null) viewPager = (ViewPager)keyboardView.findViewById(viewpagerId);
        if (newEmojiImageViewId!=null) emojiNewBadge = (ImageView)keyboardView.findViewById(newEmojiImageViewId);
        if (bqmm_tab_indicatorId!=null) tabStrip = (TabStrip)keyboardView.findViewById(bqmm_tab_indicatorId);

        // The adapter is created before refreshTabs runs, because applyTabs writes packages into
        // it and attaches it to the pager.
        pagerAdapter = new TabPagerAdapter(fragmentManager,
                1, context,
                emojiTabData, recommendTabData, collectTabData, tabStrip);
        // Posted to the main thread instead of running inline, so the loader runs in a later
        // message, after this method has finished, and marks the tabs ready where the pager reads them.
        final KeyboardTabsLoader loader = new KeyboardTabsLoader(this);
        MainThread.uiHandler.post(loader);
        tabStrip.setPageChangeListener(this);
        if (searchEnabled && searchGifButtonId != null) {
            RelativeLayout searchButton = (RelativeLayout) keyboardView.findViewById(searchGifButtonId);
            searchButton.setOnClickListener(new GifButtonClickListener(this));
        }

        // Starts the preload, whose results come back through onInitPreloadData, then builds the
        // tabs right away from what the store holds now.
        loadPreloadData();
        refreshTabs();
        if (storeTabId!= null) {
            RelativeLayout storeButton = (RelativeLayout) keyboardView.findViewById(storeTabId);
            storeButton.setOnClickListener(new ShopTabClickListener(this));
        }
    }

    /**
     * Rebuilds the tab list from EmojiPackageStore and the promo data, then applies it. When
     * recommend data exists, a type "0" tab is put at position 0. In the example above that gives
     * ["0", "2", "-1", ...]. needsRefresh is cleared first because this call covers any deferred
     * refresh.
     */
    private void refreshTabs() {
        needsRefresh = false;
        // addDefaultTabs inserts into the list returned here; the result and the recommend list
        // read next are both held in fields for applyTabs.
        emojiPackages = EmojiPackageStore.getInstance().getDownloadedPackages();
        emojiPackages = addDefaultTabs(emojiPackages);
        recommendPackages = EmojiPackageStore.getInstance().getRecommendPackages();
        if (hasItems(recommendPackages) || (hasItems(recommendTabData))) {
            // Prevents a second "0" tab; the else branch drops a leading "0" tab once neither
            // recommend packages nor promo recommend items exist.
            if (emojiPackages.size() == 0 || !TextUtils.equals(emojiPackages.get(0).getTab_type(), "0")) {
                final EmojiPackage emojiPackage = new EmojiPackage();
                emojiPackage.setTab_type("0");
                emojiPackages.add(0, emojiPackage);
            }
        } else {
            if (hasItems(emojiPackages)) {
                if (emojiPackages == null) {
                    Logger.log("");
                }
                if (TextUtils.equals(emojiPackages.get(0).getTab_type(), "0")) {
                    emojiPackages.remove(0);
                }
            }
        }
        applyTabs();
    }

    /**
     * Each insert goes to index 0, so later ones push earlier ones right. Example with unicode
     * emoji enabled and downloaded [A, B], where A has isDefaultPackage "0": the collect tab gives
     * [-1, A, B], removing A gives [-1, B], and the unicode package then gives [2, -1, B]. With
     * unicode emoji off, A stays: [-1, A, B].
     */
    private List<EmojiPackage> addDefaultTabs(List<EmojiPackage> packages) {
        final EmojiPackage collectTab = new EmojiPackage();
        collectTab.setTab_type("-1");
        packages.add(0, collectTab);
        if (BQMMKeyboardManager.getInstance().isUnicodeEmojiEnabled()) {
            EmojiPackage defaultPackage = findDefaultPackage(packages);
            if (defaultPackage != null) {
                packages.remove(defaultPackage);
            }
            final EmojiPackage emojiPackage = new EmojiPackage();
            emojiPackage.setGuid("defatul_unicode_emoji");
            emojiPackage.setIsDefaultPackage("0");
            emojiPackage.setIshaddown(true);
            emojiPackage.setTab_type("2");
            packages.add(0, emojiPackage);
        }
        return packages;
    }

    TabPagerAdapter pagerAdapter;

    /**
     * Replaces keyboardListener with a new EmojiSender on every call, so a listener set through
     * setKeyBoardListener lasts only until the next refresh.
     */
    private void applyTabs() {
        createKeyboardListener();
        pagerAdapter.setPackages(emojiPackages);
        pagerAdapter.setCallback(this);
        pagerAdapter.setExtraPackages(recommendPackages);
        final int selectedTab;
        // The first call finds no adapter and just attaches one, with one page kept off screen on
        // each side; later calls notify the adapter of the new list and move to the saved tab,
        // leaving the page as it is when indexOfTab returns -1. ResourceState.selectedPosition
        // gets the index even when it is -1.
        if (viewPager.getAdapter() != null) {
            selectedTab = indexOfTab(emojiPackages, currentTabKey);
            ResourceState.selectedPosition = selectedTab;
            pagerAdapter.notifyDataSetChanged();
            if (selectedTab != -1) {
                viewPager.setCurrentItem(selectedTab);
            }
        } else {
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(1);
        }
        viewPager.addOnPageChangeListener(new TabPageListener(this));
        tabStrip.setViewPager(viewPager);
        tabStrip.setVisibility(VISIBLE);
    }

    /**
     * Returns the position in packages of the tab described by key
     * (a tab type or a package guid), or -1 if there is none.
     * @param packages TabPagerAdapter data
     * @param key key or (pseudo) type of the tab
     * @return position of the tab, or -1
     */
    private int indexOfTab(List<EmojiPackage> packages, String key) {
        if (key == null) return -1;
        switch (key) {
            case "0":
                // Returns 0 without looking at the list, relying on refreshTabs placing any "0"
                // tab at index 0.
                return 0;

            case "1":
                for (int i = 0; i < packages.size(); i++) {
                    if (TextUtils.equals("1", packages.get(i).getTab_type())) {
                        return i;
                    }
                }
                return -1;
            case "3":
                // Key "3" matches the first package flagged isDefaultPackage "0", the same test
                // tabKeyAt uses for a guid-less default package.
                for (int i = 0; i < packages.size(); i++) {

                    if (packages.get(i).getIsDefaultPackage() != null &&
                            packages.get(i).getIsDefaultPackage().equals("0")) {
                        return i;
                    }
                }
                break;

            default:
                for (int i = 0; i < packages.size(); i++) {

                    if (packages.get(i).getGuid() != null &&
                            packages.get(i).getGuid().equals(key)) {
                        return i;
                    }
                }
                break;
        }
        return -1;
    }

    private <T> boolean hasItems(List<T> packages) {
        return packages != null && packages.size() > 0;
    }

    private void loadPreloadData() {
        final PreloadLoader preloadLoader = new PreloadLoader();
        preloadLoader.load(new KeyboardStoreCallback(this, ThreadMode.UI));
    }

    private EmojiPackage findDefaultPackage(List<EmojiPackage> packages) {
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getIsDefaultPackage() != null && packages.get(i).getIsDefaultPackage().equals("0")) {
                return packages.get(i);
            }
        }
        return null;
    }

    private void createKeyboardListener() {
        keyboardListener = new EmojiSender(BQMMKeyboardManager.getInstance());
    }

    /**
     * Returns "" for a null or empty list. An index past the end is clamped to the last tab: with
     * 3 tabs, index 5 reads tab 2. Type "0" or "1" gives that type, a default package without a
     * guid gives "3", and anything else gives its guid.
     */
    private String tabKeyAt(List<EmojiPackage> packages, int index) {
        String key = "";
        if (hasItems(packages)) {
            if (index >= packages.size()) index = packages.size() - 1;
            if (TextUtils.equals(packages.get(index).getTab_type(), "0")) {
                key = "0";
            } else if (TextUtils.equals(packages.get(index).getTab_type(), "1")) {
                key = "1";
            } else if (TextUtils.equals(packages.get(index).getIsDefaultPackage(), "0") && packages.get(index).getGuid() == null) {
                key = "3";
            } else {
                key =  packages.get(index).getGuid();
            }
        }
        return  key;
    }

    private EmojiSender keyboardListener;

    public void setKeyBoardListener(EmojiSender keyBoardListener) {
        keyboardListener = keyBoardListener;
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Entries stored before pagerAdapter exists reach the adapter only with a later putEmojis
     * call, since the map is handed over as a whole each time.
     */
    public void putEmojis(String packageId, List<Emoji> emojis) {
        tabEmojiCache.put(packageId, emojis);
        if (pagerAdapter != null) {
            pagerAdapter.setPackageEmojis(tabEmojiCache);
        }
    }

    KeyboardInputInterceptor viewVisibilityHelper;

    /**
     * Resets the neighbours of the page now on top: the page before scrolls to its last item and
     * the page after to its first. Example with count 5: page 2 touches pages 1 and 3, page 0 only
     * page 1, page 4 only page 3; a single page touches none.
     */
    @Override
    public void onTopPageChanged(int page, int count) {
        if (pagerAdapter != null) {
            if (page > 0 && page < count - 1) {
                pauseFragment((Fragment)pagerAdapter.instantiateItem(viewPager, page - 1));
                resumeFragment((Fragment)pagerAdapter.instantiateItem(viewPager, page + 1));
            } else if (page == 0 && count > 1) {
                resumeFragment((Fragment)pagerAdapter.instantiateItem(viewPager, 1));
            } else if (page == count - 1 && count > 1) {
                pauseFragment((Fragment)pagerAdapter.instantiateItem(viewPager, page - 1));
            }
        }
    }

    /**
     * Only the first matching type is handled, so a fragment that is several of these types gets
     * the call for the earliest one in this order; resumeFragment checks in the same order.
     */
    private void pauseFragment(Fragment fragment) {
        if (fragment instanceof EmojiPackagePagerFragment) {
            ((EmojiPackagePagerFragment) fragment).scrollToLast();
        } else if (fragment instanceof LifecycleFragment) {
            ((LifecycleFragment) fragment).goToLast();
        } else if (fragment instanceof FacePagerFragment) {
            ((FacePagerFragment) fragment).goToLast();
        } else if (fragment instanceof ScrollableFragment) {
            ((ScrollableFragment) fragment).scrollToLast();
        } else if (fragment instanceof EmojiGridFragment) {
            ((EmojiGridFragment) fragment).goToLast();
        }
    }

    private void resumeFragment(Fragment fragment) {
        if (fragment instanceof EmojiPackagePagerFragment) {
            ((EmojiPackagePagerFragment) fragment).scrollToFirst();
        } else if (fragment instanceof LifecycleFragment) {
            ((LifecycleFragment) fragment).goToFirst();
        } else if (fragment instanceof FacePagerFragment) {
            ((FacePagerFragment) fragment).goToFirst();
        } else if (fragment instanceof ScrollableFragment) {
            ((ScrollableFragment) fragment).scrollToFirst();
        } else if (fragment instanceof EmojiGridFragment) {
            ((EmojiGridFragment) fragment).goToFirst();
        }
    }

    /**
     * Same caching as putEmojis, keyed by preload type; the complete map is handed to the adapter
     * each time.
     */
    @Override
    public void onInitPreloadData(String type, List<Emoji> emojis) {
        preloadEmojiCache.put(type, emojis);
        if (pagerAdapter != null) {
            pagerAdapter.setGroupEmojis(preloadEmojiCache);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // A window that already has focus sends no focus gain: such a keyboard counts as focused at once.
        hasWindowFocus = hasWindowFocus();
        focusState = hasWindowFocus ? 1 : 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        final EmojiPackageStore emojiDataManager = EmojiPackageStore.getInstance();
        // Store changes while detached are not observed at all; registerEmojiObserver must be
        // called again after a new attach for update() to fire.
        emojiDataManager.deleteObserver(keyboardObserver);
        detached = true;
    }

    /**
     * focusState is reset to 0 on attach to an unfocused window, so the first focus gain after
     * attaching never refreshes. needsRefresh then stays set until a later focus gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        if (hasWindowFocus) {
            if (focusState > 0 && needsRefresh) {
                refreshTabs();
            }
            focusState = 1;
            invalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Ends visit-time tracking when the whole window is hidden, in addition to the view-level
        // end in onVisibilityChanged.
        if (visibility == GONE) {
            StoreController.queueTrackPageEnd(EventAction.visitTimeOnKeyboard.toString());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * The context must be an Activity, as it is cast to reach the window's decor view. The visible
     * branch acts only while attached; the hidden branch tracks close and visit end whether
     * attached or not.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            if (attachedToWindow) {
                if (!hasBeenShown) {
                    hasBeenShown = true;
                }
                // changedView is the view whose visibility changed, which may be an ancestor;
                // changes of the decor view itself are skipped, so the interceptor and adapter
                // resume react only to views below the window root.
                if (changedView != ((Activity)getContext()).getWindow().getDecorView() && viewVisibilityHelper != null) {
                    viewVisibilityHelper.onInputClicked(changedView);
                    pagerAdapter.onResume();
                }
                final EmojiPackageStore emojiDataManager = EmojiPackageStore.getInstance();
                emojiDataManager.refresh();

                // Starts visit-time tracking and counts an open each time the keyboard becomes
                // visible while attached; the hidden branch and onWindowVisibilityChanged end it.
                StoreController.queueTrackPageStart(EventAction.visitTimeOnKeyboard.toString());
                StoreController.queueTrackEvent(EventAction.openKeyboard.toString());
            }
        } else {
            if (changedView != ((Activity)getContext()).getWindow().getDecorView() && viewVisibilityHelper != null) {
                viewVisibilityHelper.addPendingView(changedView);
            }
            StoreController.queueTrackPageEnd(EventAction.visitTimeOnKeyboard.toString());
            StoreController.queueTrackEvent(EventAction.closeKeyboard.toString());
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Schedules another draw on every frame while the interceptor is animating, so onDraw
        // keeps running until the animation ends.
        if (viewVisibilityHelper != null && viewVisibilityHelper.isAnimating()) {
            invalidate();
        }
    }

    public EmojiSender getListener() {
        return keyboardListener;
    }

    public boolean getIsInSearchMode() {
        return false;
    }

    /**
     * Results and failures are posted to the main thread, where the pager reads the tab adapter's
     * count, so the updaters do not run on the SDK's thread that delivered the callback.
     */
    static class EmojiTabLoadCallback extends KeyboardCallbackBase implements AdCallback {

        EmojiTabLoadCallback(DTStoreKeyboard container) {
            super(container);
        }

        @Override
        public void onResult(AdResult result, MessageItem item) {
            MainThread.uiHandler.post(new KeyboardTabEmojiUpdater(this, item, result));
        }

        @Override
        public void onFailure(int i, String s) {
            MainThread.uiHandler.post(new KeyboardTabEmojiResetter(this));
        }

    }

    /**
     * Same posting pattern as EmojiTabLoadCallback, with the recommend-tab updater and resetter.
     */
    static class RecommendTabLoadCallback extends KeyboardCallbackBase implements AdCallback {

        RecommendTabLoadCallback(DTStoreKeyboard container) {
            super(container);
        }

        @Override
        public void onResult(AdResult result, MessageItem item) {
            MainThread.uiHandler.post(new KeyboardTabRecommendUpdater(this, item, result));
        }

        @Override
        public void onFailure(int i, String s) {
            MainThread.uiHandler.post(new KeyboardTabRecommendResetter(this));
        }
    }


    /**
     * Same posting pattern as EmojiTabLoadCallback, with the collection-tab updater and resetter.
     */
    static class CollectionTabLoadCallback extends KeyboardCallbackBase implements AdCallback {

        CollectionTabLoadCallback(DTStoreKeyboard container) {
            super(container);
        }

        @Override
        public void onResult(AdResult result, MessageItem item) {
            MainThread.uiHandler.post(new KeyboardTabCollectionUpdater(this, item, result));
        }

        @Override
        public void onFailure(int i, String s) {
            MainThread.uiHandler.post(new KeyboardTabCollectionResetter(this));
        }
    }

}
