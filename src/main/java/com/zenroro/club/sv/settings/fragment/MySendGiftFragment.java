/*
 * Shows a paged list of gifts of the MyGiftActivity.TYPE_SEND kind from "/account/charge_gift". It
 * uses the same request, list widget, adapter and empty view flow as the TYPE_GET list.
 * onCreateView sends the first request, onViewCreated binds the views and the adapter, and the
 * refresh listener moves page and hasMore before each further call to loadGifts. Unlike that list,
 * this one dismisses the progress dialog on every success. An empty first page also clears hasMore
 * here. The fields gifts, page and hasMore are shared between the listener and the response
 * handler.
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

public class MySendGiftFragment extends BaseFragment {
	/**
	 * Shared by reference with the adapter. Pages with items are appended to it, and the first
	 * such page replaces its contents.
	 */
	private List<MyGiftResponse.MyGift> gifts = new ArrayList<MyGiftResponse.MyGift>();
	private MyGiftAdapter adapter;
	/**
	 * Request page. It is reset to 1 on pull-down, incremented by scroll loading, and decremented
	 * when a later page fails.
	 */
	private int page = 1;
	/**
	 * Only a pull-down sets this true, and any empty page sets it false. So scroll loading asks
	 * for later pages only after the user has pulled down.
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
		// The request starts before the views exist. Its handler relies on the widgets and the
		// adapter that onViewCreated sets up.
		loadGifts(MyGiftActivity.TYPE_SEND);
		return inflater.inflate(R.layout.my_gift_list_layout, null);
	}
	
	private void initView(View view) {
		pullToRefreshList = (PullToRefreshListView)view.findViewById(R.id.my_gift_list);
		// Later pages load through scroll loading rather than the pull-up gesture.
		pullToRefreshList.setPullLoadEnabled(false);
		pullToRefreshList.setScrollLoadEnabled(true);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads from page 1 and re-enables scroll loading.
				page = 1;
				hasMore = true;
				loadGifts(MyGiftActivity.TYPE_SEND);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					page++;
					loadGifts(MyGiftActivity.TYPE_SEND);
				}
			}
		});
		listView = pullToRefreshList.getRefreshableView();
		emptyLayout = (LinearLayout)view.findViewById(R.id.no_content);
		emptyImage = (ImageView)view.findViewById(R.id.no_content_img);
		emptyText = (TextView)view.findViewById(R.id.no_content_text);
		// The empty view stays hidden until a load comes back empty or fails.
		updateEmptyView(0);
		
	}
	
	// 0: hide the empty view, 1: no gifts yet, 2: network error
	private void updateEmptyView(int flag) {
		// Only emptyLayout changes here, and listView is toggled by the callers. A flag outside 0
		// to 2 has no effect.
		if (flag == 0) {
			emptyLayout.setVisibility(View.GONE);
		}
		else if (flag == 1) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_gift);
			emptyText.setText("还没有送出过礼物");
		}
		else if (flag == 2) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyImage.setImageResource(R.drawable.no_content_net);
			emptyText.setText("你的网络不好，请稍候重试");
		}
	}

	private void initAdapter() {
		adapter = new MyGiftAdapter(getActivity(), gifts, MyGiftActivity.TYPE_SEND);
        listView.setAdapter(adapter);
	}
	
	@Override
	public void loadIfVisible() {
		if (isVisibleToUser && isPrepared) {
			return;
		}
	}

	private void loadGifts(final int type) {
		// The progress dialog is shown only for pages after the first.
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
				((BaseActivity)getActivity()).dismissProgerssDialog();
				// Both indicators are ended because one handler serves both pull-down and scroll
				// loads.
				pullToRefreshList.onPullDownRefreshComplete();
				pullToRefreshList.onPullUpRefreshComplete();
				// Only a result of 1 is handled. Any other result leaves the list and empty view as
				// they are and shows no message.
				if(response.getResult() == 1){
					MyGiftResponse giftResponse = (MyGiftResponse)response;
					if(response.getResult() == 1 && giftResponse != null){
						if (giftResponse.getData() != null && giftResponse.getData().size() > 0) {
							// The list is replaced only when page 1 brings items. An empty page 1
							// keeps the old items in gifts but hides listView.
							if (page == 1) {
								gifts.clear();
								listView.setVisibility(View.VISIBLE);
								updateEmptyView(0);
							}
							// Because the adapter holds this same list, notifying it is enough to
							// show the new rows.
							gifts.addAll(giftResponse.getData());
							adapter.notifyDataSetChanged();
						}
						else {
							// Both branches set hasMore false. An empty page 1 also swaps listView
							// for the "none sent yet" empty view, while an empty later page only
							// stops scroll loading.
							if (page == 1) {
								hasMore = false;
								updateEmptyView(1);
								listView.setVisibility(View.GONE);
							}
							else {
								hasMore = false;
							}
						}
						// Tells the widget whether more pages can load; a page that returned items
						// leaves hasMore unchanged.
						pullToRefreshList.setHasMoreData(hasMore);
					}else{
						CommonUtils.showToast(getActivity(), response.getMsg());	
					}
				}
			}
			@Override
			public void onFailure(Throwable error) {
				((BaseActivity)getActivity()).dismissProgerssDialog();
				
				// A failed first page shows the network-error view. A failed later page steps page
				// back, so page 4 failing resets it to 3 and the next scroll asks for 4 again.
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
