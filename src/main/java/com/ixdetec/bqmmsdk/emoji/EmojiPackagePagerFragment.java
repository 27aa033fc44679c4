/*
 * Builds a swipeable set of pages that mixes emoji package pages with recommendation cells. Each
 * package page shows a picture, a name and a download button. Each recommendation cell is inserted
 * at the position its data asks for. When initData runs, populatePackages reads packages and
 * recommendList, so setPackages and setRecommendList must be called before then. pageViews is the
 * one list that the adapter, the page indicator and every click listener read and change. A
 * download listener, held weakly and registered only between onResume and onPause, maps each
 * event's package guid to a package index and a page index and restyles that page's button. The
 * visible cell's tracker is started only after onSuccess has set adShown.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnezo.ads.provider.AdResult;
import com.valnezo.core.model.data.TabItem;
import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.core.net.model.ad.MessageItem;
import com.valnezo.base.util.ListUtils;
import com.valnezo.sdk.image.DensityUtil;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.store.collection.model.ResultHolder;
import com.valnezo.store.collection.ui.EmojiPagerLayout;
import com.valnezo.store.keyboard.collection.PageIndicatorView;
import com.valnezo.store.listener.StoreCallback;
import com.ixdetec.baseframe.ui.BaseFragment;
import com.ixdetec.bqmmsdk.adapter.TabPagerAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.download.event.DownloadEvent;
import com.ixdetec.bqmmsdk.download.event.DownloadListener;
import com.ixdetec.bqmmsdk.res.ItemViewFactory;
import com.ixdetec.bqmmsdk.ui.ResourceDrawableLoader;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.widget.EmojiCellView;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * As a StoreCallback, getKey returns null, and onSuccess and onError switch the adShown flag that
 * decides whether trackers start.
 */
