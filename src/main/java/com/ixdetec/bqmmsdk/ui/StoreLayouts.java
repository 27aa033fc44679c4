/*
 * Builds the shop's package list screen and its banner in code. Both views give their parts
 * generated ids and store a name-to-id map as their tag, so the shop code finds the parts by name
 * instead of by resource id. The list screen stacks a title bar over a frame that layers an
 * expandable list, a load-failed cover and an empty cover. The banner layers an image pager, a
 * failure image and a row of page dots.
 */
package com.ixdetec.bqmmsdk.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.support.v4.view.ViewPager;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.view.status.EmptyLayout;
import com.ixdetec.bqmmsdk.view.status.LoadFailedLayout;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.valnezo.store.widget.PackageListLayout;

import java.util.HashMap;
import java.util.Map;

/** The views of the shop screen; each view's tag maps the names of its parts to their ids. */
public final class StoreLayouts {
    private StoreLayouts() {
    }

    /**
     * The root is a PackageListLayout set up as a white vertical column. It follows the same
     * title, content frame and covers pattern as the declaration screen, but uses its own key
     * names.
     */
    public static View createStoreListView(DTStorePackageListActivity activity) {
        PackageListLayout root = new PackageListLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        Map<String, Integer> ids = new HashMap<>();
        View title = TitleViewFactory.create(activity);
        title.setId(View.generateViewId());
        root.addView(title);
        ids.put("storeListViewTitleView", title.getId());
        FrameLayout content = new FrameLayout(activity);
        // Zero height with weight 1 lets the content frame fill everything below the title bar.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ExpandableListView list = new ExpandableListView(activity);
        list.setId(View.generateViewId());
        // Passing null removes the default expand arrow from the group rows.
        list.setGroupIndicator(null);
        content.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("storeListExpandableListView", list.getId());
        LoadFailedLayout failed = new LoadFailedLayout(activity);
        failed.setId(View.generateViewId());
        // Added after the list, so the failure cover, and the empty cover added next, draw over it
        // when visible.
        content.addView(failed, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("storeListFailedlLoadLayout", failed.getId());
        EmptyLayout empty = new EmptyLayout(activity);
        empty.setId(View.generateViewId());
        content.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("storeListEmptyLayout", empty.getId());
        root.setTag(ids);
        return root;
    }

    /** The banner: pages of images, a dot per page, and an image shown when it failed to load. */
    public static View createBannerView(DTStorePackageListActivity activity) {
        FrameLayout banner = new FrameLayout(activity);
        // AbsListView params make the banner fit to be a row of a list, with its height fixed at
        // 150 dp.
        banner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(150)));
        Map<String, Integer> ids = new HashMap<>();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        banner.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("bannerViewPager", pager.getId());
        ImageView error = new ImageView(activity);
        error.setId(View.generateViewId());
        error.setImageDrawable(ResourceDrawableLoader.loadDrawable("bqmm_failload.png", activity));
        // Added after the pager, so when it is visible the failure image covers the pages.
        banner.addView(error, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("bannerImageViewError", error.getId());
        RadioGroup points = new RadioGroup(activity);
        points.setId(View.generateViewId());
        points.setOrientation(RadioGroup.HORIZONTAL);
        // The dots wrap their content and are anchored at the bottom centre, 8 dp above the
        // banner's lower edge. They are added last, so they draw over both the pager and the
        // failure image.
        FrameLayout.LayoutParams pointsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        pointsParams.bottomMargin = ScreenUtil.dpToPx(8);
        banner.addView(points, pointsParams);
        ids.put("bannerRadioGroupPoints", points.getId());
        banner.setTag(ids);
        return banner;
    }
}
