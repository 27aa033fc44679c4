/*
 * Shows two ranking lists, one for the day and one for the week, as two pages of a ViewPager with
 * a sliding underline under the tab labels. Switching pages, by swiping or by tapping a tab, goes
 * through selectTab, which recolors the labels and calls loadRank for that period. A pull-down
 * refresh on either list also calls loadRank. The response handler fills the matching list through
 * updateDayList or updateWeekList, and writes the user's own value, avatar and rank into the
 * header only while that page is still selected, with currentIndex tying the two together.
 * Scrolling either list slides the bottom bar out of view, and it slides back once the list comes
 * to rest.
 */
package com.zenroro.club.sv.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.bean.CouponHttpResponse.Coupon;
import com.zenroro.club.sv.bean.CouponHttpResponse.CouponClass;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.live.adapter.StarRankAdapter;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 明星榜
 */
public class UserConsumStarActivity extends BaseActivity implements OnClickListener{

    /**
     * Both bar animators are kept in fields so each one can cancel the other if it is still
     * running.
     */
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    private LayoutInflater inflater;
    private RelativeLayout backButton;
    private TextView titleText;

    private Resources resources;

    private TextView tabLine;
    private LinearLayout dayTab;
    /**
     * Label views indexed by pager position: 0 for the day tab and 1 for the week tab.
     */
    private TextView[] tabTexts = new TextView[2];
    private LinearLayout weekTab;

    private ViewPager viewPager;

    /**
     * Position of the selected page. selectTab updates it, and the response handler reads it to
     * decide whether the header belongs to the period that came back.
     */
    private int currentIndex = 0;
    /**
     * Width of the tab underline in pixels, a sixth of the screen width. It is also the unit used
     * for the underline's left margin.
     */
    private int tabWidth;