public class EmojiPackagePagerFragment extends BaseFragment
        implements StoreCallback {

    /**
     * Listens to package download events and updates the download button
     * of the matching package page.
     */
    private static class DownloadStateListener extends DownloadListener {
        /**
         * The weak reference means this listener, while registered with the download manager, does
         * not keep the fragment from being collected; once it is collected, events are ignored.
         */
        WeakReference<EmojiPackagePagerFragment> ownerRef;

        DownloadStateListener(EmojiPackagePagerFragment owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(final DownloadEvent evt) {
            // handles different events from the package downloader. attempts to retrieve and
            // update the download button for the target package.
            if (ownerRef != null && ownerRef.get() != null) {
                EmojiPackagePagerFragment owner = ownerRef.get();

                // Index 0 is a position in packages and index 1 is a position in pageViews; if
                // either is -1, the event has no page to update and is dropped.
                int[] position = owner.findPackagePositions(evt.getPackage().getGuid());
                if (position[0] == -1 || position[1] == -1) {
                    // can't find the download button for the emoji package of interest.
                    return;
                }

                // Download states used across this code: "0" means offer a download, "1" means
                // downloaded and "2" means in progress; downloadpro is a fraction from 0 to 1, or
                // -1 when no progress is known.
                if (evt.state.equals(DownloadEvent.State.DOWNLOADING)) {
                    // the package is in the process of being downloaded
                    float readRatio = (evt.getDownloaded() / evt.getTotal());
                    // Progress is stored on the package as well as drawn, because populatePackages
                    // reads downloadpro; for example, 0.25 is later drawn as Math.round(100 *
                    // 0.25) = 25.
                    owner.packages.get(position[0]).setDownloadpro(readRatio);
                    owner.packages.get(position[0]).setDownstate("2");
                    owner.updateDownloadState(position[1], evt, true, readRatio);
                } else if (evt.state.equals(DownloadEvent.State.DONE)) {
                    // the package has been downloaded
                    owner.packages.get(position[0]).setDownstate("1");
                    // Resetting progress to -1 means a rebuilt page shows no stale percentage for
                    // a finished package.
                    owner.packages.get(position[0]).setDownloadpro(-1f);
                    owner.updateDownloadState(position[1], evt, false, -1);
                } else if (evt.state.equals(DownloadEvent.State.FAIL)) {
                    // failed to download the package
                    owner.packages.get(position[0]).setDownstate("0");
                    // Going back to "0" makes a rebuilt page offer the download again after a
                    // failure.
                    owner.packages.get(position[0]).setDownloadpro(-1f);
                    owner.updateDownloadState(position[1], evt, false, -1);
                }
            }
        }
    }

    /**
     * A pager adapter to manage paged recommend image content.
     */
    private class RecommendPagerAdapter extends PagerAdapter {
        /**
         * The list given here is the fragment's own pageViews instance, so the listeners' inserts
         * and removals appear once notifyDataSetChanged is called.
         */
        private List<View> pageViews;

        RecommendPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            // gets the current count of pages maintained by the adapter
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // detaches a page from the pager view
            container.removeView((View) object);
        }

        /**
         * Returning the page's current index keeps surviving pages after notifyDataSetChanged; a
         * removed view gets POSITION_NONE, so the pager destroys it.
         */
        @Override
        public int getItemPosition(Object object) {
            // gets the position for a given page
            View view = (View) object;
            int position = this.pageViews.indexOf(view);
            if (position >= 0) {
                return position;
            } else {
                return POSITION_NONE;
            }
        }

        /**
         * Pages are built in advance by populatePackages, so this only attaches the existing view
         * at that index.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // instantiates a page, attaches it to the pager view and
            // returns it to the caller
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // checks if the specified object represents a given page
            return view == object;
        }

    }

    /**
     * The i-th package here matches the i-th page in pageViews that is not an EmojiCellView;
     * findPackagePositions depends on this ordering.
     */
    List<EmojiPackage> packages = new ArrayList<>();
    /**
     * The same instance is added in onResume and removed in onPause, so removeListener can match
     * it.
     */
    private DownloadStateListener listener = new DownloadStateListener(this);
    private ViewPager pager;
    private View rootView;
    PageIndicatorView emojiView;
    /**
     * Each entry is either item-based (item set) or template-based (template plus imageSource);
     * the close listeners find and remove their entry by reference identity.
     */
    ArrayList<ResultHolder> recommendList;
    /**
     * Package pages appear in package order, with recommendation cells (EmojiCellView) inserted
     * between them.
     */
    List<View> pageViews = new ArrayList<>();
    TabPagerAdapter callback;
    Context context;
    /**
     * Holds the index last set by scrollToFirst or scrollToLast, so a scroll to the same index can
     * skip setCurrentItem.
     */
    int currentPage = 0;

    public void setRecommendList(ArrayList<ResultHolder> recommendList) {
        this.recommendList = recommendList;
    }

    public void setCallback(TabPagerAdapter callback) {
        this.callback = callback;
    }

    /**
     * Because rootView is cached, a second call returns the same layout, with pager and emojiView
     * already bound.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the fragment layout ui view (if needed)
        if (rootView != null) {
            return rootView;
        }

        // creates the main fragment view
        context = getActivity();
        EmojiPagerLayout layout = new EmojiPagerLayout(context);
        this.pager = layout.pager;
        this.emojiView = layout.emojiView;
        rootView = layout;
        return layout;
    }

    /**
     * Until onSuccess sets this flag, selecting a recommendation cell only records its tracker and
     * does not start it.
     */
    boolean adShown = false;

    @Override
    protected void initData() {
        super.initData();
        populatePackages(packages);
    }

    @Override
    public void onResume() {
        super.onResume();

        // sign up to any changes to package downloads
        DownloadManager.getInstance().addListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();

        // remove any subscriptions to package downloads.
        DownloadManager.getInstance().removeListener(listener);
    }

    /**
     * The steps run in this order: first one page per package, then the recommendation cells
     * inserted among those pages, then the adapter, the page listener and the first selection. The
     * parameter hides the field of the same name.
     */
    private void populatePackages(List<EmojiPackage> packages) {
        // initializes (populates) the emoji packages themselves.
        emojiView.setCurrentIndex(0);

        int tabSize = packages.size();
        // This padding of 14 dp is applied on all sides of each recommendation cell.
        int padding = DensityUtil.dpToPx(getContext(), 14);

        // build the package pages
        for (int i = 0; i < tabSize; i++) {
            // creates the page view for a package
            View packagePage = ItemViewFactory.createRecommendItem(context);

            // gets the package for this page
            EmojiPackage emojiPackage = packages.get(i);

            // The factory keeps a map from name to view id in the page's tag; each of the three
            // keys must be present, or unboxing the null id throws.
            Map<String, Integer> viewIds = (Map<String, Integer>) packagePage.getTag();
            ImageView imageView = (ImageView) packagePage.findViewById(viewIds.get("recommendImageView"));
            TextView textView = (TextView) packagePage.findViewById(viewIds.get("recommendTextViewName"));
            DownloadProgressButton downloadButton = (DownloadProgressButton)
                    packagePage.findViewById(viewIds.get("recommendButtonDownLoad"));

            // isDestroyed exists only from API level 17; if it is true, the method returns before
            // any adapter or indicator count is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
            // If the picture fails to load, the bundled failure drawable is shown.
            ImageLoader.with(imageView)
                    .error(ResourceDrawableLoader.loadDrawable("bqmm_failload.png", context))
                    .load(emojiPackage.getRecommend_pic());

            // updates the package information in the page element
            textView.setText(emojiPackage.getName());

            // downState must not be null; a value other than "0" or "2", such as "1", leaves the
            // button as the factory built it.
            String downState = emojiPackage.getDownstate();
            if (downState.equals("0")) {
                downloadButton.setEnabled(true);
                downloadButton.setState(0);

                downloadButton.reset();
                downloadButton.setLabel(LocalizedStrings.text.download);
                downloadButton.setTextColor(
                        ThemeResource.getColor("bqmm_download_button_text_color_download", 0xff1ac6df));
                downloadButton.setBorderColor(
                        ThemeResource.getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
                downloadButton.setBackgroundColor(
                        ThemeResource.getColor("bqmm_download_button_background_color_download", 0xffffffff));
            } else if (downState.equals("2")) {
                downloadButton.setState(1);
                downloadButton.setEnabled(false);

                // A value of -1 shows only the downloading label; otherwise a fraction such as 0.4
                // is drawn as progress 40.
                if (emojiPackage.getDownloadpro() == -1) {
                    downloadButton.setLabel(LocalizedStrings.text.downloading);
                } else {
                    downloadButton.setState(1);
                    downloadButton.setProgress(LocalizedStrings.text.downloading, Math.round(
                                    100 * emojiPackage.getDownloadpro()));
                }
            }
            // The click listener looks up this page by identity in pageViews when clicked, so the
            // recommendation cells inserted later do not break its lookup.
            pageViews.add(packagePage);

            // i is the index into packages, which the listener uses to set the download state; it
            // is not a page index.
            downloadButton.setOnClickListener(new PackageDownloadClickListener(
                    this, emojiPackage, i, packagePage
            ));
        }

        TabItemOpenTracker tracker;
        // The adapter is created before the recommendation loop so the close listeners can keep it
        // and notify it later.
        RecommendPagerAdapter adapter = new RecommendPagerAdapter(pageViews);
        if (recommendList != null) {

            // Entries with neither an item nor both a template and an imageSource are skipped;
            // item entries without imageInfo add no cell.
            for (ResultHolder item : recommendList) {
                if (item.item != null) {
                    TabItem data = item.item;
                    tracker = new TabItemOpenTracker(data, "keyboard_recommend");
                    if (data.imageInfo != null) {
                        EmojiCellView itemView = new EmojiCellView(context);
                        itemView.setPadding(padding, padding, padding, padding);

                        // the 1-based position is clamped into the page list
                        int pos;
                        // Example with 3 package pages: position 2 goes to index 1, in front of
                        // the second package; 0 or a negative value goes to the front; 7 is
                        // appended at index 3.
                        if (data.position <= 0) {
                            pos = 0;
                        } else if (data.position <= pageViews.size()) {
                            pos = data.position - 1;
                        } else {
                            pos = pageViews.size();
                        }
                        pageViews.add(pos, itemView);

                        // Without a link, the cell is still inserted but gets no image, click
                        // handlers or tracker.
                        if (data.item != null && data.item.link != null) {
                            itemView.loadImage(data.imageInfo.imageUrl,
                                    data.imageInfo.width,
                                    data.imageInfo.height,
                                    new RecommendDownloadCallback(
                                            this, tracker));
                            ResponseItem adInfo = data.item;
                            if (adInfo.link != null) {
                                itemView.adImage.setOnClickListener(new RecommendAdClickListener(
                                        this, adInfo, tracker));
                            }

                            // Closing removes this cell from pageViews and its entry from
                            // recommendList, then refreshes this adapter.
                            itemView.closeButton.setOnClickListener(new RecommendCloseListener(
                                    this, itemView, tracker, adInfo, adapter));

                            // The tracker is stored on the cell so onPageSelected can find it from
                            // the page view alone.
                            itemView.setTracker(tracker);
                        }
                    }
                } else if (item.template != null && item.imageSource != null) {
                    MessageItem data = item.template;
                    AdResult source = item.imageSource;
                    String url = source.imageUrl;
                    EmojiCellView itemView = new EmojiCellView(context);
                    itemView.setPadding(padding, padding, padding, padding);

                    // inserts the specified view at a specified position
                    ListUtils.insertAt(data.position - 1, pageViews, itemView);

                    if (url != null) {
                        // Template images are requested at a fixed size of 750 by 300.
                        itemView.loadImage(url, 750, 300,
                                new TabRecommendCallback(this, data, source));
                    }
                    itemView.adImage.setOnClickListener(new TabRecommendClickListener(this, data, source));

                    itemView.closeButton.setOnClickListener(new RecommendRemoveListener(
                            this, itemView, source, adapter));
                }
            }
        }
        // sets the emoji count and updates the pager
        emojiView.setCount(pageViews.size());
        // Setting the adapter does not fire onPageSelected for the first page, so it is called
        // directly at 467 to set the indicator and tracker for page 0.
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        onPageSelected(0);
    }

    /**
     * An index past the end is ignored. A package page clears currentTracker. A cell makes its
     * tracker current, starts it only if adShown, and reports a "show" action with the tracker's
     * start time when the ad has an item.
     */
    void onPageSelected(int position) {
        if (position < pageViews.size()) {
            View child = pageViews.get(position);
            if (child instanceof EmojiCellView) {
                EmojiCellView recommendCell = (EmojiCellView)child;
                TabItemOpenTracker tracker = recommendCell.getTracker();
                currentTracker = tracker;
                if (tracker != null) {
                    if (adShown) {
                        tracker.start();
                    }
                    ResponseItem adInfo = tracker.ad.item;
                    if (adInfo != null) {
                        SdkCore.trackAction(adInfo.id, "show", "keyboard_recommend", null, tracker.getStartTime());
                    }
                }
            } else {
                currentTracker = null;
            }
            // update page position in the pager
            emojiView.setCurrentIndex(position);
        }
    }

    /**
     * The first loop keeps the last package whose guid matches. The second loop counts pages that
     * are not cells until it reaches package number packagePosition + 1. Example: with pages
     * [pkg0, cell, pkg1] and pkg1's guid, the result is {1, 2}. If no package matches, index 1 can
     * still come back as 0, so callers must check index 0.
     */
    private int[] findPackagePositions(String packageGuid) {
        int packagePosition = -1;
        for (int i = 0; i < packages.size(); i++) {
            if (packages.get(i).getGuid().equals(packageGuid)) {
                packagePosition = i;
            }
        }
        int pagePosition = -1;
        int currentPackagePagePosition = 0;
        for (int i = 0; i < pageViews.size(); i++) {
            if (!(pageViews.get(i) instanceof EmojiCellView)) {
                currentPackagePagePosition++;
            }
            if (currentPackagePagePosition == packagePosition + 1) {
                pagePosition = i;
                break;
            }
        }

        int[] ret = new int[2];
        ret[0] = packagePosition;
        ret[1] = pagePosition;
        return ret;
    }

    /**
     * position is a page index into pageViews. isProgress picks the progress branch; otherwise
     * evt.state picks done or fail.
     */
    private void updateDownloadState(
            int position, DownloadEvent evt, boolean isProgress, float progress) {
        boolean isVisible;

        int curItem = pager.getCurrentItem();
        int adsOffset = curItem >= 1 ? curItem - 1 : 0;
        isVisible = curItem >= adsOffset;

        // position must be a valid index into pageViews; the button is found by the fixed
        // DOWNLOAD_BUTTON_ID, not by the tag map used in populatePackages.
        if (isVisible) {
            // get the target download button and update
            View itemView = pageViews.get(position);
            itemView = itemView.findViewById(ItemViewFactory.DOWNLOAD_BUTTON_ID);
            if (itemView instanceof DownloadProgressButton) {
                // The progress fraction is drawn as a percentage; for example, 0.25 is shown as
                // 25.
                if (isProgress) {
                    DownloadProgressButton downloadButton = (DownloadProgressButton) itemView;
                    downloadButton.setState(1);
                    downloadButton.setProgress(LocalizedStrings.text.downloading, Math.round(progress * 100));
                    downloadButton.setProgressColor(ThemeResource.getColor(
                            "bqmm_recommend_download_button_progress_color", 0xffffffff));
                    downloadButton.setProgressBackgroundColor(ThemeResource.getColor(
                            "bqmm_recommend_download_button_progress_background_color", 0xffffffff));

                } else if (evt.state.equals(DownloadEvent.State.DONE)) {
                    // A finished download leaves the button disabled in the downloaded colours, so
                    // it cannot be started again.
                    DownloadProgressButton downloadButton = (DownloadProgressButton) itemView;
                    downloadButton.setProgress(LocalizedStrings.text.downloadComplete, 0.0F);
                    downloadButton.setLabel(LocalizedStrings.text.downloaded);

                    // show the button as "download completed."
                    downloadButton.setTextColor(
                            ThemeResource.getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
                    downloadButton.setBorderColor(
                            ThemeResource.getColor("bqmm_download_button_border_color_downloaded", 0xffbcbcbc));
                    itemView.setBackgroundColor(
                            ThemeResource.getColor("bqmm_download_button_background_color_downloaded", 0xffffffff));
                    itemView.setEnabled(false);
                    downloadButton.setState(0);
                } else if (evt.state.equals(DownloadEvent.State.FAIL)) {
                    // On failure, the button gets the same enabled look as state "0" in
                    // populatePackages, so the user can retry.
                    DownloadProgressButton downloadButton = (DownloadProgressButton) itemView;
                    downloadButton.setState(0);
                    itemView.setEnabled(true);

                    downloadButton.setLabel(LocalizedStrings.text.download);
                    downloadButton.setTextColor(
                            ThemeResource.getColor("bqmm_download_button_text_color_download", 0xff1ac6df));
                    downloadButton.setBorderColor(
                            ThemeResource.getColor("bqmm_download_button_border_color_download", 0xffbcbcbc));
                    itemView.setBackgroundColor(
                            ThemeResource.getColor("bqmm_download_button_background_color_download", 0xffffffff));
                }
            }
        }
    }

    /**
     * A null argument is ignored and the previous list is kept; the list is kept by reference, not
     * copied.
     */
    public void setPackages(List<EmojiPackage> packages) {
        if (packages != null) {

            // updates the entire list of emoji packages
            this.packages = packages;
        }
    }

    /**
     * With no pages, the target index is 0. If already on the target page, setCurrentItem is
     * skipped and onPageSelected is called directly, so the tracker and the show report are still
     * refreshed.
     */
    public void scrollToLast() {
        if (pager != null) {
            int last = pageViews.size() - 1;
            last = last >= 0 ? last : 0;
            if (last != currentPage) {
                pager.setCurrentItem(last, false);
                currentPage = last;
            } else {
                onPageSelected(last);
            }

            emojiView.setCurrentIndex(last);
        }
    }

    /**
     * This mirrors scrollToLast, with index 0 as the target.
     */
    public void scrollToFirst() {
        if (pager != null) {
            if (currentPage != 0) {
                pager.setCurrentItem(0, false);
                currentPage = 0;
            } else {
                onPageSelected(0);
            }

            emojiView.setCurrentIndex(0);
        }
    }




    /**
     * Set by onPageSelected to the visible cell's tracker, or to null on a package page or a cell
     * without one.
     */
    private TabItemOpenTracker currentTracker;

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void startTracking() {
        // starts the tracker of the recommend page that is shown
        if(currentTracker != null)
            currentTracker.start();
    }

    /**
     * Only the first success after a reset starts the visible tracker; later calls do nothing
     * until onError clears adShown.
     */
    @Override
    public void onSuccess() {
        if(!adShown){
            startTracking();
            adShown = true;
        }
    }

    @Override
    public void onError() {
        adShown = false;
    }
}
