package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.my.adapter.SlideViewPagerAdapter;

/**
 * Horizontal tab bar with icon, title and unread badge per page. It follows the ViewPager's swipes
 * and clicks.
 */
public class SlidingImageTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private SparseArray<String> contentDescriptions = new SparseArray<String>();
    private ViewPager viewPager;
    private TextView[] titleViews;
    private TextView selectedTitleView;
    private TextView[] unreadViews;

    private TextView titleView;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final SlidingImageTabStrip tabStrip;
    private int titleOffset;
    private boolean distributeEvenly;
    private int tabViewResId;
    private int iconResId;///icon
    private int titleResId;///名字
    private int unreadResId;///数量文字

    public SlidingImageTabLayout(Context context) {
        this(context, null);
    }

    public SlidingImageTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingImageTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip fill the width when the tabs together are narrower than the view.
        setFillViewport(true);
        // Margin kept left of the selected tab when scrolling. With density 2.0 this is 48 px.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingImageTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Attributes are read by index, so indices 0 to 5 depend on the order of the
        // SlidingTabLayout styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, com.tablayout.library.R.styleable.SlidingTabLayout);

        setSelectedIndicatorColors(a.getColor(com.tablayout.library.R.styleable.SlidingTabLayout_stl_color, 0xff33b5e5));
        distributeEvenly = a.getBoolean(com.tablayout.library.R.styleable.SlidingTabLayout_stl_distribute_evenly, true);


        // Each default is the field's current value, 0. A tab layout id of 0 means a plain default
        // TextView tab.
        tabViewResId = a.getResourceId(com.tablayout.library.R.styleable.SlidingTabLayout_stl_view_id, tabViewResId);
        iconResId = a.getResourceId(com.tablayout.library.R.styleable.SlidingTabLayout_stl_icon_id,iconResId);
        titleResId = a.getResourceId(com.tablayout.library.R.styleable.SlidingTabLayout_stl_title_id, titleResId);
        unreadResId = a.getResourceId(com.tablayout.library.R.styleable.SlidingTabLayout_stl_unread_id, unreadResId);
        a.recycle();

    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setCustomTabView(int layoutResId, int titleResId) {
        tabViewResId = layoutResId;
        this.titleResId = titleResId;
    }

    public void setViewPager(ViewPager viewPager, boolean addListener) {
        // Existing tabs are cleared first, so repeated calls do not add duplicates.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // true keeps any other listeners on the pager. false replaces them with this one.
            if(addListener){
                populateTabStrip();
                viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            }else{
                viewPager.setOnPageChangeListener(new InternalPageChangeListener());
                populateTabStrip();
            }
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        // setAllCaps only exists from API 14.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }
        // 16 dp of padding on every side. At density 2.0 that is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        // The pager's adapter must be a SlideViewPagerAdapter. It supplies each tab's icon and
        // title.
        final SlideViewPagerAdapter adapter = (SlideViewPagerAdapter) viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();
        titleViews = new TextView[adapter.getCount()];
        unreadViews = new TextView[adapter.getCount()];
        ImageView iconImage = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabTitleView = null;
            TextView tabUnReadView = null;

            View tabView = null;
            if (tabViewResId != 0) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                tabView = inflater.inflate(tabViewResId, tabStrip, false);
                iconImage = (ImageView) tabView.findViewById(iconResId);
                tabTitleView = (TextView) tabView.findViewById(titleResId);
                tabUnReadView = (TextView) (tabView.findViewById(unreadResId));
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Width 0 with weight 1 shares the strip width equally. This requires the tab's params
            // to be LinearLayout.LayoutParams.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if(i==0){
                // Only the first tab's title is kept here. TabClickListener changes its paint.
                selectedTitleView = tabTitleView;
            }


            titleViews[i] = tabTitleView;
            unreadViews[i] = tabUnReadView;

            iconImage.setImageResource(adapter.getPageFactor(i));
            tabTitleView.setText(adapter.getPageTitle(i));

            tabView.setOnClickListener(tabClickListener);
            // A description is applied only when one was stored for this index.
            String desc = contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }

            // Every badge starts hidden.
            setUnReadNum(i, 0);
        }
    }

    /**
     * index must be below the page count seen by the last populateTabStrip. A count of zero or
     * less hides the badge.
     */
    public void setUnReadNum(int index, int count) {
        if (count <= 0) {
            unreadViews[index].setVisibility(View.GONE);
        } else {
            unreadViews[index].setVisibility(View.VISIBLE);
            unreadViews[index].setText(count + "");
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings the current page's tab into view once attached, since the pager may have been set
        // earlier.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest scrolls flush left. Otherwise the margin is kept: with
            // left 300 and titleOffset 48 the target is 252.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        private int scrollState;
        private TextView selectedTab;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.setSelectionOffset(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // The scroll follows the swipe. At offset 0.5 on a 200 px tab, the strip moves 100 px
            // past the tab's left edge.
            int extraOffset = (selectedTitle != null)? (int) (positionOffset * selectedTitle.getWidth()):0;
            scrollToTab(position , extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Recorded so onPageSelected can tell a drag apart from a programmatic change.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedTab = titleViews[position];
            // During a drag, onPageScrolled already moves the strip. Only an idle change, such as
            // a tab click, snaps here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setSelectionOffset(position, 0);
                scrollToTab(position, 0);
            }

            // Exactly one tab keeps the selected state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // The child index of the clicked tab is also its page index.
                if (v == tabStrip.getChildAt(i)) {
                    TextView previousTitle = titleView;
                    // Clears fake bold on the title stored as selectedTitleView, which is tab 0's
                    // title, before switching page.
                    TextPaint paint = selectedTitleView.getPaint();
                    paint.setFakeBoldText(false);
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

}
