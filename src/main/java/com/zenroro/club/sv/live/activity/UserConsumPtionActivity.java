/*
 * Shows two consumption rankings, one for the day and one for the week, as two pull-to-refresh
 * lists in a ViewPager with a tab row and a sliding indicator above them. Each page is loaded by
 * posting its daytype to the /rank/getrank endpoint; loadRank sends the reply to setTodayData or
 * setWeekData. It fills the user header (avatar, own value, own rank) only when the reply belongs
 * to the tab on screen, tracked in currentTab. Touch-scrolling either list slides the bottom bar
 * down out of view, and it slides back once scrolling stops.
 */
package com.zenroro.club.sv.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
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
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.live.adapter.ConsumeRankAdapter;
import com.zenroro.club.sv.live.adapter.ConsumeTodayAdapter;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserConsumPtionActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleView;
	private ViewPager viewPager;
	private TextView tabLine;

	/**
	 * Indicator width in pixels, fixed once in initPager; onPageScrolled also uses it as the unit
	 * for the indicator's left margin.
	 */
	private int tabWidth;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Index of the highlighted tab, 0 for day and 1 for week. selectTab uses it to skip repeats,
	 * and loadRank uses it to decide whether a reply may change the header.
	 */
	private int currentTab = 0;

	private LinearLayout todayTab;
	private LinearLayout weekTab;
	private TextView[] tabTexts = new TextView[2];
	private ImageView avatarView;
	private TextView starNumberView;
	private TextView starView;
	private TextView starTitleView;
	private PullToRefreshListView todayPullList;
	private PullToRefreshListView weekPullList;
	private ListView todayListView;
	private ListView weekListView;
	private ConsumeRankAdapter todayAdapter;
	private ConsumeTodayAdapter weekAdapter;
	/**
	 * Once todayAdapter exists it holds this same list object, so later data must be copied into
	 * it rather than assigned over it.
	 */
	private List<CouponHttpResponse.CouponClass> todayData = new ArrayList<CouponHttpResponse.CouponClass>();
	private List<CouponHttpResponse.CouponClass> weekData = new ArrayList<CouponHttpResponse.CouponClass>();
	private RelativeLayout emptyViewToday;
	private RelativeLayout emptyViewWeek;
	private RelativeLayout bottomBar;
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption_layout);
		inflater = LayoutInflater.from(this);
		resources = getResources();
		// initViews must run first because initPager reads tabLine and viewPager from the fields
		// it fills.
		initViews();
		initPager();
		// cost 消耗 day 日
		loadRank("cost", "day");
	}

	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		titleView = (TextView) findViewById(R.id.top_title);
		titleView.setText(R.string.usercenter_couson);
		backLayout.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.usercenterstar_viewpager);
		tabLine = (TextView) findViewById(R.id.usercenter_tab_line);
		tabTexts[0] = (TextView) findViewById(R.id.todaycoupon_text);
		tabTexts[1] = (TextView) findViewById(R.id.week_text);
		todayTab = (LinearLayout) findViewById(R.id.today);
		weekTab = (LinearLayout) findViewById(R.id.week);
		todayTab.setOnClickListener(this);
		weekTab.setOnClickListener(this);

		avatarView = (ImageView) findViewById(R.id.myuserimg);
		starNumberView = (TextView) findViewById(R.id.myuserstarnumber);
		starView = (TextView) findViewById(R.id.myuserstar);
		bottomBar = (RelativeLayout) findViewById(R.id.mycouponbottom);
		starTitleView = (TextView) findViewById(R.id.myuserstartitle);
	}

	public void initPager() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
		// The indicator is one sixth of ScreenUtils.screenWidth wide, which keeps it centred under
		// each of the two tabs.
		params.width = (int) (ScreenUtils.screenWidth / 6.0F);
		tabWidth = params.width;
		ArrayList<View> views = new ArrayList<View>();
		LinearLayout todayPage = (LinearLayout) inflater.inflate(
				R.layout.todayranking_layout, null);
		views.add(todayPage);
		todayPullList = (PullToRefreshListView) todayPage
				.findViewById(R.id.todaylist);
		todayPullList.setPullLoadEnabled(false);
		todayPullList.setScrollLoadEnabled(true);
		// 上拉加载下拉刷新
		todayPullList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadRank("cost", "day");
					}

					// Pull-up does nothing because the endpoint returns the whole ranking; each
					// successful load also marks the list as having no more data.
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
		todayListView = todayPullList.getRefreshableView();
		emptyViewToday = (RelativeLayout) todayPage
				.findViewById(R.id.todaynotcontentinfo);
		todayListView.setOnScrollListener(todayScrollListener);

		// The week page inflates the same layout again, so its ids (todaylist,
		// todaynotcontentinfo) are looked up inside weekPage rather than through the activity.
		LinearLayout weekPage = (LinearLayout) inflater.inflate(
				R.layout.todayranking_layout, null);
		views.add(weekPage);
		weekPullList = (PullToRefreshListView) weekPage
				.findViewById(R.id.todaylist);
		weekPullList.setPullLoadEnabled(false);
		weekPullList.setScrollLoadEnabled(true);
		// 上拉加载下拉刷新
		weekPullList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadRank("cost", "week");
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
		weekListView = weekPullList.getRefreshableView();
		emptyViewWeek = (RelativeLayout) weekPage
				.findViewById(R.id.todaynotcontentinfo);
		weekListView.setOnScrollListener(weekScrollListener);

		viewPager.setAdapter(new ContentPagerAdapter(views));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLine
					.getLayoutParams();
			// The margin moves three indicator widths per page. With a 1080 px screen tabWidth is
			// 180, so page 0 gives 180, halfway gives 180 + 270 = 450, and page 1 gives 720.
			params.leftMargin = (int) (tabWidth + position * tabWidth * 3 + 3
					* tabWidth * positionOffset);
			tabLine.setLayoutParams(params);
		}

		@Override
		public void onPageSelected(int position) {
			// A finished swipe and a tab click both arrive here, so colour changes and loading for
			// either gesture go through selectTab.
			selectTab(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		// Tab clicks only move the pager; the load happens when onPageSelected fires.
		case R.id.today:
			viewPager.setCurrentItem(0);
			break;
		case R.id.week:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * currentTab starts at 0, so selecting the day page first does nothing here. That is why
	 * onCreate calls loadRank for the day itself. Every switch to a different tab reloads that
	 * tab's ranking.
	 */
	private void selectTab(int i) {
		if (i == currentTab)
			return;
		tabTexts[currentTab].setTextColor(resources.getColor(R.color.gray_99));
		currentTab = i;
		tabTexts[currentTab].setTextColor(resources.getColor(R.color.black));
		if (i == 0)
			loadRank("cost", "day");
		else if (i == 1)
			loadRank("cost", "week");
	}

	public void loadRank(String type, String daytype) {
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("type", type);
		params.put("daytype", daytype);
		// Captured when the request is made, so the callbacks route the reply by what was asked
		// for rather than by the tab showing when it returns.
		final boolean isToday = "day".equals(daytype);
		ApiClient.post(ServerConfig.getApiUrl("/rank/getrank"),
				new RequestParams(params), new JsonResponseHandler(
						CouponHttpResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						// The target list is chosen by the daytype that was requested, so a reply
						// that lands after a tab switch is still applied to its own page.
						if (isToday) {
							todayPullList.onPullDownRefreshComplete();
							todayPullList.onPullUpRefreshComplete();
							// Refresh indicators are stopped before the result code is checked, so
							// they also end when the server reports a non-success result.
							todayPullList.setHasMoreData(false);
						} else {
							weekPullList.onPullDownRefreshComplete();
							weekPullList.onPullUpRefreshComplete();
							weekPullList.setHasMoreData(false);
						}
						// Any result other than 1 leaves both lists and the header as they were.
						if (response.getResult() == 1) {
							CouponHttpResponse res = (CouponHttpResponse) response;
							CouponHttpResponse.Coupon data = res.getData();
							if (data != null) {
								if (isToday) {
									setTodayData(data.getRank());
								}
								else {
									setWeekData(data.getRank());
								}
								// The header belongs to the page on screen, so a reply for the
								// other page updates only its own list.
								if (isToday != (currentTab == 0)) {
									return;
								}
								if (isToday) {
									starTitleView.setText("我今日消费");
								} else {
									starTitleView.setText("我本周消费");
								}
								CommonUtils.loadCircleImage(
										UserConsumPtionActivity.this,
										data.getMy_appface(),
										R.drawable.default_newblogfaceico,
										avatarView);
								starNumberView.setText(" " + data.getMy_value()
										+ " " + CurrencyNames.getEnergyName());
								// A rank of 0 or below shows the unranked text instead of a
								// position.
								if (data.getMy_rank() > 0) {
									starView.setText(Html
											.fromHtml("排 <font color='#ffdb36'>"
													+ data.getMy_rank()
													+ "</font> 位"));
								} else {
									starView.setText("未上榜");
								}
							} else {
								// A success with no data hides that page's list and shows its
								// empty view, though the list keeps its old rows.
								if (isToday) {
									todayPullList.setVisibility(View.GONE);
									emptyViewToday.setVisibility(View.VISIBLE);
								} else {
									weekPullList.setVisibility(View.GONE);
									emptyViewWeek.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						// On failure the refresh indicators stop and the page keeps whatever it
						// showed before.
						dismissProgerssDialog();
						if (isToday) {
							todayPullList.onPullDownRefreshComplete();
							todayPullList.onPullUpRefreshComplete();
						} else {
							weekPullList.onPullDownRefreshComplete();
							weekPullList.onPullUpRefreshComplete();
						}
					}
				});
	}

	/**
	 * Before the adapter exists the incoming list simply replaces the field, even if it is null.
	 * After that the rows are copied into the adapter's own list, and a null input leaves the old
	 * rows in place. The adapter is created on the first non-empty list, so an empty first reply
	 * only shows the empty view.
	 */
	public void setTodayData(List<CouponHttpResponse.CouponClass> todayData) {
		if (todayAdapter == null) {
			this.todayData = todayData;
		} else if (todayData != null) {
			this.todayData.clear();
			this.todayData.addAll(todayData);
		}
		// A null first reply leaves this.todayData null, so nothing changes until a non-null list
		// arrives.
		if (this.todayData != null) {
			if (this.todayData.size() > 0) {
				todayPullList.setVisibility(View.VISIBLE);
				emptyViewToday.setVisibility(View.GONE);
				if (todayAdapter == null) {
					todayAdapter = new ConsumeRankAdapter(this.todayData,
							UserConsumPtionActivity.this);
					todayListView.setAdapter(todayAdapter);
				}
				todayAdapter.notifyDataSetChanged();
			} else {
				todayPullList.setVisibility(View.GONE);
				emptyViewToday.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Works like setTodayData for the week page, which is backed by a ConsumeTodayAdapter.
	 */
	public void setWeekData(List<CouponHttpResponse.CouponClass> weekData) {
		if (weekAdapter == null) {
			this.weekData = weekData;
		} else if (weekData != null) {
			this.weekData.clear();
			this.weekData.addAll(weekData);
		}
		if (this.weekData != null) {
			if (this.weekData.size() > 0) {
				weekPullList.setVisibility(View.VISIBLE);
				emptyViewWeek.setVisibility(View.GONE);
				if (weekAdapter == null) {
					weekAdapter = new ConsumeTodayAdapter(this.weekData,
							UserConsumPtionActivity.this);
					weekListView.setAdapter(weekAdapter);
				}
				weekAdapter.notifyDataSetChanged();
			} else {
				weekPullList.setVisibility(View.GONE);
				emptyViewWeek.setVisibility(View.VISIBLE);
			}
		}
	}

	AbsListView.OnScrollListener todayScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Flinging matches neither state, so the bar stays where the touch scroll left it
			// until the list comes to rest.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				hideBottomBar();
			} else if (scrollState == SCROLL_STATE_IDLE) {
				showBottomBar();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	AbsListView.OnScrollListener weekScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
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
	 * A running show animation is cancelled first so the two never fight over translationY. The
	 * hide then runs over 300 ms.
	 */
	private void hideBottomBar() {
		if (showAnimator != null && showAnimator.isRunning()) {
			showAnimator.cancel();
		}
		if (showAnimator == null || !showAnimator.isRunning()) {
			hideAnimator = new AnimatorSet();
			List<Animator> animatorList = new ArrayList<>();
			if (bottomBar != null) {
				// Starting from the current translationY lets a reversed slide continue from where
				// the cancelled one stopped, ending one bar height down.
				animatorList.add(ObjectAnimator.ofFloat(bottomBar,
						"translationY",
						bottomBar.getTranslationY(),
						bottomBar.getHeight()));
			}
			hideAnimator.setDuration(300);
			hideAnimator.playTogether(animatorList);
			hideAnimator.start();
		}
	}

	/**
	 * Mirrors hideBottomBar: it cancels a running hide, then returns the bar to translationY 0
	 * over 500 ms.
	 */
	private void showBottomBar() {
		if (hideAnimator != null && hideAnimator.isRunning()) {
			hideAnimator.cancel();
		}
		if (hideAnimator == null || !hideAnimator.isRunning()) {
			showAnimator = new AnimatorSet();
			List<Animator> animatorList = new ArrayList<>();
			if (bottomBar != null) {
				animatorList.add(ObjectAnimator.ofFloat(bottomBar,
						"translationY",
						bottomBar.getTranslationY(),
						0));
			}
			showAnimator.setDuration(500);
			showAnimator.playTogether(animatorList);
			showAnimator.start();
		}
	}
}
