/*
 * Shows a paged list of "cost" wallet records in a tab whose list scrolls beneath a shared header.
 * Each page is posted to the wallet record endpoint together with the common parameters.
 * Successful pages are appended to the records list that backs the adapter, while an empty first
 * page or a failed first page replaces the list with a no-content panel. Scrolling to the footer
 * advances page and fetches the next one, and every scroll is passed to the tab holder so the
 * header can follow it.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public class ConsumeRecordListViewFragment extends ScrollTabHolderFragment {
	
	public static final String TAG="ConsumeRecordListViewFragment";
	/**
	 * Because this is static, the height given to the most recent newInstance call sizes the
	 * header placeholder of every instance created afterwards.
	 */
	private static int menuHeight=0;
	
	private WeakReference<Activity> activityRef;
	private ListView listView;
	private LinearLayout footerRefreshHeader;
	private TextView footerRefreshText;
	private ProgressBar footerProgressBar;
	private View footerView;
	private View noContentLayout;
	private ImageView noContentImage;
	private TextView noContentText;
	
	private View headerMenuFrame;
	private CoinRecordAdapter adapter;
	/**
	 * This 1-based page index is sent to the server. It is advanced before a request and stepped
	 * back when a later page cannot be fetched, so the next scroll asks for the same page again.
	 */
	private int page=1;
	/**
	 * Cleared once a page after the first comes back empty; together with loading, it stops the
	 * scroll listener from requesting more.
	 */
	private boolean hasMore = true;
	private boolean loading;
	private List<RecordDetailsResponse.RecordDetails> records= new ArrayList<RecordDetailsResponse.RecordDetails>();
	private int offset=0;
	private boolean dataLoaded;
	private Handler handler = new Handler();
	
	

	public static Fragment newInstance(int position,int menuHeight) {
		ConsumeRecordListViewFragment f = new ConsumeRecordListViewFragment();
		Bundle b = new Bundle();
		ConsumeRecordListViewFragment.menuHeight = menuHeight;
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// position is inherited from the base class and is handed back to the tab holder in
		// onScroll.
		position = getArguments().getInt("position");
		
		View v = inflater.inflate(R.layout.fragment_record, container, false);
		activityRef=new WeakReference<Activity>(getActivity());
		listView = (ListView)v.findViewById(R.id.newrecord_lv);
		footerView = inflater.inflate(R.layout.footer_layout, null);
		footerRefreshHeader = (LinearLayout) footerView
				.findViewById(R.id.footer_refresh_header);
		footerRefreshText=(TextView) footerView.findViewById(R.id.fotter_refresh_text);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.progressBar1);
		noContentLayout=v.findViewById(R.id.no_content_layout);
		noContentImage=(ImageView) v.findViewById(R.id.no_content_img);
		noContentText=(TextView) v.findViewById(R.id.no_content_text);
		showNoContentState(0);

		// The placeholder header takes list position 0 and is given the menu height, so the first
		// record starts below the overlaid tab menu.
		View placeHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
		headerMenuFrame = placeHolderView.findViewById(R.id.mFrameMenu);
		ViewGroup.LayoutParams headerParams = headerMenuFrame.getLayoutParams();
		headerParams.height = menuHeight;
		headerMenuFrame.setLayoutParams(headerParams);
		listView.addHeaderView(placeHolderView);
		listView.addFooterView(footerView);
		
		adapter=new CoinRecordAdapter(records,activityRef);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				   // getCount includes the header and the footer, so with 20 records the count is
				   // 22 and the condition holds only once position 21, the footer, is visible.
				   if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loading) {
						footerView.setVisibility(View.VISIBLE);
						page++;
			    		loadRecords();
		        }
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (tabHolder != null)
					tabHolder.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
			}
		});
		
		return v;
	}

	@Override
	public void onTabScroll(int distanceY, int headerHeight) {
		if (listView == null)
			return;
		
		// A list already scrolled past the header is left where it is when the header is fully
		// shown.
		if (distanceY == 0 && listView.getFirstVisiblePosition() >= 1)
			return;

		// Position 1 is the first record after the placeholder; it is placed distanceY pixels
		// below the top so the list lines up with the header offset.
		listView.setSelectionFromTop(1, distanceY);
	}
	
	
	/**
	 * 0 hides the panel, 1 shows the empty-data message and 2 shows the network message; any other
	 * value changes nothing.
	 */
	private void showNoContentState(int state)
	{
		if (state==0)
		{
			noContentLayout.setVisibility(View.GONE);
		}else if (state==1)
		{
			//暂无数据
			noContentLayout.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_hall);
			noContentText.setText("暂无数据");
		}else if (state==2)
		{
			//网络问题
			noContentLayout.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_net);
			noContentText.setText("你的网络不好，请稍候重试");
		}
	}


	public void loadRecords() {

		int netType = NetworkUtils.getNetworkState(activityRef.get());
		// A state of -1 takes the offline branch: a toast is shown and no request is sent. On the
		// first page the error panel replaces the list; on later pages page is stepped back so the
		// next scroll retries it.
		if (netType == -1)
		{
			CommonUtils.showToast((Context) activityRef.get(), "没有网络连接,请检查你的网络环境");
			if (page ==1)
			{
				showNoContentState(2);
				listView.setVisibility(View.GONE);
			}else
			{
				page--;
			}
			return;
		}
		// Set only once a request is actually sent, so it blocks further scroll loads until
		// onSuccess or onFailure clears it.
		loading = true;
		HashMap<String, String> maps=CommonUtils.getCommonParams();
		maps.put("page", page+"");
		maps.put( "type", "cost");
		String url = ServerConfig.getApiUrl("/user/wallet_record");
		ApiClient.post(url, new RequestParams(maps),new JsonResponseHandler(RecordDetailsResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// This is set on every reply, including results other than 1. As a result,
				// lazyLoad never requests again after the first answer.
				dataLoaded = true;
				loading = false;
				int result = response.getResult();
				// A reply whose result is not 1 changes nothing on screen and leaves page as it
				// is.
				if (result == 1) {
					RecordDetailsResponse r = (RecordDetailsResponse) response;
					if (r.getData()!=null && r.getData().size() >0)
					{
							appendRecords(r.getData());
					}else {
						if (page ==1)
						{
							showNoContentState(1);
							listView.setVisibility(View.GONE);
						}else
						{
							hasMore = false;
							footerProgressBar.setVisibility(View.GONE);
							footerRefreshText.setVisibility(View.VISIBLE);
							footerRefreshText.setText("已经到底部了");
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				loading = false;
				// A failed first page leaves dataLoaded false, so a later lazyLoad asks again; a
				// failed later page steps page back for the next scroll.
				if (page ==1)
				{
					showNoContentState(2);
					listView.setVisibility(View.GONE);
				}else
				{
					dataLoaded = true;
					page--;
				}
			}
		});
	}

	
	private void appendRecords(List<RecordDetailsResponse.RecordDetails> data) {
		if (data != null && data.size() > 0) {
			// A reload after a failed first page brings the list back in place of the error.
			listView.setVisibility(View.VISIBLE);
			showNoContentState(0);
			records.addAll(data);
			adapter.notifyDataSetChanged();
			// After each non-empty page the footer shows the progress bar and the loading text,
			// ready for the next scroll to the bottom.
			footerProgressBar.setVisibility(View.VISIBLE);
			footerRefreshText.setVisibility(View.VISIBLE);
			footerRefreshText.setText("正在加载...");
		}
	}
	
	@Override
	public void lazyLoad() {
		// Once dataLoaded is set, the base class's lazyLoad is not called at all.
		if (dataLoaded) {
			return;
		}
		super.lazyLoad();
	}

	@Override
	protected void onLazyLoad() {
		super.onLazyLoad();
		// Fetches whatever page currently holds, which is 1 until scrolling advances it.
		loadRecords();
	}
}
