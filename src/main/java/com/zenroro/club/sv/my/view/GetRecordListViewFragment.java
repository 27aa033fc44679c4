/*
 * Shows a paged list of wallet records of type "get", fetched from /user/wallet_record, under a
 * placeholder header whose height matches a shared scrolling header. The first page loads through
 * the lazy-load hooks. Each further page is requested when scrolling stops with the footer in
 * view: page is raised and then loadRecords is called. The fields page, hasMore, loading and
 * loaded hold the state these steps share: a failed later page lowers page again so the same
 * number is retried, an empty page ends paging, and loaded blocks a second lazy load. Records go
 * into one list that is handed to the adapter, so appending to it and calling notifyDataSetChanged
 * refreshes the rows.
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

public class GetRecordListViewFragment extends ScrollTabHolderFragment{

	public static final String TAG = "GetRecordListViewFragment";
	/**
	 * Static, so every instance uses the height from the most recent newInstance call;
	 * onCreateView reads it to size the header placeholder.
	 */
	private static int headerHeight;
	/**
	 * One-based page number sent to the server; raised before each further request and lowered
	 * again when that request fails.
	 */
	private int page=1;
	private boolean hasMore=true;
	/**
	 * True while a request is in flight, so reaching the bottom again does not start a duplicate
	 * request.
	 */
	private boolean loading;
	private ListView listView;
	private CoinRecordAdapter adapter;
	private View headerView;
	private View footerView;
	private View emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
    private WeakReference<Activity> activityRef;
    /**
     * Backing list handed to the adapter; new pages are appended to it in place.
     */
    private List<RecordDetailsResponse.RecordDetails> records=new ArrayList<>();	
    private int offset=0;
    private Handler handler=new Handler();
    private LinearLayout footerHeader;
    private TextView footerText;
    private ProgressBar footerProgress;
    private boolean loaded;		//标记是否已经加载过
    
    public static Fragment newInstance(int position, int _headerHeight) {
    	GetRecordListViewFragment f = new GetRecordListViewFragment();
        Bundle b = new Bundle();
        headerHeight = _headerHeight;
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        activityRef = new WeakReference<Activity>(getActivity());
        listView = (ListView) rootView.findViewById(R.id.newrecord_lv);
        footerView = inflater.inflate(R.layout.footer_layout,null);
        footerHeader = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
        footerText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progressBar1);
        emptyLayout = rootView.findViewById(R.id.no_content_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.no_content_img);
		emptyText = (TextView) rootView.findViewById(R.id.no_content_text);
		// Hides the empty-state panel until a load reports no data or a network failure; this call
		// must come after emptyLayout is looked up.
		showEmptyState(0);
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
        headerView = placeHolderView.findViewById(R.id.mFrameMenu);
        // The placeholder takes the shared header's height, so the first record starts just below
        // that header.
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = headerHeight;
        headerView.setLayoutParams(layoutParams);
        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        listView.addHeaderView(placeHolderView);
        listView.addFooterView(footerView);
		adapter = new CoinRecordAdapter(records, activityRef);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked only when scrolling stops. getCount includes the header and footer, so
				// with 20 records the count is 22 and the test passes once position 21, the
				// footer, is visible.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				    //判断是否滑动到最后一项
				    if(view.getLastVisiblePosition()==view.getCount()-1 && hasMore && !loading){	
				    	//是底页
	                	footerView.setVisibility(View.VISIBLE);
	                	page++;
	                	loadRecords();
	                }
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Reports every scroll with this tab's position so the holder can move the shared
				// header.
				if(tabHolder != null) {
					tabHolder.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, position);
				}
			}
			
		});
        return rootView;
    }
    
    @Override
	public void onTabScroll(int scrollY, int headerHeight) {
		if(listView == null) {
			return;
		}
		// With scrollY 0 and the list already past its header, the list is left where it is rather
		// than pulled back to the top.
		if(scrollY == 0 && listView.getFirstVisiblePosition() >= 1) {
			return;
		}
		// Puts position 1, the first record after the placeholder, scrollY pixels below the top of
		// the list.
		listView.setSelectionFromTop(1, scrollY);
	}
    
    /**
     * 显示空状态页面
     * @param type
     */
    private void showEmptyState(int type){
		// Any type other than 0, 1 or 2 changes nothing.
		if(type==0) {	//隐藏空状态页面
			emptyLayout.setVisibility(View.GONE);
		}else if(type==1){	//显示无数据
			emptyLayout.setVisibility(View.VISIBLE);	
			emptyImage.setImageResource(R.drawable.no_content_hall);
			emptyText.setText("暂无数据");
		} else if (type == 2) {	//显示网络问题
			emptyLayout.setVisibility(View.VISIBLE);	
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
	}
    
    public void loadRecords(){
    	// A type of -1 is treated as no connection. The request is skipped and a later page is
    	// rolled back.
    	if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
			CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
			if(page == 1){
				showEmptyState(2);
				listView.setVisibility(View.GONE);
			}else{
				page--;
			}
			return;
		}
		// Set only after the connectivity check, so the offline path never leaves loading at true.
		loading = true;
    	HashMap<String, String> params=CommonUtils.getCommonParams();
    	params.put("page", "" + page);
    	params.put("type", "get");
        // The handler decodes the reply as RecordDetailsResponse, which is why onSuccess can cast
        // the base response.
        ApiClient.post(ServerConfig.getApiUrl("/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class){
        	
        	@Override
        	public void onSuccess(com.zenroro.club.sv.common.net.HttpBaseResponse response) {
        		//不管有数据或者无数据都算第一次加载成功
        		loaded = true;
        		loading = false;
        		// A result other than 1 is treated as a failed request: a later page is rolled
        		// back, while page 1 keeps its current view.
        		if(response.getResult()==1){
        			RecordDetailsResponse myResp=(RecordDetailsResponse) response;
        			if(myResp.getData()!=null && myResp.getData().size()>0){
        				appendRecords(myResp.getData());
        			}else{
        				// An empty page means there are no more records; on page 1 the no-data
        				// panel replaces the list, and on later pages the footer switches to its
        				// end-of-list text.
        				hasMore = false;
        				if(page==1){	//这一页什么都没有
        					showEmptyState(1);
        					listView.setVisibility(View.GONE);
        				}else{
        					footerProgress.setVisibility(View.GONE);
        					footerText.setVisibility(View.VISIBLE);
        					footerText.setText("已经到底部了");
        				}
        			}
        		}else if(page > 1){
        			page--;
        		}
        	}

        	@Override
        	public void onFailure(Throwable error) {
        		//第一次加载失败
        		loading = false;
				// On page 1 the list is replaced by the network error panel; on later pages page
				// is lowered so the next scroll retries it.
				if(page == 1){
					showEmptyState(2);
					listView.setVisibility(View.GONE);
				}else{
					page--;
				}
        	}
        });
    }
    
    /**
     * 往列表中添加记录
     * @param record
     */
    private void appendRecords(List<RecordDetailsResponse.RecordDetails> record){		
		if(record!=null && record.size()>0){
			// A reload after a failed first page brings the list back in place of the error.
			listView.setVisibility(View.VISIBLE);
			showEmptyState(0);
			// records is the adapter's list, so adding to it and notifying refreshes the rows; the
			// footer is then reset to its loading text for the next page.
			records.addAll(record);			
			adapter.notifyDataSetChanged();	
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);
			footerText.setText("正在加载...");
		}
	}

	/**
	 * Any response from the server sets loaded, whatever its result, and stops later lazy loads;
	 * failures leave loaded false, so a later lazy load tries again.
	 */
	@Override
	public void lazyLoad() {
		//如果是已经加载过，则就不要再加载了
		if(loaded)return;
		super.lazyLoad();
	}
	
	@Override
	protected void onLazyLoad() {
		// Fetches the first page after the superclass's own lazy-load step.
		super.onLazyLoad();
		loadRecords();
	}
}