    private ImageView myUserImage;
    private TextView myUserStarNumber;
    private TextView myUserStar;
    private PullToRefreshListView dayList;
    private PullToRefreshListView weekList;
    private RelativeLayout couponBottom;
    private ListView dayListView;
    private StarRankAdapter dayAdapter;
    private ListView weekListView;
    private StarRankAdapter weekAdapter;
    private RelativeLayout dayEmptyView;
    private RelativeLayout weekEmptyView;
    /**
     * These lists are handed to the adapters once and then refilled in place, so the adapters
     * always read the latest rows.
     */
    private List<CouponClass> dayData = new ArrayList<>();
    private List<CouponClass> weekData = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_layout);
        inflater = LayoutInflater.from(this);
        resources = getResources();
        initViews();
        initViewPager();
        // The day page is shown first, and selectTab skips a tab that is already current, so this
        // call is the one that loads the day page's first data.
        loadRank("rcost","day");
    }

    public void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(R.string.usercenter_star);
        backButton.setOnClickListener(this);


        viewPager = (ViewPager) findViewById(R.id.usercenterstar_viewpager);

        tabLine = (TextView) findViewById(R.id.usercenter_tab_line);
        tabTexts[0] = (TextView) findViewById(R.id.totallist_text);
        tabTexts[1] = (TextView) findViewById(R.id.sensation3_text);

        dayTab = (LinearLayout) findViewById(R.id.totallist);
        weekTab = (LinearLayout) findViewById(R.id.sensation3);

        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);

        myUserImage = (ImageView) findViewById(R.id.myuserimg);
        myUserStarNumber = (TextView) findViewById(R.id.myuserstarnumber);
        myUserStar = (TextView) findViewById(R.id.myuserstar);
        couponBottom = (RelativeLayout) findViewById(R.id.mycouponbottom);

    }

    public void initViewPager() {
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) tabLine.getLayoutParams();
        // With a screen 1080 px wide, the underline is 180 px wide, and each half of the screen
        // spans three such widths.
        layoutParams.width = (int) (ScreenUtils.screenWidth / 6.0F);
        tabWidth = layoutParams.width;
        ArrayList<View> views = new ArrayList<View>();

        // Both pages inflate the same layout, so their views are looked up inside each page rather
        // than through the activity.
        LinearLayout dayPage = (LinearLayout) inflater.inflate(R.layout.startranking_layout, null);
        views.add(dayPage);
        dayList = (PullToRefreshListView) dayPage.findViewById(R.id.startlist);
        // Only pull-down refresh is wired here. Loading on scroll is enabled, but the pull-up
        // callback below is empty and every successful load marks the list as having no more data.
        dayList.setPullLoadEnabled(false);
        dayList.setScrollLoadEnabled(true);
        dayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRank("rcost","day");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        dayListView = dayList.getRefreshableView();
        dayEmptyView = (RelativeLayout) dayPage.findViewById(R.id.startnotcontentinfo);
        dayListView.setOnScrollListener(dayScrollListener);

        LinearLayout weekPage = (LinearLayout) inflater.inflate(R.layout.startranking_layout, null);
        views.add(weekPage);
        weekList = (PullToRefreshListView) weekPage.findViewById(R.id.startlist);
        weekList.setPullLoadEnabled(false);
        weekList.setScrollLoadEnabled(true);
        weekList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRank("rcost","week");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        weekListView = weekList.getRefreshableView();
        weekEmptyView = (RelativeLayout) weekPage.findViewById(R.id.startnotcontentinfo);
        weekListView.setOnScrollListener(weekScrollListener);

        viewPager.setAdapter(new ContentPagerAdapter(views));
        viewPager.setOnPageChangeListener(new TabPageChangeListener());

        viewPager.setCurrentItem(0);
    }

    /**
     * Recolors the labels and reloads the rank for the newly selected period. Reselecting the
     * current tab does nothing, so no duplicate request is sent.
     */
    private void selectTab(int tab) {
        if (tab == currentIndex) {
            return;
        }
        tabTexts[currentIndex].setTextColor(resources.getColor(R.color.gray_99));
        currentIndex = tab;
        tabTexts[currentIndex].setTextColor(resources.getColor(R.color.black));

        if (tab == 0) {
            loadRank("rcost","day");
        } else if (tab == 1) {
            loadRank("rcost","week");
        }
    }


    @Override
    public void onClick(View v) {
        // Tab taps only move the pager. The load itself happens through onPageSelected and
        // selectTab.
        switch (v.getId()) {
            case R.id.totallist:
                viewPager.setCurrentItem(0);
                break;
            case R.id.sensation3:
                viewPager.setCurrentItem(1);
                break;
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }

    private class TabPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) tabLine.getLayoutParams();
            // leftMargin is tabWidth * (1 + 3 * (position + offset)). With tabWidth 180, page 0
            // gives 180, page 1 gives 720, and halfway between them gives 450, so the line sits
            // centered under each half of the screen and follows the swipe.
            layoutParams.leftMargin = (int) (tabWidth + tabWidth * position * 3 + tabWidth * 3 * positionOffset);
            tabLine.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

    }
    /**
     * Posts the common parameters plus type and daytype. daytype is "day" or "week" here, and it
     * decides which list and which empty view the reply updates.
     */
    public void loadRank(String type,final String daytype) {
        HashMap<String, String> params= CommonUtils.getCommonParams();
        params.put("type",type);
        params.put("daytype",daytype);
        ApiClient.post(ServerConfig.getApiUrl("/rank/getrank"), new RequestParams(params), new JsonResponseHandler(
                CouponHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The list is chosen from the daytype that was requested; the header is only
                // written while that tab is still the current one.
                boolean isDay = "day".equals(daytype);
                // Example: a day request that returns after the user has swiped to the week page
                // gives isDay true and currentIndex 1, so isShown is false. The day list is still
                // updated, but the header is left alone.
                boolean isShown = isDay == (currentIndex == 0);
                // The refresh indicators of the requested list are cleared on every reply, even
                // when result is not 1.
                if(isDay) {
                    dayList.onPullDownRefreshComplete();
                    dayList.onPullUpRefreshComplete();
                    dayList.setHasMoreData(false);
                } else {
                    weekList.onPullDownRefreshComplete();
                    weekList.onPullUpRefreshComplete();
                    weekList.setHasMoreData(false);
                }
                Coupon coupon = ((CouponHttpResponse) response).getData();
                // Only result 1 changes the lists. Any other result leaves both the rows and the
                // header as they were.
                if (response.getResult() == 1) {
                    if (coupon != null) {
                        if(isDay) {
                            if (isShown) myUserStarNumber.setText("我今日收益 "+ coupon.getMy_value()+ " " +CurrencyNames.getBeanName());
                            updateDayList(coupon.getRank());
                        }else {
                            if (isShown) myUserStarNumber.setText("我本周收益 "+coupon.getMy_value()+ " "+CurrencyNames.getBeanName());
                            updateWeekList(coupon.getRank());
                        }
                        // A reply for a page the user has already left stops here, so the avatar
                        // and rank in the header keep describing the visible page.
                        if (!isShown) {
                            return;
                        }
                        CommonUtils.loadCircleImage(UserConsumStarActivity.this, coupon.getMy_appface(), R.drawable.default_newblogfaceico, myUserImage);
                        // A rank of zero or below counts as not ranked, and fixed text is shown
                        // instead of the number.
                        if(coupon.getMy_rank()>0) {
                            myUserStar.setText(Html.fromHtml("排 <font color='#ffdb36'>"+coupon.getMy_rank()+"</font> 位"));
                        }else {
                            myUserStar.setText("未上榜");
                        }
                    } else {
                        // A reply with no data object is shown the same way as an empty ranking.
                        if(isDay) {
                            dayList.setVisibility(View.GONE);
                            dayEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            weekList.setVisibility(View.GONE);
                            weekEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // On failure only the dialog and the indicators are reset. The old rows and header
                // stay on screen.
                dismissProgerssDialog();
                if("day".equals(daytype)) {
                    dayList.onPullDownRefreshComplete();
                    dayList.onPullUpRefreshComplete();
                } else {
                    weekList.onPullDownRefreshComplete();
                    weekList.onPullUpRefreshComplete();
                }
            }
        });

    }

    public void updateDayList(List<CouponClass> list) {
        // Clearing and refilling the same list keeps the adapter's reference valid. A null list
        // leaves it empty, which shows the empty view.
        dayData.clear();
        if (list != null) dayData.addAll(list);
        if (dayData != null && dayData.size() > 0) {
            dayList.setVisibility(View.VISIBLE);
            dayEmptyView.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and reused afterwards.
            if(dayAdapter == null) {
                dayAdapter = new StarRankAdapter(dayData, UserConsumStarActivity.this);
                dayListView.setAdapter(dayAdapter);
            }
            dayAdapter.notifyDataSetChanged();
        } else {
            dayList.setVisibility(View.GONE);
            dayEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as updateDayList, applied to the week page's list, adapter and empty view.
     */
    public void updateWeekList(List<CouponClass> list) {
        weekData.clear();
        if (list != null) weekData.addAll(list);
        if (weekData != null && weekData.size() > 0) {
            weekList.setVisibility(View.VISIBLE);
            weekEmptyView.setVisibility(View.GONE);
            if(weekAdapter == null) {
                weekAdapter = new StarRankAdapter(weekData, UserConsumStarActivity.this);
                weekListView.setAdapter(weekAdapter);
            }
            weekAdapter.notifyDataSetChanged();
        } else {
            weekList.setVisibility(View.GONE);
            weekEmptyView.setVisibility(View.VISIBLE);
        }
    }

    AbsListView.OnScrollListener dayScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch scrolling hides the bar and the idle state brings it back. Flinging matches
            // neither state, so the bar stays hidden until the list stops.
            if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };


    /**
     * Same behavior as the day listener, attached to the week list.
     */
    AbsListView.OnScrollListener weekScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void hideBottomBar() {
        // A show animation that is still running is cancelled so the two animations do not drive
        // translationY at the same time.
        if(null != showAnimator && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (null == showAnimator || !showAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            List<Animator> list = new ArrayList<Animator>();

            if (null != couponBottom) {
                // Starting from the current translationY lets a half-shown bar slide on from where
                // it is. Moving it down by its own height places it fully below its laid-out spot.
                list.add(ObjectAnimator.ofFloat(couponBottom, "translationY", couponBottom.getTranslationY(), couponBottom.getHeight()));
            }
            // Hiding takes 300 ms, while showing takes 500 ms.
            hideAnimator.setDuration(300);
            hideAnimator.playTogether(list);
            hideAnimator.start();
        }
    }

    private void showBottomBar() {
        if (null != hideAnimator && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (null == hideAnimator || !hideAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            List<Animator> list = new ArrayList<Animator>();

            if (null != couponBottom) {
                // A translation of 0 returns the bar to its laid-out position.
                list.add(ObjectAnimator.ofFloat(couponBottom, "translationY", couponBottom.getTranslationY(), 0));
            }

            showAnimator.setDuration(500);
            showAnimator.playTogether(list);
            showAnimator.start();
        }
    }
}
