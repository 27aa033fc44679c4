/*
 * Shows a room's gift-contribution leaderboard in three swipeable pages: week, month and all-time.
 * Each load posts the room id to one ranking endpoint, which returns all three lists plus the
 * viewer's own standing. Only the page named by currentTab is filled in, and the bottom "my rank"
 * bar is filled to match. On the week page a second request fills up to three avatars in a header
 * that links to the last-week ranking. Touch-scrolling the week or all-time list slides the bottom
 * bar out, and the bar slides back when scrolling stops.
 */
package com.zenroro.club.sv.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.bean.http.UserTopRankResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.adapter.CouponAdapter;
import com.zenroro.club.sv.live.adapter.CouponRankAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户金币礼物赠送人排行榜
 */
public class UserGoldCouponActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private TextView titleText;

    private ViewPager viewPager;
    private TextView tabLine;
    /**
     * Width in pixels of the tab indicator, set once in initViewPager and read on every scroll
     * step to centre the indicator under its tab.
     */
    private int tabLineWidth;
    private LayoutInflater inflater;
    /**
     * Index 0, 1 and 2 match the ViewPager pages week, month and all-time, and also the values
     * currentTab takes.
     */
    private TextView[] tabTextViews = new TextView[3];
    private Resources resources;
    /**
     * Selected page index; the response callbacks in loadRank read it when a reply arrives to
     * decide which list and which score fields to show.
     */
    private int currentTab = 0;
    /**
     * Room being ranked, taken from the "roomid" extra; it is sent as "roomid" to the room ranking
     * and as "tuid" to the top-user ranking.
     */
    private String roomId;

    private LinearLayout monthCouponLayout;
    private LinearLayout weekCouponLayout;
    private LinearLayout totalCouponLayout;
    private RelativeLayout weekEmptyLayout;
    private RelativeLayout monthEmptyLayout;
    private RelativeLayout allEmptyLayout;
    private PullToRefreshListView allPullList;
    private PullToRefreshListView monthPullList;
    private PullToRefreshListView weekPullList;

    private RelativeLayout bottomBar;
    /**
     * Viewer's own ranking from the latest reply; it is replaced on each successful load and left
     * unchanged when the reply has no data.
     */
    private CouponHttpResponse.MyCoupon myRank;
    private TextView myScoreText;
    private TextView myRankText;
    private ImageView myAvatar;

    private CouponRankAdapter weekAdapter;
    private ListView weekListView;
    private List<CouponHttpResponse.CouponClass> weekData = new ArrayList<>();
    /**
     * Header row of the week list holding the tips text and the three top-user avatars; it scrolls
     * with the list.
     */
    private View rankHeaderView;
    private TextView rankTipsText;
    private ImageView[] rankAvatars = new ImageView[3];
    private View userRankLayout;

    private CouponAdapter monthAdapter;
    private List<CouponHttpResponse.CouponClass> monthData = new ArrayList<>();
    private ListView monthListView;

    private CouponAdapter allAdapter;
    private List<CouponHttpResponse.CouponClass> allData = new ArrayList<>();
    private ListView allListView;

    /**
     * hideAnimator and showAnimator each hold only the latest slide animation, so the opposite
     * direction can cancel it before starting.
     */
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldcoupon_layout);
        inflater = LayoutInflater.from(this);
        resources = getResources();
        // The order below matters: initViews reads roomId to decide the bottom bar, and
        // initViewPager creates the lists that loadRank's callbacks update. loadRank here is the
        // first load, because selecting page 0 in initViewPager does not call selectTab.
        roomId = getIntent().getStringExtra("roomid");
        initViews();
        initViewPager();
        loadRank();
    }

    /**
     * Binds the title bar, the tab buttons and the bottom "my rank" bar, and wires the clicks that
     * onClick handles.
     */
    public void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText = (TextView) findViewById(R.id.top_title);

        titleText.setText("粉丝贡献榜");

        backButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.usercentercoupon_viewpager);
        tabLine = (TextView) findViewById(R.id.usercenter_tab_line);
        tabTextViews[0] = (TextView) findViewById(R.id.weekcoupon_text);
        tabTextViews[1] = (TextView) findViewById(R.id.monthcoupon_text);
        tabTextViews[2] = (TextView) findViewById(R.id.totalcoupon_text);

        weekCouponLayout = (LinearLayout) findViewById(R.id.weekcoupon);
        monthCouponLayout = (LinearLayout) findViewById(R.id.monthcoupon);
        totalCouponLayout = (LinearLayout) findViewById(R.id.totalcoupon);
        weekCouponLayout.setOnClickListener(this);
        monthCouponLayout.setOnClickListener(this);
        totalCouponLayout.setOnClickListener(this);

        myAvatar = (ImageView) findViewById(R.id.myuserimg);
        myScoreText = (TextView) findViewById(R.id.myusercouponnumber);
        myRankText = (TextView) findViewById(R.id.myusercoupon);

        bottomBar = (RelativeLayout) findViewById(R.id.mycouponbottom);
        // The bar is hidden when no room id was passed or when the room is the viewer's own; uid +
        // "" turns the id into a string, so a uid of 1234 hides it for roomId "1234".
        if (TextUtils.isEmpty(roomId) || roomId.equals(UserSession.getInstance().getUid() + "")) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The tab buttons only move the ViewPager, and PageChangeListener then calls selectTab, so
        // a click and a swipe take the same path.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.weekcoupon:
                viewPager.setCurrentItem(0);
                break;
            case R.id.monthcoupon:
                viewPager.setCurrentItem(1);
                break;
            case R.id.totalcoupon:
                viewPager.setCurrentItem(2);
                break;
            case R.id.user_top_rank_user_layout:
                // Opens the last-week ranking for the same room; this id belongs to the week
                // list's header, which initViewPager registers with this listener.
                Intent intent = new Intent(this, UserLastWeekRankActivity.class);
                intent.putExtra("roomid", roomId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three pages in week, month and all-time order, and that order must match
     * tabTextViews and currentTab. Pull-up loading is off and scroll loading is on, and every
     * pull-down calls loadRank, which reloads only the page that is currently selected.
     */
    public void initViewPager() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tabLine.getLayoutParams();
        // The tab indicator is one tenth of ScreenUtils.screenWidth wide, for example 108 for 1080.
        // The width is stored because the centring in onPageScrolled needs it.
        layoutParams.width = (int)(ScreenUtils.screenWidth / 10.0F);
        // The width is read back from the layout params after the cast to int, so the stored value
        // matches the drawn width exactly.
        tabLineWidth = layoutParams.width;
        ArrayList<View> views = new ArrayList<View>();
        LinearLayout weekLayout = (LinearLayout) inflater.inflate(R.layout.weekcoupon_layout, null);
        views . add(weekLayout);
        weekPullList = (PullToRefreshListView) weekLayout.findViewById(R.id.weekcouponlist);
        weekPullList.setPullLoadEnabled(false);
        weekPullList.setScrollLoadEnabled(true);
        weekPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRank();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        weekListView = weekPullList.getRefreshableView();
        weekListView.setOnScrollListener(weekScrollListener);
        weekEmptyLayout = (RelativeLayout) weekLayout.findViewById(R.id.weeknotcontentinfo);
        rankHeaderView = inflater.inflate(R.layout.room_top_rank_layout, null);
        // The header goes on before showWeekData sets an adapter on this list, since older Android
        // ListView releases reject addHeaderView after setAdapter.
        weekListView.addHeaderView(rankHeaderView);
        rankTipsText = (TextView) rankHeaderView.findViewById(R.id.user_top_rank_tips);
        userRankLayout = rankHeaderView.findViewById(R.id.user_top_rank_user_layout);
        rankAvatars[0] = (ImageView) rankHeaderView.findViewById(R.id.user_top_rank_user1);
        rankAvatars[1] = (ImageView) rankHeaderView.findViewById(R.id.user_top_rank_user2);
        rankAvatars[2] = (ImageView) rankHeaderView.findViewById(R.id.user_top_rank_user3);
        userRankLayout.setOnClickListener(this);

        LinearLayout monthLayout = (LinearLayout) inflater.inflate(R.layout.monthcoupon_layout, null);
        views . add(monthLayout);
        monthPullList = (PullToRefreshListView) monthLayout.findViewById(R.id.monthcouponlist);
        monthPullList.setPullLoadEnabled(false);
        monthPullList.setScrollLoadEnabled(true);
        monthPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRank();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        monthListView = monthPullList.getRefreshableView();
        // The month list sends its scroll events to monthPullList itself, so scrolling this page
        // does not hide or show the bottom bar.
        monthListView.setOnScrollListener(monthPullList);
        monthEmptyLayout = (RelativeLayout) monthLayout.findViewById(R.id.monthnotcontentinfo);

        LinearLayout allLayout = (LinearLayout) inflater.inflate(R.layout.allcoupon_layout, null);
        views . add(allLayout);
        allPullList = (PullToRefreshListView) allLayout.findViewById(R.id.allcouponlist);
        allPullList.setPullLoadEnabled(false);
        allPullList.setScrollLoadEnabled(true);
        allPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRank();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        allListView = allPullList.getRefreshableView();
        allListView.setOnScrollListener(allScrollListener);
        allEmptyLayout = (RelativeLayout) allLayout.findViewById(R.id.allnotcontentinfo);

        viewPager.setAdapter(new ContentPagerAdapter(views));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // currentTab already starts at 0, so this selection triggers no load of its own.
        viewPager.setCurrentItem(0);
    }

    /**
     * Recolours the old and new tab and reloads. currentTab must change before loadRank runs,
     * because loadRank and its callbacks pick the page from it. Every branch makes the same call
     * and loadRank does the dispatching. Selecting the current tab again does nothing.
     */
    private void selectTab(int position) {
        if (position == currentTab) {
            return;
        }
        tabTextViews[currentTab].setTextColor(resources.getColor(R.color.gray_99));
        currentTab = position;
        tabTextViews[currentTab].setTextColor(resources.getColor(R.color.black));
        if (position == 0) {
            loadRank();
        } else if (position == 1) {
            loadRank();
        } else if (position == 2) {
            loadRank();
        }
    }

    /**
     * Moves the indicator with the finger while a page swipe is in progress and switches the tab
     * once a page settles.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
            // The indicator is centred in a slot one third of the screen wide, and the slot moves
            // by positionOffset as the swipe goes on. With a width of 1080 the slot is 360 and the
            // indicator 108, so the margin is (360-108)/2 = 126, plus 360 × 1 + 360 × 0.5 = 666
            // halfway from page 1 to page 2.
            layoutParams.leftMargin = (int) (
                    (ScreenUtils.screenWidth / tabTextViews.length - tabLineWidth) / 2f +
                            position * ScreenUtils.screenWidth / tabTextViews.length +
                            ScreenUtils.screenWidth / tabTextViews.length * positionOffset
            );
            tabLine.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }

    /**
     * Fills the week header's avatars from the user_top1_rank endpoint with "last" set to "1". All
     * three are hidden first, so a reply with fewer users, or with a non-1 result, does not leave
     * old faces showing.
     */
    public void loadTopRank() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", roomId);
        params.put("last", "1");
        ApiClient.post(ServerConfig.getApiUrl("/rank/user_top1_rank"), new RequestParams(params), new JsonResponseHandler(UserTopRankResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                rankAvatars[0].setVisibility(View.GONE);
                rankAvatars[1].setVisibility(View.GONE);
                rankAvatars[2].setVisibility(View.GONE);
                if(httpBaseResponse.getResult() == 1) {
                    UserTopRankResponse response = (UserTopRankResponse) httpBaseResponse;
                    if(response.getData() == null || response.getData().getWeekList() == null || response.getData().getWeekList().size() <= 0) {
                        return;
                    }
                    List<UserInfo> infos = response.getData().getWeekList();
                    int size = infos.size();
                    int i = 0;
                    // List index i also selects the avatar slot, so an entry with no face leaves
                    // its slot hidden rather than moving later users forward.
                    for (i = 0; i < size; i++) {
                        if(infos.get(i).getAppface() != null) {
                            rankAvatars[i].setVisibility(View.VISIBLE);
                            CommonUtils.loadCircleImage(getApplicationContext(), infos.get(i).getAppface(), R.drawable.default_newblogfaceico, rankAvatars[i]);
                        }
                        // Stops after the third entry because only three avatar views exist;
                        // longer lists are cut off here.
                        if(i == rankAvatars.length - 1) {
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Only a toast is shown; the avatars keep whatever they showed before.
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * One room_rank reply carries the week, month and history lists, and only the one for
     * currentTab is drawn. The callbacks read currentTab when the reply arrives, so a tab change
     * while the request is in flight draws into the newer tab. The week tab also fires loadTopRank
     * at the same time.
     */
    public void loadRank() {
        if(currentTab == 0) {
            loadTopRank();
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/rank/room_rank"), new RequestParams(params), new JsonResponseHandler(CouponHttpResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Ends the refresh spinner of the page being drawn and marks it as having no more
                // data, so scroll loading never asks for another page.
                if(currentTab == 0) {
                    weekPullList.onPullDownRefreshComplete();
                    weekPullList.onPullUpRefreshComplete();
                    weekPullList.setHasMoreData(false);
                } else if (currentTab == 1) {
                    monthPullList.onPullDownRefreshComplete();
                    monthPullList.onPullUpRefreshComplete();
                    monthPullList.setHasMoreData(false);
                } else {
                    allPullList.onPullDownRefreshComplete();
                    allPullList.onPullUpRefreshComplete();
                    allPullList.setHasMoreData(false);
                }
                // Only a result of 1 is treated as success; other results leave the lists and the
                // bottom bar as they were.
                if (response.getResult() == 1) {
                    CouponHttpResponse couponHttpResponse = (CouponHttpResponse) response;
                    final CouponHttpResponse.Coupon couponData = couponHttpResponse.getData();
                    if (couponData != null) {
                        if(currentTab == 0) {
                            showWeekData(couponData);
                        } else if (currentTab == 1) {
                            showMonthData(couponData);
                        } else {
                            showAllData(couponData);
                        }
                        // The same myRank object carries week, month and history figures, and the
                        // branch below picks the pair for the current tab.
                        myRank = couponData.getMyRank();
                        if (myRank != null) {
                            if(currentTab == 0) {
                                CommonUtils.loadCircleImage(getApplicationContext(), myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatar);
                                // The score number is wrapped in an HTML font tag so Html.fromHtml
                                // renders it in a different colour from the label.
                                myScoreText.setText(Html.fromHtml("贡献 <font color='#ffffff'>" + myRank.getWeekScore() + "</font>"));
                                // A rank of 0 or less is treated as "not on the list", and the
                                // plain not-ranked label is shown in place of a position.
                                if (myRank.getWeekRank() > 0) {
                                    myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>" + myRank.getWeekRank() + "</font> 位"));
                                } else {
                                    myRankText.setText("未上榜");
                                }
                            } else if (currentTab == 1) {
                                CommonUtils.loadCircleImage(getApplicationContext(), myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatar);
                                myScoreText.setText(Html.fromHtml("贡献 <font color='#ffffff'>" + myRank.getMonthScore() + "</font>"));
                                if (myRank.getMonthRank() > 0) {
                                    myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>" + myRank.getMonthRank() + "</font> 位"));
                                } else {
                                    myRankText.setText("未上榜");
                                }
                            } else {
                                CommonUtils.loadCircleImage(UserGoldCouponActivity.this, myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatar);
                                myScoreText.setText(Html.fromHtml("贡献 <font color='#ffffff'>" + myRank.getHistoryScore() + "</font>"));
                                if (myRank.getHistoryRank() > 0) {
                                    myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>" + myRank.getHistoryRank() + "</font> 位"));
                                } else {
                                    myRankText.setText("未上榜");
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Closes any progress dialog and ends the current page's refresh. hasMoreData is
                // left unchanged and no error is shown, unlike loadTopRank's failure.
                dismissProgerssDialog();
                if(currentTab == 0) {
                    weekPullList.onPullDownRefreshComplete();
                    weekPullList.onPullUpRefreshComplete();
                } else if (currentTab == 1) {
                    monthPullList.onPullDownRefreshComplete();
                    monthPullList.onPullUpRefreshComplete();
                } else {
                    allPullList.onPullDownRefreshComplete();
                    allPullList.onPullUpRefreshComplete();
                }
            }
        });
    }

    /**
     * The adapter is created on the first reply and then reused over the same weekData list, so
     * the list is cleared and refilled in place. The week page never shows its empty layout. An
     * empty reply becomes one entry with uid -1, which CouponRankAdapter gets to draw.
     */
    public void showWeekData(final CouponHttpResponse.Coupon coupon) {
        if (weekAdapter == null) {
            weekAdapter = new CouponRankAdapter(weekData, UserGoldCouponActivity.this);
            weekListView.setAdapter(weekAdapter);
        }
        weekData.clear();
        weekEmptyLayout.setVisibility(View.GONE);
        if (coupon.getWeekList() == null || coupon.getWeekList().size() <= 0) {
            // placeholder entry shown when the week list is empty
            CouponHttpResponse.CouponClass couponClass = new CouponHttpResponse.CouponClass();
            couponClass.setUid(-1);
            weekData.add(couponClass);
            weekAdapter.notifyDataSetChanged();
        } else {
            weekData.addAll(coupon.getWeekList());
            weekAdapter.notifyDataSetChanged();
        }
        // With no tips text the tips line is hidden. With tips and a link, a tap opens the link in
        // BannerWebViewActivity under the "hall_master_data" extra.
        if(coupon.getWeekTips() == null) {
            rankTipsText.setVisibility(View.GONE);
        } else {
            rankTipsText.setText(coupon.getWeekTips());
            if(coupon.getWeekLink() != null) {
                rankTipsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserGoldCouponActivity.this, BannerWebViewActivity.class);
                        intent.putExtra("hall_master_data", coupon.getWeekLink());
                        UserGoldCouponActivity.this.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * An empty or missing month list swaps the list for the empty layout and does not clear
     * monthData, so the old rows stay in the adapter. A non-empty reply shows the list again and
     * replaces its rows.
     */
    public void showMonthData(CouponHttpResponse.Coupon coupon) {
        if (monthAdapter == null) {
            monthAdapter = new CouponAdapter(monthData, UserGoldCouponActivity.this);
            monthListView.setAdapter(monthAdapter);
        }
        if (coupon.getMonthList() == null || coupon.getMonthList().size() <= 0) {
            monthPullList.setVisibility(View.GONE);
            monthEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            monthEmptyLayout.setVisibility(View.GONE);
            monthPullList.setVisibility(View.VISIBLE);
            monthData.clear();
            monthData.addAll(coupon.getMonthList());
            monthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows the same rules as showMonthData, but uses the history list and the all-time views.
     */
    public void showAllData(CouponHttpResponse.Coupon coupon) {
        if (allAdapter == null) {
            allAdapter = new CouponAdapter(allData, UserGoldCouponActivity.this);
            allListView.setAdapter(allAdapter);
        }
        if (coupon.getHistoryList() == null || coupon.getHistoryList().size() <= 0) {
            allPullList.setVisibility(View.GONE);
            allEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            allEmptyLayout.setVisibility(View.GONE);
            allPullList.setVisibility(View.VISIBLE);
            allData.clear();
            allData.addAll(coupon.getHistoryList());
            allAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A finger-driven scroll hides the bottom bar and returning to idle shows it again; a fling
     * matches neither state, so the bar keeps its current motion.
     */
    AbsListView.OnScrollListener allScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }
    };

    /**
     * Uses the same touch and idle rule as allScrollListener.
     */
    AbsListView.OnScrollListener monthScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }
    };

    /**
     * Attached to the week list, so touch-scrolling the header and rows hides the bar as well.
     */
    AbsListView.OnScrollListener weekScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }
    };

    /**
     * A running show animation is cancelled first, so once it has stopped the check below passes
     * and a fresh hide always starts. The bar slides from its current offset down by its own
     * height over 300 ms. Starting from the current offset lets a half-finished show reverse
     * without a jump.
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        if (showAnimator == null || !showAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            ArrayList<Animator> animatorList = new ArrayList<Animator>();
            if (bottomBar != null) {
                animatorList.add(ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), bottomBar.getHeight()));
            }
            hideAnimator.setDuration(300);
            hideAnimator.playTogether(animatorList);
            hideAnimator.start();
        }
    }

    /**
     * This mirrors hideBottomBar: any running hide is cancelled, then the bar slides back to an
     * offset of 0 over 500 ms, so it returns more slowly than it leaves.
     */
    private void showBottomBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }

        if (hideAnimator == null || !hideAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            ArrayList<Animator> animatorList = new ArrayList<Animator>();
            if (bottomBar != null) {
                animatorList.add(ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), 0));
            }
            showAnimator.setDuration(500);
            showAnimator.playTogether(animatorList);
            showAnimator.start();
        }
    }
}
