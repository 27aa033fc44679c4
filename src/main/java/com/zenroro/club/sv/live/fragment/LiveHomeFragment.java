/*
 * Hosts the live section's top bar and a four-page ViewPager made of the hall page and three other
 * LiveBaseFragment pages, with a custom tab strip kept in step with the pager. selectTab is the
 * single place that restyles tabs, moves the pager and toggles the open-live button; tab clicks,
 * page swipes and hall item clicks all go through it, and currentTab remembers which tab is
 * styled. The follow tab and the hall tab require login and open the login screen with request
 * code 10003, whose successful result moves the pager to page 1. The first onVisible call starts
 * the hall page's initial load.
 */
package com.zenroro.club.sv.live.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.my.activity.RankingListActivity;
import com.zenroro.club.sv.newlike.activity.SearchUserActivity;
import com.zenroro.club.sv.room.anchor.AnchorStatusChecker;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveHomeFragment extends BaseFragment implements View.OnClickListener,
        LiveHallFragment.ItemClickListener {

    /**
     * Indexed by tab number: 0 hall, 1 follow, 2 nearby, 3 new, matching the page order in
     * fragments.
     */
    private RelativeLayout[] tabLayouts = new RelativeLayout[4];
    private ImageView[] tabLines = new ImageView[4];
    private TextView[] tabTexts = new TextView[4];

    private ArrayList<LiveBaseFragment> fragments = new ArrayList<>();
    private ViewPager contentViewPager;
    /**
     * -1 means no tab has been styled yet, which makes selectTab skip the un-styling step on its
     * first call.
     */
    private int currentTab = -1;
    private LiveHomeFragmentPagerAdapter pagerAdapter;
    private RelativeLayout searchBtn;
    private ImageView openLiveImg;
    private RelativeLayout rankingBtn;
    private LiveHallFragment hallFragment;
    private boolean loaded;
    private WeakReference<Activity> activityRef;
    /**
     * Minimum gap between accepted clicks on the open-live button.
     */
    public final int clickIntervalMs = 2 * 1000;
    private long lastOpenLiveClickTime = 0;

    public static LiveHomeFragment newInstance() {
        Bundle args = new Bundle();
        LiveHomeFragment fragment = new LiveHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_home, container, false);
        return view;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initTabViews uses contentViewPager and the fragments
        // list it fills.
        initViews(view);
        initTabViews(view);
        lazyLoadData();
        // Styles tab 0 and shows the hall page once the tab views exist.
        selectTab(0);
    }

    private void initViews(View view) {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        view.findViewById(R.id.home_top_layout).setPadding(0,statusBarHeight,0,0);
        contentViewPager = (ViewPager) view.findViewById(R.id.home_content_viewpager);
        hallFragment =  LiveHallFragment.newInstance();
        hallFragment.setItemClickListener(this);
        hallFragment.setActivityRef(activityRef);
        fragments.add(hallFragment);
        fragments.add(LiveFollowFragment.newInstance());
        fragments.add(LiveNearbyFragment.newInstance());
        fragments.add(LiveNewFragment.newInstance());
    }

    private void initTabViews(View view) {
        activityRef = new WeakReference<>(getActivity());
        searchBtn = (RelativeLayout) view.findViewById(R.id.home_search_btn);
        // viewpager
        contentViewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new LiveHomeFragmentPagerAdapter(getChildFragmentManager(), fragments);
        contentViewPager.setAdapter(pagerAdapter);
        // tab layout
        tabLayouts[0] = (RelativeLayout) view.findViewById(R.id.home_hall);
        tabLayouts[1] = (RelativeLayout) view.findViewById(R.id.home_focus);
        tabLayouts[2] = (RelativeLayout) view.findViewById(R.id.home_nearby);
        tabLayouts[3] = (RelativeLayout) view.findViewById(R.id.home_new);
        // tab
        tabTexts[0] = (TextView) view.findViewById(R.id.home_hall_btn);
        tabTexts[1] = (TextView) view.findViewById(R.id.home_focus_btn);
        tabTexts[2] = (TextView) view.findViewById(R.id.home_nearby_btn);
        tabTexts[3] = (TextView) view.findViewById(R.id.home_new_btn);
        // tab line
        tabLines[0] = (ImageView) view.findViewById(R.id.home_hall_line);
        tabLines[1] = (ImageView) view.findViewById(R.id.home_focus_line);
        tabLines[2] = (ImageView) view.findViewById(R.id.home_nearby_line);
        tabLines[3] = (ImageView) view.findViewById(R.id.home_new_line);

        openLiveImg = (ImageView) view.findViewById(R.id.home_open_live_img);

        // The open-live button starts visible only when getSex() is 2. selectTab later narrows
        // this to the hall tab.
        if (UserSession.getInstance().getSex() == 2) {
            openLiveImg.setVisibility(View.VISIBLE);
        } else {
            openLiveImg.setVisibility(View.GONE);
        }

        rankingBtn = view.findViewById(R.id.home_ranking_btn);
        if(LoginManager.getInstance().isPhoneLoginEnabled()){
            rankingBtn.setVisibility(View.GONE);
        }

        // 添加点击事件
        bindClickListeners();
    }

    private void bindClickListeners() {
        tabLayouts[0].setOnClickListener(this);
        tabLayouts[1].setOnClickListener(this);
        tabLayouts[2].setOnClickListener(this);
        tabLayouts[3].setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        openLiveImg.setOnClickListener(this);
        rankingBtn.setOnClickListener(this);
        contentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_focus:
                // The follow tab opens the login screen instead when no user is logged in; a
                // successful login returns through onActivityResult.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                    activityRef.get().startActivityForResult(intent, 10003);
                    return;
                }
                selectTab(1);
                break;
            case R.id.home_hall:
                selectTab(0);
                break;
            case R.id.home_nearby:
                selectTab(2);
                break;
            case R.id.home_new:
                selectTab(3);
                break;
            case R.id.home_open_live_img:
                long currentClickTime = System.currentTimeMillis();
                // Example: a click at 0 ms is accepted, one at 1500 ms is ignored since 1500 is
                // below 2000, and one at 2100 ms is accepted. Because lastOpenLiveClickTime starts
                // at 0, the first click is always accepted.
                if (currentClickTime - lastOpenLiveClickTime >= clickIntervalMs) {
                    lastOpenLiveClickTime = currentClickTime;
                    AnchorStatusChecker.checkAnchor(new WeakReference<>(activityRef.get()));
                }
                break;
            case R.id.home_ranking_btn:
                startActivity(new Intent(activityRef.get(), RankingListActivity.class));
                break;
            case R.id.home_search_btn:
                startActivity(new Intent(activityRef.get(), SearchUserActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(int pos) {
        selectTab(pos);
    }

    public void selectTab(int tab) {
        // This early return also stops the onPageSelected call caused by setCurrentItem below from
        // running a second time.
        if (currentTab == tab) return;
        // The open-live button shows only on the hall tab and only when getSex() returns 2.
        if (UserSession.getInstance().getSex() == 2 && tab == 0) {
            openLiveImg.setVisibility(View.VISIBLE);
        } else {
            openLiveImg.setVisibility(View.GONE);
        }
        if (currentTab >= 0) {
            tabTexts[currentTab].setTextColor(getResources().getColor(R.color.main_live_none_select_color));
            tabTexts[currentTab].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabLines[currentTab].setVisibility(View.INVISIBLE);
        }
        tabTexts[tab].setTextColor(getResources().getColor(R.color.main_live_select_color));
        tabTexts[tab].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabLines[tab].setVisibility(View.VISIBLE);
        // currentTab is updated before setCurrentItem so the resulting onPageSelected callback
        // hits the guard at the top and returns.
        currentTab = tab;
        contentViewPager.setCurrentItem(tab);
        // Selecting the hall tab while logged out clears the login state and opens the login
        // screen with request code 10003.
        if (tab == 0 && !UserSession.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logout();
            Intent intent = new Intent(activityRef.get(), LoginActivity.class);
            activityRef.get().startActivityForResult(intent, 10003);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login from either login prompt moves the pager to the follow page, and
        // onPageSelected then styles that tab.
        if (requestCode == 10003 && resultCode == Activity.RESULT_OK) {
            contentViewPager.setCurrentItem(1);
        }
    }


    @Override
    public void lazyLoadData() {
        if (isViewCreated && isVisibleToUser) {
            return;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // The hall load runs only on the first visible call; after that, loaded keeps later calls
        // from refetching.
        if (loaded) {
            return;
        }
        if (hallFragment != null) {
            hallFragment.showLoading();
            hallFragment.loadBanners();
            hallFragment.loadLiveList();
        }
        loaded = true;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the follow page is told of hide and show changes, and only while it is the current
        // tab.
        if (currentTab == 1) {
            fragments.get(1).onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshCurrentFragment() {
        // Bounds check covers currentTab still being -1 before any tab was selected.
        if (currentTab >= 0 && currentTab < fragments.size()) {
            LiveBaseFragment fragment = fragments.get(currentTab);
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }
    }

    public class LiveHomeFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<LiveBaseFragment> fragments = new ArrayList<LiveBaseFragment>();

        /**
         * Keeps the caller's list itself, so pages added to it later also show up in the pager.
         */
        public LiveHomeFragmentPagerAdapter(FragmentManager fm, ArrayList<LiveBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty, so the FragmentPagerAdapter implementation that detaches a page's fragment
         * when it leaves the offscreen range never runs, and each page keeps its fragment
         * attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

}
