/*
 * Shows two paged lists for the current user's room, with roomid taken from the session uid: live
 * records on pager page 0 and collection records on page 1. Each list keeps its own page counter
 * and more-data flag. Both lists are loaded once at start, reloaded from page 1 on pull-down and
 * extended by one page on pull-up while more data is expected. Load results choose among showing
 * the list, an empty-data view and a network-error view through showState. Tapping a tab header
 * moves the pager, and the pager's page-change callback restyles the tabs, so swipes and taps take
 * the same path.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.LiveRecordCollectResponse;
import com.zenroro.club.sv.bean.http.LiveRecordResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.my.adapter.LiveRecordAdapter;
import com.zenroro.club.sv.my.adapter.LiveRecordCollectAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播数据
 *
 */
public class LiveRoomDataActivity extends  BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private RelativeLayout backLayout;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	
	private LinearLayout liveTabLayout,collectTabLayout;
	private TextView liveTabText,collectTabText;
	private TextView liveTabLine,collectTabLine;
	
	private ListView listView;
	private PullToRefreshListView pullListView;
	private List<LiveRecordResponse.LiveRecordBean> liveRecords = new ArrayList<LiveRecordResponse.LiveRecordBean>();
	private LiveRecordAdapter liveAdapter;
	private ScrollView liveNoContentScroll;//没内容
	private LinearLayout liveNoContentLayout;//没内容 父布局
	private ImageView liveNoContentImg;//没内容 图标
	private TextView liveNoContentText;//没内容 内容
	
	private ListView collectListView;
	private PullToRefreshListView collectPullListView;
	private List<LiveRecordCollectResponse.LiveRecordCollectData> collectRecords = new ArrayList<LiveRecordCollectResponse.LiveRecordCollectData>();
	private LiveRecordCollectAdapter collectAdapter;
	private ScrollView collectNoContentScroll;//没内容
	private LinearLayout collectNoContentLayout;//没内容 父布局
	private ImageView collectNoContentImg;//没内容 图标
	private TextView collectNoContentText;//没内容 内容
	private LinearLayout collectTitleLayout;//标题 没内容则隐藏
	
	
	/**
	 * One-based page numbers sent as the "page" parameter; each success or failure callback reads
	 * the field as it is when the reply arrives.
	 */
	private int page = 1;
	private int collectPage = 1;
	/**
	 * The collection flag starts false, so pull-up on that list loads nothing until a first-page
	 * reply sets it.
	 */
	private boolean hasMore = true;
    private boolean collectHasMore = false;
	/**
	 * Starts at -1 so the first selectTab(0) is not skipped by its same-tab early return.
	 */
	private int currentTab = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_room_data_layout);
		inflater = LayoutInflater.from(this);
		initViews();
		initData();
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.top_title);
		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		titleView.setText(getString(R.string.live_data_title));
		backLayout.setOnClickListener(this);
		
		liveTabLayout = (LinearLayout) findViewById(R.id.live_room_data_title_layout1);
		collectTabLayout = (LinearLayout) findViewById(R.id.live_room_data_title_layout2);
		liveTabText = (TextView) findViewById(R.id.live_room_data_text1);
		collectTabText = (TextView) findViewById(R.id.live_room_data_text2);
		liveTabLine = (TextView) findViewById(R.id.live_room_data_line1);
		collectTabLine = (TextView) findViewById(R.id.live_room_data_line2);
		
		// Inflated with no parent; the ViewPager adapter holds the page views, in the order added
		// below.
		LinearLayout liveLayout = (LinearLayout)inflater.inflate(R.layout.live_room_manager_list, null);
		pullListView = (PullToRefreshListView) liveLayout.findViewById(R.id.live_room_manage_listview);
		pullListView.setPullLoadEnabled(false);	//不要上拉
		pullListView.setScrollLoadEnabled(true);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1; appendLiveRecords then clears the old rows, so the
				// reply replaces the list instead of adding to it.
				page = 1;
				hasMore = true;
				loadLiveRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With no more data expected, pull-up leaves page unchanged and sends no request.
				if(hasMore){
					page++;
					loadLiveRecords();
				}
			}
		});
		listView = pullListView.getRefreshableView();
		liveNoContentScroll = (ScrollView) liveLayout.findViewById(R.id.no_content_scrollview);
		liveNoContentLayout = (LinearLayout) liveLayout.findViewById(R.id.no_content);     //布局背景设置
		liveNoContentLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
		liveNoContentImg = (ImageView) liveLayout.findViewById(R.id.no_content_img);
		liveNoContentText = (TextView) liveLayout.findViewById(R.id.no_content_text);
		// Must run after the no-content views are looked up above; state 0 hides the empty view
		// until a load reports otherwise.
		showState(0,0);
		
		LinearLayout collectLayout = (LinearLayout)inflater.inflate(R.layout.live_room_data_collect_list, null);
		collectPullListView = (PullToRefreshListView) collectLayout.findViewById(R.id.live_room_data_collect_listview);
		collectPullListView.setPullLoadEnabled(false);	//不要上拉
		collectPullListView.setScrollLoadEnabled(true);
		collectPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				collectPage = 1;
				collectHasMore = true;
				loadCollectRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(collectHasMore){
					collectPage++;
					loadCollectRecords();
				}
			}
		});
		collectListView = collectPullListView.getRefreshableView();
		collectNoContentScroll = (ScrollView) collectLayout.findViewById(R.id.no_content_scrollview);
		collectNoContentLayout = (LinearLayout) collectLayout.findViewById(R.id.no_content);
		collectNoContentLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
		collectNoContentImg = (ImageView) collectLayout.findViewById(R.id.no_content_img);
		collectNoContentText = (TextView) collectLayout.findViewById(R.id.no_content_text);
		collectTitleLayout = (LinearLayout) collectLayout.findViewById(R.id.live_room_data_collect_title_layout);
		// State 0 for the collection page also shows its header row, which states 1 and 2 hide.
		showState(1,0);
		
		// The add order fixes the page indexes: 0 is live records and 1 is collections, matching
		// the tab clicks and selectTab.
		ArrayList<View> viewPages = new ArrayList<View>();
		viewPages.add(liveLayout);
		viewPages.add(collectLayout);
		
		viewPager = (ViewPager)findViewById(R.id.live_room_data_viewpager);
		viewPager.setAdapter(new ContentPagerAdapter(viewPages));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
		viewPager.setCurrentItem(0);
	}
	
	private void initData(){
		liveTabLayout.setOnClickListener(this);
		collectTabLayout.setOnClickListener(this);
		
		// setCurrentItem(0) leaves a fresh pager on the page it is already on, so the tab styling
		// is applied here directly. Both lists then load at the same time.
		selectTab(0);
		loadLiveRecords();
		loadCollectRecords();
	}
	
	/**
	 * 显示加载不同的状态
	 * @param index 0:直播数据  1：收藏
	 * @param state 0:有数据  1：没数据  2：没网络
	 */
	private void showState(int index, int state){
		// Index and state values other than those listed change nothing.
		if(index==0){
			if(state==0){
				//有数据，加载服务器返回的数据
				liveNoContentScroll.setVisibility(View.GONE);
			}else if(state==1){
				liveNoContentScroll.setVisibility(View.VISIBLE);
				liveNoContentImg.setImageResource(R.drawable.no_content_live_data);
				liveNoContentText.setText("暂无直播数据");
			}else if(state==2){
				liveNoContentScroll.setVisibility(View.VISIBLE);
				liveNoContentImg.setImageResource(R.drawable.no_content_net);
				liveNoContentText.setText("你的网络不好，请稍候重试");
			}
		}else if(index==1){
			if(state==0){
				collectNoContentScroll.setVisibility(View.GONE);
				collectTitleLayout.setVisibility(View.VISIBLE);
			}else if(state==1){
				collectNoContentScroll.setVisibility(View.VISIBLE);
				collectNoContentImg.setImageResource(R.drawable.no_content_live_data);
				collectNoContentText.setText("暂无直播数据");
				collectTitleLayout.setVisibility(View.GONE);
			}else if(state==2){
				collectNoContentScroll.setVisibility(View.VISIBLE);
				collectNoContentImg.setImageResource(R.drawable.no_content_net);
				collectNoContentText.setText("你的网络不好，请稍候重试");
				collectTitleLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_back:
				finish();
				break;
			case R.id.live_room_data_title_layout1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.live_room_data_title_layout2:
				viewPager.setCurrentItem(1);
				break;
		}
	}
	
	/**
	 * 选择tab
	 * @param index  0:直播数据 1：收藏数据
	 */
	private void selectTab(int index){
		// Pager callbacks can repeat the current page; skipping it avoids restyling. Any index
		// other than 0 styles the collection tab as selected.
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		if (index == 0) {
			liveTabText.setTextColor(getResources().getColor(R.color.black));
			liveTabLine.setVisibility(View.VISIBLE);
			setTabTextStyle(liveTabText, true);

			// The second color call wins, leaving the unselected tab gray.
			collectTabText.setTextColor(getResources().getColor(R.color.black));
			collectTabText.setTextColor(getResources().getColor(R.color.gray_99));
			collectTabLine.setVisibility(View.INVISIBLE);
			setTabTextStyle(collectTabText, false);
		} else {
			liveTabText.setTextColor(getResources().getColor(R.color.gray_99));
			liveTabLine.setVisibility(View.INVISIBLE);
			setTabTextStyle(liveTabText, false);

			collectTabText.setTextColor(getResources().getColor(R.color.black));
			collectTabLine.setVisibility(View.VISIBLE);
			setTabTextStyle(collectTabText, true);
		}
	}
	
	/**
	 * The span covers the whole current text. getText().toString() drops earlier spans, so styles
	 * do not pile up across tab switches.
	 */
	private void setTabTextStyle(TextView textView, boolean isBold){
		String text = textView.getText().toString();
		SpannableString sp = new SpannableString(text);
		if(isBold){
			sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(sp);
	}
	
	private class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Swipes and tab-header clicks both end here, so this keeps the tab styling in step
			// with the visible page.
			selectTab(pos);
		}
	}
	
	/**
	 * 更新直播记录
	 */
	private void loadLiveRecords(){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("page", page+"");
		params.put("roomid", UserSession.getInstance().getUid()+"");
		ApiClient.post(ServerConfig.getApiUrl("/live/record/get"), 
				new RequestParams(params), 
				new JsonResponseHandler(LiveRecordResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse hResponse) {
				// Both refresh indicators are closed first, so they stop on every reply, including
				// a result other than 1.
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				if(hResponse.getResult()==1){
					LiveRecordResponse response = (LiveRecordResponse)hResponse;
					if(response.getData()!=null){
						// Only the first page switches between list and empty view; later pages
						// only add rows.
						if(page==1){
							pullListView.setVisibility(View.VISIBLE);
							showState(0,0);
						}
						appendLiveRecords(response.getData().getList());
					}else{
						// A null payload on a later page changes nothing, and hasMore keeps its
						// value.
						if(page==1){
							pullListView.setVisibility(View.GONE);
							showState(0,1);
						}
					}
				}
			};
			
			@Override
			public void onFailure(Throwable error) {
				// On a later page the counter is stepped back so the next pull-up asks for the
				// same page again. Example: page 3 fails, page returns to 2, and the next pull-up
				// raises it to 3 once more.
				if(page==1){
					pullListView.setVisibility(View.GONE);
					showState(0,2);
				}else{
					page--;
				}
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			};
		});
	}
	
	/**
	 * 更新直播收藏
	 */
	private void loadCollectRecords(){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("roomid", UserSession.getInstance().getUid()+"");
		params.put("page", collectPage+"");
		// Same flow as loadLiveRecords, but with the collection counter and flag; the payload is
		// already the list of rows.
		ApiClient.post(ServerConfig.getApiUrl("/live/record/collect"), 
				new RequestParams(params), 
				new JsonResponseHandler(LiveRecordCollectResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse hResponse) {
				collectPullListView.onPullDownRefreshComplete();
				collectPullListView.onPullUpRefreshComplete();
				if(hResponse.getResult()==1){
					LiveRecordCollectResponse response = (LiveRecordCollectResponse)hResponse;
					if(response.getData()!=null){
						if(collectPage==1){
							collectPullListView.setVisibility(View.VISIBLE);
							showState(1,0);
						}
						appendCollectRecords(response.getData());
					}else{
						if(collectPage==1){
							collectPullListView.setVisibility(View.GONE);
							showState(1,1);
						}
					}
				}
			};
			
			@Override
			public void onFailure(Throwable error) {
				// A first-page failure shows the network view; on a later page the counter is
				// stepped back so that page is requested again.
				if(collectPage==1){
					collectPullListView.setVisibility(View.GONE);
					showState(1,2);
				}else{
					collectPage--;
				}
				collectPullListView.onPullDownRefreshComplete();
				collectPullListView.onPullUpRefreshComplete();
			};
		});
	}
	
	/**
	 * 直播记录适配器
	 * @param list
	 */
	private void appendLiveRecords(List<LiveRecordResponse.LiveRecordBean> list) {
		// The adapter is made once, on the first reply, with liveRecords; later changes reach it
		// through notifyDataSetChanged.
		if (liveAdapter == null) {
			liveAdapter = new LiveRecordAdapter(liveRecords, this);
			listView.setAdapter(liveAdapter);
		}
		// Clearing on page 1 makes a pull-down refresh replace the rows instead of appending
		// duplicates.
		if(page==1){
			liveRecords.clear();
		}
		if (list != null && list.size() > 0) {
			liveRecords.addAll(list);
			liveAdapter.notifyDataSetChanged();
			// Pages are treated as 30 rows. Example: a full page of 30 keeps hasMore true and
			// allows page + 1, while 12 rows mark the end of the list.
			if(list.size()<30){
				hasMore = false;
			}else {
				hasMore = true;
			}
		} else {
			// An empty first page shows the empty-data view; an empty later page just ends paging.
			if(page==1){
				pullListView.setVisibility(View.GONE);
				showState(0,1);
			}else{
				hasMore=false;
			}
		}
		// Tells the pull list whether more pages can follow, once per reply, after hasMore is
		// settled.
		pullListView.setHasMoreData(hasMore);	//设置是否有更多数据
	}
	
	/**
	 * 直播收藏适配器
	 * @param list
	 */
	private void appendCollectRecords(List<LiveRecordCollectResponse.LiveRecordCollectData> list) {
		// The adapter is made once, on the first reply, with collectRecords; later changes reach
		// it through notifyDataSetChanged.
		if (collectAdapter == null) {
			collectAdapter = new LiveRecordCollectAdapter(collectRecords, this);
			collectListView.setAdapter(collectAdapter);
		}
		// Clearing on page 1 makes a pull-down refresh replace the collection rows.
		if(collectPage==1){
			collectRecords.clear();
		}
		if (list != null && list.size() > 0) {
			collectRecords.addAll(list);
			collectAdapter.notifyDataSetChanged();
			// Same 30-row rule as the live list; this is what first sets collectHasMore to true
			// after a full first page.
			if(list.size()<30){
				collectHasMore = false;
			}else {
				collectHasMore = true;
			}
		} else {
			// An empty first page shows the collection empty view; an empty later page ends
			// paging.
			if(collectPage==1){
				collectPullListView.setVisibility(View.GONE);
				showState(1,1);
			}else{
				collectHasMore=false;
			}
		}
		collectPullListView.setHasMoreData(collectHasMore);	//设置是否有更多数据
	}
}
