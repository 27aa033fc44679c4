/*
 * Shows a paged list of gifts of the MyGiftActivity.TYPE_GET kind, fetched from
 * "/account/charge_gift". onCreateView sends the first request, and onViewCreated then binds the
 * pull-to-refresh list, the empty view and the adapter. A pull-down resets page to 1, and scroll
 * loading moves on to the next page while hasMore is true. Each response goes through the
 * loadGifts handler. That handler either fills the gifts list the adapter shares, or swaps the
 * list for an empty or network-error view. The fields page, hasMore and gifts are the state the
 * listener and the handler share between calls.
 */
package com.zenroro.club.sv.settings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.MyGiftResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.settings.adapter.MyGiftAdapter;
import com.zenroro.club.sv.settings.activity.MyGiftActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGetGiftFragment extends BaseFragment {
	/**
	 * The adapter is built on this same list instance. loadGifts clears it when a first page
	 * returns items, appends every page that has items, and then notifies the adapter.
	 */
	private List<MyGiftResponse.MyGift> gifts = new ArrayList<MyGiftResponse.MyGift>();
	private MyGiftAdapter adapter;
	/**
	 * Page number sent with the next request. It starts at 1, a pull-down resets it, scroll
	 * loading increments it, and a failed later page steps it back.
	 */
	private int page = 1;
	/**
	 * Starts false and becomes true only on a pull-down or an empty first page. So after the first
	 * load, scroll loading does not request page 2 until the user pulls down once.
	 */
	private boolean hasMore = false;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initAdapter();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The request goes out here, before onViewCreated runs. Its handler uses
		// pullToRefreshList, listView and adapter, which are bound there.
		loadGifts(MyGiftActivity.TYPE_GET);
		return inflater.inflate(R.layout.my_gift_list_layout, null);
	}
	
	private void initView(View view) {
		pullToRefreshList = (PullToRefreshListView)view.findViewById(R.id.my_gift_list);
		// Later pages come from scroll loading, not the pull-up gesture. Both paths call
		// onPullUpToRefresh below.
		pullToRefreshList.setPullLoadEnabled(false);
		pullToRefreshList.setScrollLoadEnabled(true);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starting over from page 1 replaces the list contents only if that page returns
				// items.
				page = 1;
				hasMore = true;
				loadGifts(MyGiftActivity.TYPE_GET);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					page++;
					loadGifts(MyGiftActivity.TYPE_GET);
				}
			}
		});
		listView = pullToRefreshList.getRefreshableView();
		emptyLayout = (LinearLayout)view.findViewById(R.id.no_content);
		emptyImage = (ImageView)view.findViewById(R.id.no_content_img);
		emptyText = (TextView)view.findViewById(R.id.no_content_text);
		// Stays hidden until a load reports no items or a failure.
		updateEmptyView(0);
	}
	
	// 0: hide the empty view, 1: no gifts yet, 2: network error
	private void updateEmptyView(int flag) {
		// Only the empty layout is toggled here; the callers show or hide listView themselves. A
		// flag other than 0, 1 or 2 changes nothing.
		if (flag == 0) {
			emptyLayout.setVisibility(View.GONE);
		}
		else if (flag == 1) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_gift);
			emptyText.setText("还没有收到过礼物");
		}
		else if (flag == 2) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
	}

	private void initAdapter() {
		adapter = new MyGiftAdapter(getActivity(), gifts, MyGiftActivity.TYPE_GET);
        listView.setAdapter(adapter);
	}
	
	@Override
	public void loadIfVisible() {
		if (isVisibleToUser && isPrepared) {
			return;
		}
	}

	private void loadGifts(final int type) {
		// The progress dialog appears only for pages after the first. onSuccess dismisses it under
		// the same test, but onFailure dismisses it for every page.
		if (page > 1) {
			((BaseActivity)getActivity()).loading();
		}
		HashMap<String, String> hashMap = CommonUtils.getCommonParams();
		hashMap.put("page", "" + page);
		hashMap.put("type", "" + type);
		RequestParams params = new RequestParams(hashMap);
		ApiClient.post(ServerConfig.getApiUrl("/account/charge_gift"), params, new JsonResponseHandler(MyGiftResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Both indicators are ended because the same handler serves pull-down and scroll
				// loads.
				pullToRefreshList.onPullDownRefreshComplete();
				pullToRefreshList.onPullUpRefreshComplete();
				if (page > 1) {
					((BaseActivity)getActivity()).dismissProgerssDialog();
				}
				MyGiftResponse giftResponse = (MyGiftResponse)response;
				// Any result other than 1 shows the server's message as a toast and leaves the
				// list and the empty view unchanged.
				if(response.getResult() == 1&& giftResponse != null){
					if (giftResponse.getData() != null && giftResponse.getData().size() > 0) {
						// Old items are cleared only when page 1 actually returns data. An empty
						// page 1 keeps them in gifts while listView is hidden.
						if (page == 1) {
							gifts.clear();
							listView.setVisibility(View.VISIBLE);
							updateEmptyView(0);
						}
						gifts.addAll(giftResponse.getData());
						adapter.notifyDataSetChanged();
					}
					else {
						// An empty page 1 sets hasMore true, while an empty later page sets it
						// false to stop further scroll loads. For example, if pages 1 and 2 return
						// items and page 3 returns none, hasMore becomes false and the widget is
						// told no more data remains.
						if (page == 1) {
							hasMore = true;
							updateEmptyView(1);
							listView.setVisibility(View.GONE);
						}
						else {
							hasMore = false;
						}
					}
					pullToRefreshList.setHasMoreData(hasMore);
				}else{
					CommonUtils.showToast(getActivity(), response.getMsg());	
				}
			}
			@Override
			public void onFailure(Throwable error) {
				((BaseActivity)getActivity()).dismissProgerssDialog();
				
				// A failed first page shows the network-error view. A failed later page steps page
				// back, so if page 3 fails it returns to 2 and the next scroll asks for 3 again.
				if (page == 1) {
					updateEmptyView(2);
					listView.setVisibility(View.GONE);
				}
				else {
					page--;
				}
				pullToRefreshList.onPullDownRefreshComplete();
				pullToRefreshList.onPullUpRefreshComplete();
			}
		});
	}
}
