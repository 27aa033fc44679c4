/*
 * Shows a paged list of cash wallet records fetched from the /user/wallet_record endpoint, with an
 * empty or network-error view and a footer loading indicator. onCreateView builds the list, its
 * placeholder header and footer, then calls loadRecords for page 1. The scroll listener advances
 * page and calls loadRecords again whenever the list comes to rest at its last row. The request
 * callbacks either show the empty or error view, mark the footer as the end, or hand results to
 * appendRecords, which fills the records list backing the adapter. Scroll events are forwarded to
 * tabHolder with this fragment's position, and onTabScroll aligns the list with the tab header.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse.RecordDetails;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.adapter.CoinRecordAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CashRecordListViewFragment extends ScrollTabHolderFragment {
	
	public static final String TAG = "CashRecordListViewFragment";
	
	private ListView listView;
	private CoinRecordAdapter adapter;
	
	private WeakReference<Activity> activityRef;
	
	//空数据页面
	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyText;
	//数据分页加载
	private View footerView;
	private LinearLayout footerRefresh;
	private TextView footerText;
	private ProgressBar footerProgress;
	/**
	 * Page number of the most recent request, 1-based; page 1 replaces the list and later pages
	 * append to it.
	 */
	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Same list instance the adapter reads, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<RecordDetails> records = new ArrayList<RecordDetails>();
	private int headerOffset = 0;
	
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// position tells tabHolder which tab's list a scroll event came from.
		position = this.getArguments().getInt("position");
		
		View rootView = inflater.inflate(R.layout.fragment_record, container, false);

		activityRef = new WeakReference<Activity>(getActivity());
		
		listView = (ListView) rootView.findViewById(R.id.newrecord_lv);
		footerView = inflater.inflate(R.layout.footer_layout, null);
		footerRefresh = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
		footerText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar1);
		listView.addFooterView(footerView);
		
		adapter = new CoinRecordAdapter(records, activityRef);
		listView.setAdapter(adapter);

		//空数据对象
		emptyView = rootView.findViewById(R.id.no_content);
		emptyImage = (ImageView) rootView.findViewById(R.id.no_content_img);
		emptyText = (TextView) rootView.findViewById(R.id.no_content_text);
		// Hidden at start so the empty view only appears once a load reports no data or a failure.
		updateEmptyState(0);
		
		View placeHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
		// The placeholder takes list position 0, so the first record sits at position 1, which
		// onTabScroll relies on.
		listView.addHeaderView(placeHolderView);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//当滚动到listView底部时，开始加载下面的数据
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// getCount includes the header and footer rows, so this fires only when the
					// footer is visible; for example 1 header + 10 records + 1 footer gives 12,
					// and the last visible position must be 11.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						footerRefresh.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.VISIBLE);
						// page is raised before the request, and the failure paths in loadRecords
						// lower it again so the same page is retried on the next scroll.
						page ++;
						loadRecords();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(tabHolder != null) {
					tabHolder.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
				}
			}
		});
		
		loadRecords();
		
		return rootView;
	}

	@Override
	public void onTabScroll(int y, int headerHeight) {
		if(listView == null)
			return;
		// Runs when the header is shifted (y not 0) or the placeholder row is still showing,
		// placing row 1 y pixels below the list top so the list lines up with the header.
		if(y != 0 || listView.getFirstVisiblePosition() < 1) {
			listView.setSelectionFromTop(1, y);
		}
	}
	
	/**
	 * status: 0 有内容 1 没有内容 2网络问题
	 * */
	private void updateEmptyState(int status) {
		if (status == 0) {
			emptyView.setVisibility(View.GONE);
		} else if (status == 1) {
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_hall);
			emptyText.setText("暂无数据");
		} else if (status == 2) {
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
	}
	
	public void loadRecords() {
		//判断当前网络状态
		int networkType;
		networkType = NetworkUtils.getNetworkType(activityRef.get());
		// A network type of -1 is treated as no connection: no request is sent.
		if (networkType == -1) {
			CommonUtils.showToast((Context) activityRef.get(), "没有网络连接,请检查你的网络环境");
			//如果没有网络并且已经有数据，在不去重新拉取数据了
			if(page == 1) {
				updateEmptyState(2);
				listView.setVisibility(View.GONE);
			} else {
				page --;
			}
			return;
		}
		
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("page", "" + page);
		params.put("type", "cash");
		ApiClient.post(ServerConfig.getApiUrl("/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {
			
			@Override
			public void onSuccess(HttpBaseResponse response) {
				//成功的情况
				if(response.getResult() == 1) {
					RecordDetailsResponse resp = (RecordDetailsResponse) response;
					if(resp.getData() == null || resp.getData().size() <= 0) {
						//判断是否已经有数据，如果没有数据就显示空数据
						if(page == 1) {
							updateEmptyState(1);
							listView.setVisibility(View.GONE);
						} else {
							footerProgress.setVisibility(View.GONE);
							footerText.setVisibility(View.VISIBLE);
							footerText.setText("已经到底部了");
						}
					} else {
						appendRecords(resp.getData());
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				//失败的情况
				if(page == 1) {
					updateEmptyState(2);
					listView.setVisibility(View.GONE);
				} else {
					page --;
				}
			}
		});
	}
	
	private void appendRecords(List<RecordDetails> records) {
		// A first-page result clears earlier rows and shows the list again, replacing any empty or
		// error view.
		if(page == 1) {
			listView.setVisibility(View.VISIBLE);
			updateEmptyState(0);
			this.records.clear();
		}
		
		if(records == null || records.size() <= 0)
			return;
		
		this.records.addAll(records);
		adapter.notifyDataSetChanged();
		
		// After each non-empty page the footer is reset to its loading state, ready for the next
		// scroll to the bottom.
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
	}
	
}
