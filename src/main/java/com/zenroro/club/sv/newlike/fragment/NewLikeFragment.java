/*
 * Shows a paged screen whose page 0 is a recommend list picked by the session's sex value and
 * whose page 1 is a friends list, with header tabs, two large header labels, a search row and a
 * ranking button. onViewCreated wires everything in a fixed order: views first, then pages, then
 * listeners, then selecting tab 0. Header tab clicks, label clicks and pager swipes all go through
 * selectTab, which keeps currentIndex and the tab styling in step with the pager. LoginManager
 * channel flags decide which header controls are shown and clickable. The recommend page can be
 * updated or refreshed from outside through updateRecommend and refreshRecommend.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.viewpager.HorizontalViewPager;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.RankingListActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserActivity;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewLikeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Held weakly, so this fragment does not keep the activity from being collected; get() returns
     * null once it has been.
     */
    private WeakReference<Activity> activityRef;

    private HorizontalViewPager viewPager;

    /**
     * Parallel arrays indexed by tab position 0 to 2: entry i of tabLayouts, tabLines and tabTexts
     * all belong to the same tab, filled in initViews.
     */
    private RelativeLayout[] tabLayouts = new RelativeLayout[3];
    private TextView[] tabLines = new TextView[3];
    private TextView[] tabTexts = new TextView[3];

    /**
     * The adapter keeps this same list object rather than a copy, so its page count is this list's
     * size.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private NewLikeFragmentPagerAdapter pagerAdapter;

    /**
     * updateRecommend and refreshRecommend null-check both recommend fields, so they reach
     * whichever one initPages created.
     */
    private NewLikeBoyRecommendFragment boyFragment;
    private NewLikeGirlRecommendFragment girlFragment;
    private FriendsListFragment friendsFragment;

    private RelativeLayout searchLayout;
    private RelativeLayout rankingButton;

    private ImageView woLiaoIcon;
    private ImageView woYouIcon;
    private TextView woLiaoText;
    private TextView woYouText;

    /**
     * The Bundle is empty; nothing reads arguments in this fragment.
     */
    public static NewLikeFragment newInstance() {
        Bundle args = new Bundle();
        NewLikeFragment fragment = new NewLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fresco is initialized before the layout is inflated, and again each time the view is
        // recreated.
        Fresco.initialize(LoveClubApplication.getInstance());
        View rootView = inflater.inflate(R.layout.fragment_new_like, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initPages needs viewPager from initViews, initListeners needs the tab and
        // ranking views, and selectTab needs both the views and the pager adapter.
        initViews(view);
        initPages();
        initListeners();
        selectTab(0);
    }

    /**
     * Builds exactly two pages. Page 0 is the recommend list chosen by getSex() (boy fragment
     * when it equals 1, girl fragment otherwise), and page 1 is the friends list. Only one of
     * boyFragment and girlFragment is ever non-null.
     */
    private void initPages() {
        if (UserSession.getInstance().getSex() == 1) {
            boyFragment = NewLikeBoyRecommendFragment.newInstance();
            fragments.add(boyFragment);
        } else {
            girlFragment = NewLikeGirlRecommendFragment.newInstance();
            fragments.add(girlFragment);
        }
        friendsFragment = FriendsListFragment.newInstance();
        fragments.add(friendsFragment);
        // With a limit of 1 and two pages, the page next to the current one stays created, which
        // here means both pages.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new NewLikeFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews(View view) {
        activityRef = new WeakReference<Activity>(getActivity());

        // Pads the top layout by the status bar height so its content starts below the status bar.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        view.findViewById(R.id.new_like_top_layout).setPadding(0, statusBarHeight, 0, 0);

        View woLiaoLayout = view.findViewById(R.id.fl_wo_liao);
        woLiaoIcon = (ImageView) view.findViewById(R.id.iv_wo_liao);
        woLiaoText = (TextView) view.findViewById(R.id.tv_wo_liao);

        View woYouLayout = view.findViewById(R.id.fl_wo_you);
        woYouIcon = (ImageView) view.findViewById(R.id.iv_wo_you);
        woYouText = (TextView) view.findViewById(R.id.tv_wo_you);

        searchLayout = (RelativeLayout)view.findViewById(R.id.rl_search);
        rankingButton = (RelativeLayout)view.findViewById(R.id.home_ranking_btn);

        viewPager = (HorizontalViewPager) view.findViewById(R.id.new_like_viewpager);
        viewPager.setNoCanScroll(true);

        tabLayouts[0] = (RelativeLayout) view.findViewById(R.id.new_like_recommend);
        tabLayouts[1] = (RelativeLayout) view.findViewById(R.id.new_like_popularity);
        tabLayouts[2] = (RelativeLayout) view.findViewById(R.id.new_like_find);

        tabTexts[0] = (TextView) view.findViewById(R.id.new_like_recommend_btn);
        tabTexts[1] = (TextView) view.findViewById(R.id.new_like_popularity_btn);
        tabTexts[2] = (TextView) view.findViewById(R.id.new_like_find_btn);

        tabLines[0] = (TextView) view.findViewById(R.id.new_like_recommend_line);
        tabLines[1] = (TextView) view.findViewById(R.id.new_like_popularity_line);
        tabLines[2] = (TextView) view.findViewById(R.id.new_like_find_line);
        // Search is clickable only on the two search channels; elsewhere the row is hidden. The
        // lite branch below can hide it again.
        if (LoginManager.getInstance().isSearchChannel() || LoginManager.getInstance().isSecondSearchChannel()) {
            view.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityRef.get(), SearchUserActivity.class);
                    startActivity(intent);
                }
            });
        }
        else {
            searchLayout.setVisibility(View.GONE);
        }
        // On the lite channel, the label click listeners are never set, so clicks on the two
        // header labels do nothing.
        if (LoginManager.getInstance().isLiteChannel()) {
            woYouLayout.setVisibility(View.GONE);
            woLiaoIcon.setVisibility(View.GONE);
            rankingButton.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        }
        else {
            woLiaoLayout.setOnClickListener(this);
            woYouLayout.setOnClickListener(this);
        }
        // Runs after the lite check, so phone login hides the ranking button whatever the channel.
        if (LoginManager.getInstance().isPhoneLoginEnabled()) {
            rankingButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        rankingButton.setOnClickListener(this);
        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        tabLayouts[2].setOnClickListener(this);
        // Swipes and page changes made by selectTab both report here, so tab styling follows the
        // page however it changed.
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    /**
     * -1 means no tab is selected yet, so the first selectTab has no previous tab to un-style.
     */
    private int currentIndex = -1;

    /**
     * Example: with currentIndex 0, selectTab(1) un-bolds tab 0 and hides its line, bolds tab 1
     * and shows its line, moves the pager to 1 and stores 1. A second selectTab(1) returns at
     * once.
     */
    public void selectTab(int index) {
        if (currentIndex == index) return;

        if (currentIndex >= 0) {
            setTabBold(tabTexts[currentIndex], false);
            tabLines[currentIndex].setVisibility(View.INVISIBLE);
        }
        setTabBold(tabTexts[index], true);
        tabLines[index].setVisibility(View.VISIBLE);

        viewPager.setCurrentItem(index);
        currentIndex = index;
    }

    private void setTabBold(TextView textView, boolean isBold) {
        // The span is built from the plain string, so any spans the text had before are dropped.
        // Empty text gets a span from 0 to 0.
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        if (isBold) {
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    0,
                    text.length(),
                    spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL),
                    0,
                    text.length(),
                    spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        // Each header control is matched by view id. Several of them end by selecting a tab.
        switch (v.getId()) {
            case R.id.fl_wo_liao:
                // Marks the first label as chosen: its icon shows, its text grows to 21 bold, and
                // the other label drops to 18 normal. Then page 0 is selected. The next case
                // mirrors this for page 1.
                woLiaoIcon.setVisibility(View.VISIBLE);
                woYouIcon.setVisibility(View.GONE);

                woLiaoText.setTextSize(21);
                woLiaoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                woYouText.setTextSize(18);
                woYouText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                selectTab(0);
                break;
            case R.id.fl_wo_you:
                woLiaoIcon.setVisibility(View.GONE);
                woYouIcon.setVisibility(View.VISIBLE);

                woYouText.setTextSize(21);
                woYouText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                woLiaoText.setTextSize(18);
                woLiaoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                selectTab(1);
                break;
            case R.id.home_ranking_btn:
                // The weakly held activity serves both as the Intent context and as the starter of
                // the ranking screen.
                Intent intent = new Intent(activityRef.get(), RankingListActivity.class);
                activityRef.get().startActivity(intent);
                break;
            // Header tabs map by position: find to 2, popularity to 1, recommend to 0.
            case R.id.new_like_find:
                selectTab(2);
                break;
            case R.id.new_like_popularity:
                selectTab(1);
                break;
            case R.id.new_like_recommend:
                selectTab(0);
                break;
        }
    }

    /**
     * Passes sid to whichever recommend fragment exists.
     */
    public void updateRecommend(int sid) {
        if (boyFragment != null) {
            boyFragment.update(sid);
        }

        if (girlFragment != null) {
            girlFragment.update(sid);
        }
    }

    @Override
    public void lazyLoad() {
        if (isPrepared && isLoaded) {
            return;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onViewCreated; currentIndex is then -1, so nothing is
        // forwarded.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Forwards visibility only when page 0 is current and the boy recommend fragment
            // exists.
            if (currentIndex == 0) {
                if(boyFragment!=null){
                    boyFragment.setUserVisibleHint(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Refreshes whichever recommend fragment initPages created.
     */
    public void refreshRecommend() {
        if (boyFragment != null) {
            boyFragment.refresh();
        }

        if (girlFragment != null) {
            girlFragment.refresh();
        }
    }

    /**
     * Serves the fragments from the list it is given, one per page in list order.
     */
    public class NewLikeFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pageFragments = new ArrayList<Fragment>();

        public NewLikeFragmentPagerAdapter(FragmentManager fm,
                                           ArrayList<Fragment> fragments) {
            super(fm);
            pageFragments = fragments;
        }

        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        /**
         * Left empty, so the superclass's destroyItem never runs and released pages stay in the
         * child FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
