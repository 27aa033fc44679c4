/*
 * Shows the emoji package store: a banner carousel header above an expandable list of package
 * categories, each package row with its own download button. Loading starts in initWidget, where
 * reloadAll fires the index, promotion-ad and category requests. tryFinishLoading waits until five
 * load flags are all true, then fills the rows, builds the carousel and registers as an observer
 * of EmojiPackageStore. markDownloadStates merges download state into the package beans and, on
 * its first call, builds groupedItems, the row model behind the list adapter, with promoted and ad
 * rows inserted. DownloadStateListener maps download events back to a group and package index and
 * repaints the visible button. The carousel advances through scrollHandler, fed by a scheduled
 * executor that drag gestures stop and restart.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.adapter.StorePackageListAdapter;
import com.ixdetec.bqmmsdk.bean.AdBannerInfoBean;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.ixdetec.bqmmsdk.event.analytics.EventActions.EventAction;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.resourceutil.Dimens;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.Drawables;
import com.ixdetec.bqmmsdk.ui.StoreLayouts;
import com.ixdetec.bqmmsdk.view.status.EmptyLayout;
import com.ixdetec.bqmmsdk.view.status.LoadFailedLayout;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;
import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.base.model.item.StoreItem;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.base.net.data.promotion.BannerItem;
import com.valnezo.core.data.promo.banner.PromotionPage;
import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.base.util.ListUtils;
import com.valnezo.sdk.PromotionManager;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.sdk.link.ActivityTracker;
import com.valnezo.sdk.widget.internal.ResourceLoader;
import com.valnezo.store.StoreController;
import com.valnezo.store.api.request.CategoryRequest;
import com.valnezo.store.api.request.IndexRequest;
import com.valnezo.store.result.StoreResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DTStorePackageListActivity extends KJActivity implements ExpandableListView.OnChildClickListener, Observer {
    /**
     * Each of these five flags records that one part of the initial load has arrived;
     * tryFinishLoading does its work only once all of them are true.
     */
    boolean remainingAdLoaded = false;
    boolean storeDataLoaded = false;
    boolean bannerDataLoaded = false;
    boolean bannerAdLoaded = false;
    boolean hotAdLoaded = false;
    private boolean pendingFlag = false;
    private boolean refreshingFlag = false;
    /**
     * One radio dot per carousel page, in the order the dots were added to pointsGroup;
     * PageChangeListener checks the dot at the selected page index.
     */
    private final ArrayList<RadioButton> pointButtons = new ArrayList<RadioButton>();
    /**
     * Ticks every four seconds to advance the carousel; a new executor replaces it on restart and
     * after a drag ends, and it is shut down on stop or when a drag starts.
     */
    private ScheduledExecutorService autoScrollExecutor;
    /**
     * True while an auto-scroll restart is owed: set when a drag begins, cleared when the next
     * idle state starts a new executor.
     */
    private boolean autoScrollEnabled = true;
    /**
     * Categories of emoji packages from the category request; cleared by reloadAll and indexed by
     * group position everywhere else.
     */
    List<PackageCategoryBean> categories = new ArrayList<PackageCategoryBean>();
    private ExpandableListView listView;
    /**
     * Ad placement info for the carousel, the hot section and the remaining section, each paired
     * with an AdResult slot below; an ad is only shown when both its info and its slot are
     * non-null.
     */
    MessageItem bannerInfo;
    MessageItem hotBannerInfo;
    MessageItem remainingBannerInfo;
    AdBannerInfoBean adBannerInfo;
    AdResult bannerSlot;
    /**
     * Promotion banners from the bannerPage config; when non-null they replace the carousel ad,
     * and bannerUrls holds the tracked jump URL for each one at the same index.
     */
    private BannerItem[] banners;
    private String[] bannerUrls;
    AdResult hotSlot;
    AdResult remainingSlot;
    private View rootView;
    private StorePackageListAdapter listAdapter;
    /**
     * Row model for the list: one list per category. Each entry is either a package row whose code
     * is its index in that category's packages, or an inserted promotion or ad row with a null
     * code.
     */
    private ArrayList<List<StoreResult>> groupedItems;

    /**
     * Stays true until the first complete load, so onResume does not start page-time tracking
     * before tryFinishLoading does.
     */
    private boolean initialLoadPending = true;

    /**
     * Registered with DownloadManager only between onResume and onPause.
     */
    private DownloadListener downloadListener = new DownloadStateListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.track(this);
    }

    /**
     * Fired by EmojiPackageStore after tryFinishLoading registers this activity; reloads download
     * state on a background thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        refreshData();
    }

    /**
     * Repaints the download button of one package row if that row is on screen. group and child
     * are indexes into categories, as produced by findPackagePosition. Because groupedItems may
     * hold inserted promotion or ad rows, the row is found by searching for the entry whose code
     * equals child, and that row index is turned into a flat list position.
     */
    private void updateDownloadButton(int group, int child, DownloadEvent event,
                                      boolean isDownloading, float progress) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        // Stops early when the adapter reports -1 children for an earlier group.
        if (getFlatPosition(group, child) == -1) {
            return;
        }
        List<StoreResult> infos = groupedItems.get(group);
        // Example: if an ad row sits at index 1 of the group, the package with child 3 is found at
        // realChild 4.
        int realChild = -1;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).code != null &&
                    infos.get(i).code.intValue() == child) {
                realChild = i;
                break;
            }
        }
        if (realChild == -1) {
            return;
        }
        // Only rows between the first and last visible flat positions have a live view to update.
        boolean inFlag = (getFlatPosition(group, realChild) <= end
                && getFlatPosition(group, realChild) >= start);
        if (inFlag) {
            // The row view is located by using its flat position as a view id, and the button
            // inside it by the adapter's fixed DOWNLOAD_BUTTON_ID.
            final View downloadButton = listView.findViewById(
                    getFlatPosition(group, realChild)).findViewById(
                    StorePackageListAdapter.DOWNLOAD_BUTTON_ID);
            if (downloadButton != null
                    && downloadButton instanceof DownloadProgressButton) {
                // Downloading: the button goes to state 1 and is disabled. The progress text and
                // colours are drawn only when the bean's progress is not -1, the value
                // DownloadStateListener stores while nothing has been downloaded yet. Example:
                // progress 0.42 shows as 42.
                if (isDownloading) {
                    DownloadProgressButton downloadCircleButton = (DownloadProgressButton) downloadButton;
                    downloadCircleButton.setState(1);
                    if (categories.get(group).getEmojiPackages().get(child)
                            .getDownloadpro() != -1.0F) {
                        downloadCircleButton.setProgress(
                                LocalizedStrings.text.downloading,
                                Math.round(progress * 100.0F));
                        downloadCircleButton.setProgressColor(ThemeResource.getColor(
                                "bqmm_download_button_progress_color",
                                -1));
                        downloadCircleButton.setProgressBackgroundColor(ThemeResource.getColor(
                                "bqmm_download_button_progress_background_color",
                                -1));
                    }
                    downloadButton.setEnabled(false);
                } else if (event.state
                        .equals(DownloadEvent.State.DONE)) {
                    // Done: the button stays disabled and switches to the downloaded label and
                    // colours, with progress reset to 0 and state 0.
                    downloadButton.setEnabled(false);
                    DownloadProgressButton downloadCircleButton = (DownloadProgressButton) downloadButton;
                    downloadCircleButton.setProgress(
                            LocalizedStrings.text.downloadComplete,
                            0.0F);
                    downloadCircleButton.setLabel(
                            LocalizedStrings.text.downloaded);
                    downloadCircleButton.setTextColor(ThemeResource.getColor(
                            "bqmm_download_button_text_color_downloaded",
                            -4408132));
                    downloadCircleButton.setBorderColor(ThemeResource.getColor(
                            "bqmm_download_button_border_color_downloaded",
                            -4408132));
                    downloadButton.setBackgroundColor(ThemeResource.getColor(
                            "bqmm_download_button_background_color_downloaded",
                            -1));
                    downloadCircleButton.setState(0);
                } else if (event.state
                        .equals(DownloadEvent.State.FAIL)) {
                    // Failed: state 0, and the button is enabled again with the plain download
                    // label and colours so it can be pressed again.
                    DownloadProgressButton downloadCircleButton = (DownloadProgressButton) downloadButton;
                    downloadCircleButton.setState(0);
                    downloadButton.setEnabled(true);
                    downloadCircleButton.setLabel(
                            LocalizedStrings.text.download);
                    downloadCircleButton.setTextColor(ThemeResource.getColor(
                            "bqmm_download_button_text_color_download",
                            -15022369));
                    downloadCircleButton.setBorderColor(ThemeResource.getColor(
                            "bqmm_download_button_border_color_download",
                            -4408132));
                    downloadButton.setBackgroundColor(ThemeResource.getColor(
                            "bqmm_download_button_background_color_download",
                            -1));
                }
            }
        }
    }

    /**
     * Linear search over all categories for the package with the given guid. Returns the first
     * match as "group@child", for example "1@4", or null when no package has that guid.
     */
    private String findPackagePosition(String packageId) {
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).getEmojiPackages().size(); j++) {
                if (categories.get(i).getEmojiPackages().get(j).getGuid()
                        .equals(packageId)) {
                    return i + "@" + j;
                }
            }
        }
        return null;
    }

    /**
     * Maps a group and child index to a flat row position in the list. Each group before the
     * target adds one row for its header plus its child count. Example: group 1, child 3, with 5
     * children in group 0, gives 2 + 1 + 5 + 3 = 11. Returns -1 if the adapter reports -1 children
     * for any earlier group.
     */
    private int getFlatPosition(int group, int child) {
        // offset for the rows in front of the first group
        int resultSize = 2;
        for (int i = 0; i < group; i++) {
            resultSize++;
            if (listAdapter.getChildrenCount(i) == -1) {
                return -1;
            }
            resultSize += listAdapter.getChildrenCount(i);
        }
        resultSize += child;
        return resultSize;
    }

    @Override
    public void setRootView() {
        // The layout builder leaves a name-to-id map as the root view's tag, which initWidget
        // reads to find child views.
        rootView = StoreLayouts.createStoreListView(this);
        setContentView(rootView);
        MainThread.handler.postDelayed(new EmptyRunnable(this), 1000L);
    }

    @Override
    public void initExtras() {
        super.initExtras();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Views are found through id maps kept as view tags: the root map gives the ids of the
        // title view and the list, and the title view's own tag gives the ids of its buttons.
        final Map<String, Integer> idMap = (Map<String, Integer>) rootView
                .getTag();
        final Map<String, Integer> titleTag = (Map<String, Integer>) findViewById(
                idMap.get("storeListViewTitleView")).getTag();
        LinearLayout backButton = (LinearLayout) rootView.findViewById(titleTag
                .get("titleViewButtonBack"));
        backButton.setClickable(true);
        ImageView titleAddBtn = (ImageView) rootView.findViewById(titleTag
                .get("titleViewImageViewAdd"));
        titleAddBtn.setClickable(true);
        TextView titleText = (TextView) rootView.findViewById(titleTag
                .get("titleViewTextViewText"));
        listView = (ExpandableListView) rootView.findViewById(idMap
                .get("storeListExpandableListView"));
        failedLayout = (LoadFailedLayout) rootView.findViewById(idMap
                .get("storeListFailedlLoadLayout"));
        emptyLayout = (EmptyLayout) rootView.findViewById(idMap
                .get("storeListEmptyLayout"));
        backButton.setOnClickListener(new ShopBackListener(this));
        titleAddBtn.setOnClickListener(new ShopSettingListener(this));
        titleAddBtn.setVisibility(View.VISIBLE);
        titleText.setText(LocalizedStrings.text.shopPageTitleText);
        failedLayout.retryButton.setOnClickListener(new ShopRetryListener(this));
        // A transparent divider and selector remove the list separators and the pressed highlight.
        listView.setDivider(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        listView.setSelector(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        // The carousel is added as a list header and the logo as a footer here, before
        // markDownloadStates sets the adapter.
        View pageBannerView = StoreLayouts.createBannerView(this);
        final Map<String, Integer> bannerTag = (Map<String, Integer>) pageBannerView
                .getTag();
        listView.addHeaderView(pageBannerView);
        RelativeLayout footerLayout = new RelativeLayout(this);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The footer image is 106 x 14 dp, centred, with 10 dp above and below it.
        int width = ScreenUtil.dpToPx(106.0F);
        int height = ScreenUtil.dpToPx(14.0F);
        int margin = ScreenUtil.dpToPx(10.0F);
        ImageView footerImage = new ImageView(this);
        footerImage.setImageDrawable(ResourceLoader.getDrawable(this,
                "dt_icon_shop_footer.png"));
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                width, height);
        para.alignWithParent = true;
        para.topMargin = margin;
        para.bottomMargin = margin;
        para.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerImage.setLayoutParams(para);
        footerLayout.addView(footerImage);
        listView.addFooterView(footerLayout);
        bannerErrorView = (ImageView) pageBannerView.findViewById(bannerTag
                .get("bannerImageViewError"));
        bannerPager = (ViewPager) pageBannerView
                .findViewById(bannerTag.get("bannerViewPager"));
        pointsGroup = (RadioGroup) pageBannerView.findViewById(bannerTag
                .get("bannerRadioGroupPoints"));
        listView.setOnChildClickListener(this);
        // Called last, after every view field used by the load callbacks has been assigned.
        loadData();
    }

    /**
     * Builds the carousel pages and their dots in this order: each promotion banner, then one page
     * per emoji package banner, then the ad page. The ad page is added only when there are no
     * promotion banners and both ad parameters are non-null, and it is inserted at
     * bannerInfo.position - 1. The method then installs the pager adapter, the click listeners and
     * the page listener, and queues the first auto-slide message.
     */
    private void setupBanners(MessageItem bannerInfo, AdResult bannerSlot,
                              List<EmojiPackage> EmojiPackages) {
        // Activity.isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }

        // Clears the dot list before refilling it; the first dot created is the one checked.
        pointButtons.clear();
        ArrayList<ImageView> images = new ArrayList<ImageView>();
        boolean isFirst = true;
        int params_min;
        int params_margin;
        params_min = Dimens.bannerPointSize;
        params_margin = DensityUtil.dpToPx(this, 10.0F);
        // Every dot uses the same square size from Dimens, with a 10 dp left margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(params_min,
                params_min);
        params.leftMargin = params_margin;
        int adPos = -1;
        // add banners
        if (banners != null) {
            bannerUrls = new String[banners.length];
            for (int i = 0; i < banners.length; i++) {
                BannerItem banner = banners[i];
                BannerOpenSucRunnable onSuccessListener = null;
                BannerOpenFailRunnable onFailedNextListener = null;
                // A banner with a response gets a tracked jump URL from ActionDispatcher, plus
                // success and failure runnables for its image load. Without a response, both
                // listeners stay null and its bannerUrls entry stays null.
                if (banner.response != null) {
                    String id = banners[i].response.id;
                    final String jumpUrl = ActionDispatcher.trackOpen(id,
                            "shop_banner", null, null);
                    bannerUrls[i] = jumpUrl;
                    onSuccessListener = new BannerOpenSucRunnable(this, id,
                            jumpUrl);
                    onFailedNextListener = new BannerOpenFailRunnable(this, id,
                            jumpUrl);
                }

                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                // A banner without an image still gets a page and a dot; only the image load is
                // skipped.
                if (banner.image != null) {
                    ImageLoader.with(iv).placeholder("bqmm_ui_image_bg")
                            .onSuccess(onSuccessListener).onFailure(onFailedNextListener)
                            .load(banner.image.url);
                }
                images.add(iv);

                RadioButton rb = new RadioButton(this);
                rb.setBackgroundDrawable(Drawables.getPointDrawable());
                rb.setButtonDrawable(Drawables.getPointDrawable());
                pointsGroup.addView(rb, params);
                if (isFirst) {
                    rb.setChecked(true);
                    isFirst = false;
                }
                pointButtons.add(rb);
            }
        }

        // add emoji packages
        this.bannerPackages = EmojiPackages;
        // bannerPackages keeps this list so setBannerClickListeners can map a page back to its
        // package.
        String[] bannerList = new String[EmojiPackages.size()];
        for (int i = 0; i < EmojiPackages.size(); i++) {
            bannerList[i] = EmojiPackages.get(i).getBanner();
        }
        for (int i = 0; i < EmojiPackages.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.with(iv).placeholder("bqmm_ui_image_bg")
                    .load(bannerList[i]);
            images.add(iv);

            RadioButton rb = new RadioButton(this.activity);
            rb.setBackgroundDrawable(Drawables.getPointDrawable());
            rb.setButtonDrawable(Drawables.getPointDrawable());
            pointsGroup.addView(rb, params);
            if (isFirst) {
                rb.setChecked(true);
                isFirst = false;
            }
            pointButtons.add(rb);
        }

        // add ad
        if (banners == null && bannerInfo != null && bannerSlot != null) {
            // The ad page's image load reports success to BannerAdCallback, together with the
            // placement info and the slot.
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.with(iv).placeholder("bqmm_ui_image_bg")
                    .onSuccess(new BannerAdCallback(this, bannerInfo, bannerSlot))
                    .load(bannerSlot.imageUrl);
            // The value returned by insertAt is kept as adPos, the page index of the ad, and is
            // used to shift package indexes in setBannerClickListeners. Example: position 2 asks
            // for index 1.
            adPos = ListUtils.insertAt(bannerInfo.position - 1, images, iv);

            RadioButton rb = new RadioButton(this);
            rb.setBackgroundDrawable(Drawables.getPointDrawable());
            rb.setButtonDrawable(Drawables.getPointDrawable());
            pointsGroup.addView(rb, params);
            if (isFirst) {
                rb.setChecked(true);
                isFirst = false;
            }
            pointButtons.add(rb);
        }

        // banners adapter
        bannerPager.setAdapter(new ImagePagerAdapter(images));
        // The pager starts on page 0; the delayed message 0 sent below starts auto-sliding after
        // four seconds.
        bannerPager.setCurrentItem(0);

        // banners listener
        setBannerClickListeners(bannerInfo, bannerSlot, adPos, images);

        // PageChangeListener maps each selected page to its dot and restarts the auto-scroll
        // executor after drags.
        bannerPager.setOnPageChangeListener(new PageChangeListener(images));
        // start auto slide
        scrollHandler.sendEmptyMessageDelayed(0, 4000L);
    }

    /**
     * Gives every carousel page a BannerClickListener, with dataPos telling what the page shows:
     * -1 for a promotion banner (with its item and jump URL), -2 for the ad, or an index into
     * bannerPackages. With two promotion banners and five pages, pages 0 and 1 get -1 and pages 2
     * to 4 get 0 to 2. With the ad at adPos 1 and four pages, pages 0 to 3 get 0, -2, 1 and 2.
     */
    private void setBannerClickListeners(MessageItem bannerInfo,
                                         AdResult bannerSlot, int adPos, ArrayList<ImageView> images) {
        for (int i = 0; i < images.size(); i++) {
            // index into the emoji packages; -1 marks a promotion banner, -2 the ad
            int dataPos;
            String openUrl = null;
            EmojiPackage emoji = null;
            BannerItem p = null;
            if (banners != null) {
                if (i < banners.length) {
                    p = banners[i];
                    openUrl = bannerUrls[i];
                    dataPos = -1;
                } else {
                    dataPos = i - banners.length;
                }
            } else if (bannerInfo != null && bannerSlot != null) {
                if (i == adPos) {
                    dataPos = -2;
                } else if (i < adPos) {
                    dataPos = i;
                } else {
                    dataPos = i - 1;
                }
            } else {
                // With no banners and no ad, pages and packages line up one to one.
                dataPos = i;
            }
            // emoji is set only for package pages; the other kinds pass null.
            if (dataPos >= 0) {
                emoji = bannerPackages.get(dataPos);
            }

            images.get(i).setOnClickListener(
                    new BannerClickListener(this, dataPos, bannerSlot,
                            bannerInfo, p, openUrl, emoji));
        }
    }

    private void loadData() {
        reloadAll();
    }

    /**
     * Resets the dots and categories, then starts the banner and category requests. The banner
     * request also starts either the ad requests or the reset runnable.
     */
    final void reloadAll() {
        pointButtons.clear();
        categories.clear();
        requestBanners();
        requestPackageList();
    }

    /**
     * Can be called after each request. Only when remainingAdLoaded, bannerDataLoaded,
     * bannerAdLoaded, hotAdLoaded and storeDataLoaded are all true does it register for store
     * changes, start refreshData and report success. It then hides the failed and empty layouts,
     * builds the carousel from adBannerInfo (which must be set by then), clears initialLoadPending
     * and opens the page-time span.
     */
    final void tryFinishLoading() {
        if (remainingAdLoaded && bannerDataLoaded && bannerAdLoaded && hotAdLoaded
                && storeDataLoaded) {
            EmojiPackageStore.getInstance().addObserver(this);
            refreshData();
            reportLoadResult(true);
            failedLayout.setVisibility(View.GONE);
            setupBanners(bannerInfo, bannerSlot,
                    adBannerInfo.getEmojiPackages());
            emptyLayout.hide();
            initialLoadPending = false;
            StoreController
                    .queueTrackPageStart(EventAction.visitTimeOnShopPage
                            .toString());
        }
    }

    /**
     * Starts the index request for banner data, then reads the promotion bannerPage. If that page
     * yields items, they are used instead of the three ad requests and ResetStateRunnable is
     * posted to the UI handler; otherwise the carousel, hot-list and remaining-list ads are
     * requested. banners keeps its previous value when the config or the page is missing.
     */
    private void requestBanners() {
        IndexRequest indexRequest = new IndexRequest();
        indexRequest.request("index", new BannerLoadCallback(this));

        PromotionConfig promotionConfig = PromotionManager.getConfig();
        if (promotionConfig != null) {
            PromotionPage bannerPageConfig = promotionConfig
                    .getPage("bannerPage");
            if (bannerPageConfig != null) {
                banners = bannerPageConfig.items;
            }
        }
        if (banners == null) {
            SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.STORE_BANNER,
                    new BannerAdListener(this));
            SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.STORE_LIST_HOT,
                    new HotListAdListener(this));
            SdkCore.dispatchAdRequest(ImageOptions.ImageSpec.STORE_LIST_REMAINING,
                    new RemainingListAdListener(this));
        } else {
            MainThread.uiHandler.post(new ResetStateRunnable(this));
        }
    }

    private void requestPackageList() {
        CategoryRequest request = new CategoryRequest();
        // The category callback is created in UI thread mode.
        request.request(new CategoryCallback(this, AsyncCallback.ThreadMode.UI));
    }

    /**
     * Queues either the success or the failure shop-load event with StoreController.
     */
    void reportLoadResult(boolean success) {
        EventAction action;
        if (success) {
            action = EventAction.loadShopPageSuccess;
        } else {
            action = EventAction.loadShopPageFail;
        }
        StoreController.queueTrackEvent(action.toString());
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Each refresh starts a new thread running ResultPostRunnable.
     */
    private void startLoadThread() {
        new Thread(new ResultPostRunnable(this)).start();
    }

    private void refreshData() {
        startLoadThread();
    }

    /**
     * Sets each package's downstate from the current download state, then builds the list rows on
     * the first call or just notifies the adapter on later calls. The values written here and by
     * DownloadStateListener are "0" not downloaded, "2" downloading and "1" downloaded.
     */
    void markDownloadStates(List<String> downloadedPackages) {
        for (int i = 0; i < categories.size(); i++) {
            PackageCategoryBean tg = categories.get(i);

            for (int k = 0; k < tg.getEmojiPackages().size(); k++) {
                EmojiPackage t = tg.getEmojiPackages().get(k);
                // A package keeps "2" only if it already had it; every other state is reset to "0"
                // first.
                if (t.getDownstate() == null
                        || !t.getDownstate().equals("2")) {
                    tg.getEmojiPackages().get(k).setDownstate("0");
                }
                // DownloadManager reporting "downloading" forces "2", and being in the downloaded
                // list then overrides it with "1". Example: a package that is in both ends as "1".
                String downloadingState = DownloadManager.getInstance()
                        .getDownloadState(t.getGuid());
                if (downloadingState != null
                        && downloadingState.equals("downloading")) {
                    t.setDownstate("2");
                }

                if (downloadedPackages.contains(t.getGuid())) {
                    t.setDownstate("1");
                }
            }
        }

        // groupedItems and the adapter are built only once per activity; later calls keep the row
        // layout and only notify.
        if (listAdapter == null) {
            groupedItems = new ArrayList<List<StoreResult>>();
            for (int i = 0; i < categories.size(); i++) {
                List<StoreResult> sub = new ArrayList<StoreResult>();
                groupedItems.add(sub);
                PackageCategoryBean tg = categories.get(i);
                for (int j = 0; j < tg.getEmojiPackages().size(); j++) {
                    // code j records the package's index within its category, so a row still finds
                    // its package after insertions shift it.
                    sub.add(new StoreResult(Integer.valueOf(j)));
                }
            }

            PromotionPage pageConfig = null;
            if (PromotionManager.getConfig() != null) {
                pageConfig = PromotionManager.getConfig().getPage(
                        "innerStorePage");
            }
            boolean hasHot = false;
            boolean hasRemaining = false;

            // insert promoted store items
            if (pageConfig != null) {
                ArrayList<StoreItem> storeItems = pageConfig
                        .getStores(DTStorePackageListActivity.this);
                // Promoted store items are inserted walking from last to first. "hot" items go
                // into group 0 and any other category into group 1; items for a group that does
                // not exist are dropped.
                for (int i = storeItems.size() - 1; i >= 0; i--) {
                    StoreItem storeItem = storeItems.get(i);
                    int groupIndex;
                    if (TextUtils.equals(storeItem.category, "hot")) {
                        groupIndex = 0;
                        hasHot = true;
                    } else {
                        groupIndex = 1;
                        hasRemaining = true;
                    }
                    if (groupIndex < groupedItems.size()) {
                        List<StoreResult> sub = groupedItems.get(groupIndex);
                        int position;
                        // sortIndex is 1-based and clamped. With 5 rows, a sortIndex of 0 or less
                        // inserts at 0, 3 inserts at index 2, and 9 appends at index 5.
                        if (storeItem.sortIndex <= 0) {
                            position = 0;
                        } else if (storeItem.sortIndex <= sub.size()) {
                            position = storeItem.sortIndex - 1;
                        } else {
                            position = sub.size();
                        }
                        sub.add(position, new StoreResult(storeItem));
                    }
                }
            }

            // insert hot banner info into hot section
            if (!hasHot && groupedItems.size() > 0 && hotSlot != null
                    && hotBannerInfo != null) {
                // The hot ad is added only when no promoted item went into group 0 and both the ad
                // info and the slot exist; its 1-based position becomes the insert index.
                List<StoreResult> sub = groupedItems.get(0);
                int requestPos = hotBannerInfo.position - 1;
                StoreResult bannerResult = new StoreResult(hotBannerInfo,
                        hotSlot);
                ListUtils.insertAt(requestPos, sub, bannerResult);
            }

            // insert remaining banner info into remaining section
            if (!hasRemaining && groupedItems.size() > 1 && remainingSlot != null
                    && remainingBannerInfo != null) {
                // The remaining ad follows the same rule in group 1.
                List<StoreResult> sub = groupedItems.get(1);
                int requestPos = remainingBannerInfo.position - 1;
                StoreResult bannerResult = new StoreResult(remainingBannerInfo,
                        remainingSlot);
                ListUtils.insertAt(requestPos, sub, bannerResult);
            }

            listAdapter = new StorePackageListAdapter(
                    this, categories, groupedItems);
            listView.setAdapter(listAdapter);

            // Every group is expanded so all rows show without tapping the headers.
            for (int i = 0; i < categories.size(); i++) {
                listView.expandGroup(i);
            }
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the guid of each package EmojiPackageStore reports as downloaded, in the store's
     * order, for the contains checks in markDownloadStates.
     */
    final List<String> getDownloadedGuids() {
        List<EmojiPackage> downloadedPackageList = EmojiPackageStore.getInstance().getDownloadedPackages();
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < downloadedPackageList.size(); i++) {
            result.add(downloadedPackageList.get(i).getGuid());
        }
        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After onStop has shut the previous executor down, a new one restarts auto-scroll after
        // four seconds and then every four seconds.
        if (this.scrollHandler != null) {
            autoScrollExecutor = Executors
                    .newSingleThreadScheduledExecutor();
            autoScrollExecutor.scheduleAtFixedRate(new AutoScrollTask(this), 4L,
                    4L, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the executor thread and posts an empty message to scrollHandler on each tick. The
     * weak reference lets the activity be collected while the executor still holds the task.
     */
    private static class AutoScrollTask implements Runnable {
        private WeakReference<DTStorePackageListActivity> activityRef;
        public AutoScrollTask(DTStorePackageListActivity activity) {
            activityRef = new WeakReference<DTStorePackageListActivity>(activity);
        }
        @Override
        public void run() {
            // Does nothing once the activity has been collected.
            if (activityRef.get() != null) {
                synchronized (activityRef.get().bannerPager) {
                    activityRef.get().scrollHandler.obtainMessage()
                            .sendToTarget();
                }
            }
        }

    }

    /**
     * Receives DownloadManager events, finds the package's group and child index by guid, updates
     * the package bean's progress and downstate, and repaints its row's button. An event is
     * dropped when the activity is gone, when the adapter does not exist yet, or when no loaded
     * package matches.
     */
    private static class DownloadStateListener extends DownloadListener {

        WeakReference<DTStorePackageListActivity> activityRef = null;

        DownloadStateListener(DTStorePackageListActivity activity) {
            activityRef = new WeakReference<DTStorePackageListActivity>(activity);
        }

        @Override
        public void onEvent(DownloadEvent event) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            DTStorePackageListActivity activity = activityRef.get();

            if (activity.listAdapter == null) {
                return;
            }

            String selector = activity.findPackagePosition(event
                    .getPackage().getGuid());
            if (selector == null) {
                return;
            }
            // The "group@child" string from findPackagePosition is split back into its two
            // indexes.
            int group = Integer.valueOf(selector.split("@")[0]);
            int child = Integer.valueOf(selector.split("@")[1]);
            if (event.state
                    .equals(DownloadEvent.State.DOWNLOADING)) {
                float progress = event.getDownloaded()
                        / event.getTotal();
                // A downloaded amount of zero is stored as -1, which updateDownloadButton treats
                // as no progress to draw.
                if (event.getDownloaded() == 0.0F) {
                    progress = -1.0F;
                }
                activity.categories.get(group).getEmojiPackages().get(child)
                        .setDownloadpro(progress);
                activity.categories.get(group).getEmojiPackages().get(child)
                        .setDownstate("2");
                activity.updateDownloadButton(group, child, event, true,
                        progress);
            } else if (event.state
                    .equals(DownloadEvent.State.DONE)) {
                // Done and failed both reset progress to -1; done marks the package "1" and
                // failure marks it "0".
                activity.categories.get(group).getEmojiPackages().get(child)
                        .setDownstate("1");
                activity.categories.get(group).getEmojiPackages().get(child)
                        .setDownloadpro(-1.0F);
                activity.updateDownloadButton(group, child, event, false, -1.0F);
            } else if (event.state
                    .equals(DownloadEvent.State.FAIL)) {
                activity.categories.get(group).getEmojiPackages().get(child)
                        .setDownstate("0");
                activity.categories.get(group).getEmojiPackages().get(child)
                        .setDownloadpro(-1.0F);
                activity.updateDownloadButton(group, child, event, false, -1.0F);
            }
        }
    }

    EmojiPackageStore storeListDialog;

    EmptyLayout emptyLayout;
    ImageView bannerErrorView;
    ViewPager bannerPager;
    LoadFailedLayout failedLayout;
    private RadioGroup pointsGroup;
    /**
     * Real index of the page last selected, as computed by PageChangeListener.
     */
    private int currentPage;
    /**
     * Receives the carousel auto-slide messages; message 0 is the one setupBanners sends delayed
     * and a drag removes.
     */
    Handler scrollHandler = new PackageListHandler(this);
    private List<EmojiPackage> bannerPackages;

    /**
     * Pages over a fixed list of ImageViews. With more than two images the count is
     * Integer.MAX_VALUE and positions wrap modulo the list size, giving an endless carousel; with
     * one or two images the count is the real size; with none it is 0.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private ArrayList<ImageView> images;

        public ImagePagerAdapter(ArrayList<ImageView> images) {
            this.images = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position % size maps the large virtual position onto an image.
            android.view.View v = this.images.get(position % images.size());
            ViewParent viewParent = v.getParent();
            // A view can have only one parent, so an image still attached elsewhere is detached
            // before it is added. Because positions wrap, the same ImageView can be requested for
            // more than one position.
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((android.view.View) object);
        }

        @Override
        public int getCount() {
            if (images.size() != 1 && images.size() != 2) {
                if (images.size() > 2) {
                    return Integer.MAX_VALUE;
                }
            } else {
                return images.size();
            }
            return 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // With a single image there is nothing to scroll, so the auto-scroll executor is shut
            // down.
            if (images.size() == 1) {
                autoScrollExecutor.shutdown();
            }
            if (images != null && images.size() > 0) {
                position = position % images.size();
            }
            // Handles negative positions, which % leaves negative: -1 with 3 images becomes 2.
            if (position < 0) {
                position = position + images.size();
            }
            ImageView view = images.get(position);

            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(view);

            }
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key object is its ImageView itself.
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private ArrayList<ImageView> images;

        public PageChangeListener(ArrayList<ImageView> images) {
            this.images = images;
        }

        /**
         * Maps the virtual page to its real index, checks the matching dot and records the index
         * in currentPage. Example: with 3 images, position 7 selects page 1.
         */
        @Override
        public void onPageSelected(int pos) {
            int page = pos % images.size();
            pointButtons.get(page).setChecked(true);
            currentPage = page;
        }

        @Override
        public void onPageScrolled(int pos, float x, int y) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a drag starts, the executor is stopped, the pending message 0 is dropped and a
            // restart is marked as owed; the next idle state then starts a fresh four-second
            // executor. Because autoScrollEnabled starts true, the first idle state also starts
            // one.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (autoScrollEnabled) {
                        autoScrollEnabled = false;
                        autoScrollExecutor = Executors
                                .newSingleThreadScheduledExecutor();
                        autoScrollExecutor.scheduleAtFixedRate(
                                new AutoScrollTask(DTStorePackageListActivity.this), 4L, 4L,
                                TimeUnit.SECONDS);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    autoScrollEnabled = true;
                    if (autoScrollExecutor != null) {
                        autoScrollExecutor.shutdown();
                        scrollHandler.removeMessages(0);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Guards loadRunnable so StoreOpenRunnable runs at most once per activity instance, on the
     * first triggerLoad call.
     */
    private boolean loadStarted = false;
    private Runnable loadRunnable = new StoreOpenRunnable(this);

    public void triggerLoad() {
        if (!loadStarted) {
            loadStarted = true;
            loadRunnable.run();
        }
    }

    @Override
    protected void onResume() {
        // Download events are received only while the activity is in the foreground. Page-time
        // tracking restarts here only once the first load has completed.
        super.onResume();
        DownloadManager.getInstance().addListener(downloadListener);
        if (!initialLoadPending) {
            StoreController.queueTrackPageStart(EventAction.visitTimeOnShopPage.toString());
        }
    }

    @Override
    protected void onPause() {
        // Stops download updates and ends the page-time span opened in onResume or
        // tryFinishLoading.
        super.onPause();
        DownloadManager.getInstance().removeListener(downloadListener);
        StoreController.queueTrackPageEnd(EventAction.visitTimeOnShopPage.toString());
    }

    @Override
    protected void onDestroy() {
        // Undoes the observer registration made in tryFinishLoading.
        EmojiPackageStore.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Stops auto-scroll while the activity is not visible; onRestart creates a new executor.
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdown();
        }
        super.onStop();
    }

    /**
     * Opens the detail page for package rows only. Rows with a null code are inserted promotion or
     * ad rows and are ignored. For any other row, the code indexes the category's packages, and
     * that package is passed as the serializable extra "EmojiPackages". Returns false in both
     * cases.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view,
                                int groupPosition, int childPosition, long id) {
        Intent intent = new Intent(this, DTStorePackageDetailActivity.class);
        Bundle bundle = new Bundle();
        StoreResult row = groupedItems.get(groupPosition).get(childPosition);
        if (row.code == null) {
            return false;
        }
        bundle.putSerializable("EmojiPackages", categories.get(groupPosition).getEmojiPackages().get(row.code.intValue()));
        intent.putExtras(bundle);
        startPage(this, intent);
        return false;
    }

}
