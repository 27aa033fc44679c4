/*
 * Shows a two-page screen for the logged-in user's live room, where page 0 lists room managers
 * with a used/max count and page 1 lists chat entries. Each page is filled by a POST that sends
 * the user's uid as roomid. The tab headers and the ViewPager are kept in step through switchTab,
 * which both header clicks and page swipes reach. Removing a row runs from the adapter's onRemove
 * callback to a confirmation dialog, then a network request, and on success drops the row from the
 * local backing list. The chat page loads page by page using chatPage and hasMoreChat, while the
 * manager page always reloads in one request.
 */
package com.zenroro.club.sv.my.activity;

import android.graphics.Typeface;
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
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.bean.http.LiveChatResponse;
import com.zenroro.club.sv.bean.http.LiveManageResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.adapter.LiveManageAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the back button and both tab headers, and as the remove callback
 * for both list adapters, each of which is given this activity twice in its constructor.
 */
public class LiveRoomManagerActivity extends BaseActivity implements View.OnClickListener, LiveManageAdapter.OnRemoveListener {
   
    private RelativeLayout backButton;
    private TextView titleText;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    /**
     * Passed to the manager adapter when it is created, and afterwards only changed in place with
     * clear, addAll and remove, each followed by notifyDataSetChanged.
     */
    private List<LiveManageBean> manageList = new ArrayList<LiveManageBean>();
    /**
     * Same arrangement as manageList, but rows are appended page by page and only cleared when
     * page 1 arrives.
     */
    private List<LiveManageBean> chatList = new ArrayList<LiveManageBean>();
  
    private LinearLayout manageTabLayout;
    private TextView manageTab;
    private TextView manageCountText;
    private TextView manageTabLine;
    private ListView manageListView;
    private PullToRefreshListView manageListRefresh;
    private ScrollView manageEmptyScroll;
    private LinearLayout manageEmptyLayout;
    private ImageView manageEmptyImage;
    private TextView manageEmptyText;
    
    private LinearLayout chatTabLayout;
    private TextView chatTab;
    private TextView chatTabLine;
    private ListView chatListView;
    private PullToRefreshListView chatListRefresh;
    private ScrollView chatEmptyScroll;
    private LinearLayout chatNoContentLayout;
    private ImageView chatNoContentImage;
    private TextView chatNoContentText;
    
    
    /**
     * Starts at -1 so the first switchTab(0) is not skipped by the same-tab check and still
     * applies the header styling.
     */
    private int currentTab = -1;
    /**
     * Page number sent with the chat request, starting at 1; pull-down resets it to 1 and pull-up
     * increments it before loading.
     */
    private int chatPage = 1;
    /**
     * Cleared when a chat page returns fewer than 10 rows or a later page comes back empty;
     * pull-up only loads while it is true.
     */
    private boolean hasMoreChat = true;
    
    /**
     * Created by showManageList on the first non-empty result, so it stays null until then;
     * removeManageItem is only reached for rows shown through it.
     */
    private LiveManageAdapter manageAdapter;
    private LiveManageAdapter chatAdapter;
    private CommonDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_manager_layout);
        inflater = LayoutInflater.from(this);
        // initViews must run first because initData attaches listeners to, and writes into, views
        // found there.
        initViews();
        initData();
    }
    
    private void initViews() {
        titleText = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText.setText(getString(R.string.live_manage_title));
        backButton.setOnClickListener(this);
        
        manageTabLayout = (LinearLayout) findViewById(R.id.live_room_manager_list_layout);
        manageTab = (TextView) findViewById(R.id.live_room_manager_list);
        manageCountText = (TextView) findViewById(R.id.live_room_manager_list_num);
        manageTabLine = (TextView) findViewById(R.id.live_room_manager_list_line) ;
        chatTabLayout = (LinearLayout) findViewById(R.id.live_room_manager_chat_list_layout);
        chatTab = (TextView) findViewById(R.id.live_room_manager_chat_list) ;
        chatTabLine = (TextView) findViewById(R.id.live_room_manager_chat_list_line) ;
        
        
        // Inflated without a parent; it becomes page 0 once it is handed to the
        // ContentPagerAdapter below.
        LinearLayout manageLayout = (LinearLayout) inflater.inflate(R.layout.live_room_manager_list, null);
        manageListRefresh = (PullToRefreshListView) manageLayout.findViewById(R.id.live_room_manage_listview);
        manageListRefresh.setPullLoadEnabled(false);
        manageListRefresh.setScrollLoadEnabled(true);
        // Scroll loading is on, but with no more data reported the manager list only reloads on
        // pull-down, and its pull-up handler is left empty.
        manageListRefresh.setHasMoreData(false);
        manageListRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadManageList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			   
			}
        });
        manageListView = manageListRefresh.getRefreshableView();
        manageEmptyScroll = (ScrollView) manageLayout.findViewById(R.id.no_content_scrollview);
        manageEmptyLayout = (LinearLayout) manageLayout.findViewById(R.id.no_content);
        manageEmptyLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
        manageEmptyImage = (ImageView) manageLayout.findViewById(R.id.no_content_img);
        manageEmptyText = (TextView) manageLayout.findViewById(R.id.no_content_text);
        // Both empty-state placeholders start hidden until a load result decides what to show.
        showEmptyState(0, 0);
        
        
        
        LinearLayout chatLayout = (LinearLayout) inflater.inflate(R.layout.live_room_chat_list, null);
        chatListRefresh = (PullToRefreshListView) chatLayout.findViewById(R.id.live_room_chat_listview);
        chatListRefresh.setPullLoadEnabled(false);
        chatListRefresh.setScrollLoadEnabled(true);
        chatListRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and flag makes the response replace the chat list instead of
				// appending to it.
				chatPage = 1;
				hasMoreChat = true;
				loadChatList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Once a short or empty page has cleared hasMoreChat, pull-up requests nothing.
				if(hasMoreChat){
					chatPage++;
					loadChatList();
				}
			}
        });
        chatListView = chatListRefresh.getRefreshableView();
        chatEmptyScroll = (ScrollView) chatLayout.findViewById(R.id.no_content_scrollview);
        chatNoContentLayout = (LinearLayout) chatLayout.findViewById(R.id.no_content);
        chatNoContentLayout.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
        chatNoContentImage= (ImageView) chatLayout.findViewById(R.id.no_content_img);
        chatNoContentText = (TextView) chatLayout.findViewById(R.id.no_content_text);
        showEmptyState(1, 0);
        
        
        ArrayList<View> list = new ArrayList<View>();
        list.add(manageLayout);
        list.add(chatLayout);
        viewPager = (ViewPager) findViewById(R.id.live_room_manager_viewpager);
        // The order in which pages are added sets their indexes, 0 for managers and 1 for chat,
        // which switchTab and onClick rely on.
        viewPager.setAdapter(new ContentPagerAdapter(list));
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);
        
    }
    
    
    // tag: 0 = manager page, 1 = chat page; status: 0 = hidden, 1 = no data, 2 = network error
    private void showEmptyState(int tag, int status){
    	// Only the placeholder ScrollView is toggled here, and each caller shows or hides the
    	// matching list itself; tag or status values other than those listed change nothing.
    	if(tag == 0){
    		if(status == 0){
    			manageEmptyScroll.setVisibility(View.GONE);
    		}else if(status == 1){
    			manageEmptyScroll.setVisibility(View.VISIBLE);
    			manageEmptyImage.setImageResource(R.drawable.no_content_hall);
    			manageEmptyText.setText("暂无数据");
    		}else if(status == 2){
    			manageEmptyScroll.setVisibility(View.VISIBLE);
    			manageEmptyImage.setImageResource(R.drawable.no_content_net);
    			manageEmptyText.setText("你的网络不好，请稍候重试");
    		}
    	}else if(tag == 1){
    		if(status == 0){
    			chatEmptyScroll.setVisibility(View.GONE);
    		}else if(status == 1){
    			chatEmptyScroll.setVisibility(View.VISIBLE);
    			chatNoContentImage.setImageResource(R.drawable.no_content_hall);
    			chatNoContentText.setText("暂无数据");
    		}else if(status == 2){
    			chatEmptyScroll.setVisibility(View.VISIBLE);
    			chatNoContentImage.setImageResource(R.drawable.no_content_net);
    			chatNoContentText.setText("你的网络不好，请稍候重试");
    		}
    	}
    }
    
    
    /**
     * Uses only page selection, forwarding swipes to switchTab so the headers follow the visible
     * page.
     */
    private class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	
		}

		@Override
		public void onPageSelected(int position) {
			switchTab(position);
		}
    }
    
    private void initData(){
        manageTabLayout.setOnClickListener(this);
        chatTabLayout.setOnClickListener(this);
        // The count text is set before switchTab(0) because setTextBold styles whatever text the
        // view holds at that moment.
        setManageCount(0, 0);
    	switchTab(0);
        // Both pages load at start regardless of the selected tab, with the chat list on page 1.
        loadManageList();
        loadChatList();
    }

    @Override
    public void onRemove(boolean isManage, int position) {
        if (isManage) {
        	showConfirmDialog(1, "确定撤销该管理员?", manageList.get(position));
        } else {
        	showConfirmDialog(2, "确定移除?", chatList.get(position));
        }
    }

   

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_room_manager_list_layout:
                viewPager.setCurrentItem(0);
                break;
            case R.id.live_room_manager_chat_list_layout:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
    
    
    /**
     * A new dialog replaces confirmDialog on every call. Confirm dismisses it first and then
     * checks the network: a result of -1 shows a toast and sends no request. Any type other than 1
     * goes to unbanChat.
     */
    private void showConfirmDialog(final int type, String confirmText, final LiveManageBean bean){
	    confirmDialog = new CommonDialog(this);
	    confirmDialog.setCanceledOnTouchOutside(false);
	    confirmDialog.addText(confirmText);
	    confirmDialog.setPositiveButton(getResources().getString(R.string.btn_ok), (v) -> {
	        confirmDialog.dismiss();
	        if(NetworkUtils.getNetworkType(this) == -1){
	        	CommonUtils.showToast(getApplicationContext(), "网络不稳定");
	        	return;
	        }
	        if(type == 1){
		        removeManager(bean.getUid());
	        }else{
	        	unbanChat(bean.getUid(), bean.getMystery());
	        }
	    });
	    confirmDialog.setNegativeButton(getResources().getString(R.string.btn_cancel), (v) -> confirmDialog.dismiss());
	    confirmDialog.show();
    }
    
    
    private void switchTab(int index){
    	if(index == currentTab){
    		return;
    	}
    	currentTab = index;
    	if(index == 0){
    		manageTab.setTextColor(getResources().getColor(R.color.black));
    		manageTabLine.setVisibility(View.VISIBLE);
    		setTextBold(manageTab, true);
    		// Only the manager header has a count view, so the chat branch styles just its title
    		// and line.
    		setTextBold(manageCountText, true);
    		manageCountText.setTextColor(getResources().getColor(R.color.black));
    		chatTab.setTextColor(getResources().getColor(R.color.gray_99));
    		chatTabLine.setVisibility(View.INVISIBLE);
    		setTextBold(chatTab, false);
    	}else{
    		manageTab.setTextColor(getResources().getColor(R.color.gray_99));
    		manageTabLine.setVisibility(View.INVISIBLE);
    		setTextBold(manageTab, false);
    		setTextBold(manageCountText, false);
    		manageCountText.setTextColor(getResources().getColor(R.color.gray_99));
    		chatTab.setTextColor(getResources().getColor(R.color.black));
    		chatTabLine.setVisibility(View.VISIBLE);
    		setTextBold(chatTab, true);
    	}
    }
    
    
    /**
     * Rebuilds the text as a plain String, which drops any earlier spans, and then covers the
     * whole range with either a BOLD or a NORMAL StyleSpan, so both branches replace the view's
     * text.
     */
    private void setTextBold(TextView view, boolean isBold){
        String text = view.getText().toString();
        SpannableString spannableStr = new SpannableString(text);
        if (isBold) {
            StyleSpan bold_style = new StyleSpan(Typeface.BOLD);
            spannableStr.setSpan(bold_style, 0, text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            StyleSpan bold_style = new StyleSpan(Typeface.NORMAL);
            spannableStr.setSpan(bold_style, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannableStr);
    }
    
    
    /**
     * Both refresh completions run before the result is checked, so the spinner stops on every
     * success. A non-empty list shows the rows; a null or empty list hides the list and shows the
     * no-data state. Failure shows the network-error state.
     */
    private void loadManageList(){
    	HashMap<String, String> params = CommonUtils.getCommonParams();
    	// The room id is the logged-in user's uid, so the screen always manages that user's own
    	// room.
    	params.put("roomid", "" + UserSession.getInstance().getUid());
		ApiClient.post(ServerConfig.getApiUrl("/live/admin/get"), new RequestParams(params), new JsonResponseHandler(LiveManageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
            	manageListRefresh.onPullDownRefreshComplete();
            	manageListRefresh.onPullUpRefreshComplete();
				if(response.getResult() == 1){
					LiveManageResponse res = (LiveManageResponse) response;
					if(res.getData() != null && res.getData().getList() != null && res.getData().getList().size() > 0){
					   manageListRefresh.setVisibility(View.VISIBLE);
				       showEmptyState(0, 0);
				       showManageList(res.getData().getList(), res.getData().getUsed(), res.getData().getMax());
					}else{
						manageListRefresh.setVisibility(View.GONE);
				       showEmptyState(0, 1);
					}
				}
            }

            @Override
            public void onFailure(Throwable error) {
                showEmptyState(0, 2);
				manageListRefresh.setVisibility(View.GONE);
            	manageListRefresh.onPullDownRefreshComplete();
            	manageListRefresh.onPullUpRefreshComplete();
            }
        });
    }
    
    
    
    /**
     * chatPage is read both when the request is built and when the response arrives. Only page 1
     * responses hide or show the list and the placeholders; later pages only append rows, and a
     * failed later page leaves the rows already shown in place.
     */
    private void loadChatList(){
    	HashMap<String, String> params = CommonUtils.getCommonParams();
    	params.put("page", "" + chatPage);
    	params.put("roomid", "" + UserSession.getInstance().getUid());
		ApiClient.post(ServerConfig.getApiUrl("/live/chat/getList"), new RequestParams(params), new JsonResponseHandler(LiveChatResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
            	chatListRefresh.onPullDownRefreshComplete();
            	chatListRefresh.onPullUpRefreshComplete();
				if(response.getResult() == 1){
					LiveChatResponse res = (LiveChatResponse) response;
					if(res.getData() != null){
						if(chatPage == 1){
						   chatListRefresh.setVisibility(View.VISIBLE);
					       showEmptyState(1, 0);
						}
						showChatList(res.getData().getList());
					}else{
						if(chatPage == 1){
							chatListRefresh.setVisibility(View.GONE);
						    showEmptyState(1, 1);
						}
					}
				}
            }

            @Override
            public void onFailure(Throwable error) {
            	if(chatPage == 1){
            		chatListRefresh.setVisibility(View.GONE);
				    showEmptyState(1, 2);
            	}
            	chatListRefresh.onPullDownRefreshComplete();
            	chatListRefresh.onPullUpRefreshComplete();
            }
        });
    }
    
    
    
    /**
     * On success the row is removed locally by uid rather than by reloading the list; any other
     * result shows the server's message in a toast.
     */
    private void removeManager(final int uid){
    	HashMap<String, String> params = CommonUtils.getCommonParams();
    	params.put("target_uid", "" + uid);
    	params.put("roomid", "" + UserSession.getInstance().getUid());
		ApiClient.post(ServerConfig.getApiUrl("/live/admin/remove"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
				if(response != null && response.getResult() == 1){
					CommonUtils.showToast(LiveRoomManagerActivity.this, "操作成功");
					removeManageItem(uid);
				}else{
					CommonUtils.showToast(LiveRoomManagerActivity.this, response.getMsg());
				}
            }

            @Override
            public void onFailure(Throwable error) {
            	CommonUtils.showToast(LiveRoomManagerActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
    
    
    
    /**
     * Sends the row's uid as tuid along with its mystery value, and on success drops the matching
     * chat row locally.
     */
    private void unbanChat(final int uid, int mystery){
    	HashMap<String, String> params = CommonUtils.getCommonParams();
    	params.put("tuid", "" + uid);
    	params.put("roomid", "" + UserSession.getInstance().getUid());
    	params.put("mystery", "" + mystery);
		ApiClient.post(ServerConfig.getApiUrl("/live/chat/unbanChat"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
				if(response != null && response.getResult() == 1){
					CommonUtils.showToast(LiveRoomManagerActivity.this, "操作成功");
					removeChatItem(uid);
				}else{
					CommonUtils.showToast(LiveRoomManagerActivity.this, response.getMsg());
				}
            }

            @Override
            public void onFailure(Throwable error) {
            	CommonUtils.showToast(LiveRoomManagerActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
    
    
    
    
    
    /**
     * Removes only the first row with this uid. The break is needed because removing from a list
     * during a for-each and then continuing would throw ConcurrentModificationException. When the
     * list becomes empty, the list view is replaced by the no-data state.
     */
    private void removeManageItem(int uid){
    	for(LiveManageBean bean : manageList){
    		if(bean.getUid() == uid){
    			manageList.remove(bean);
    			manageAdapter.notifyDataSetChanged();
    			break;
    		}
    	}
    	if(manageList.size() <= 0){
    		manageListRefresh.setVisibility(View.GONE);
    		showEmptyState(0, 1);
    	}
    }
    
    
    /**
     * Same first-match removal as removeManageItem, applied to the chat list and its adapter.
     */
    private void removeChatItem(int uid){
    	for(LiveManageBean bean : chatList){
    		if(bean.getUid() == uid){
    			chatList.remove(bean);
    			chatAdapter.notifyDataSetChanged();
    			break;
    		}
    	}
    	if(chatList.size() <= 0){
    		chatListRefresh.setVisibility(View.GONE);
    		showEmptyState(1, 1);
    	}
    }
    
    
    
    /**
     * Replaces the whole manager list with each response, since one request returns all rows;
     * setHasMoreData(false) keeps scroll loading from firing.
     */
    private void showManageList(List<LiveManageBean> list, int used, int max) {
		if(manageAdapter == null){
			manageAdapter = new LiveManageAdapter(true, true, manageList, this, this);
			manageListView.setAdapter(manageAdapter);
			
		}
		manageList.clear();
		manageList.addAll(list);
		manageAdapter.notifyDataSetChanged();
		// used fills the first format argument and max fills the second.
		setManageCount(used, max);
		manageListRefresh.setHasMoreData(false);
    }
    
    
    private void showChatList(List<LiveManageBean> list) {
		if(chatAdapter == null){
			chatAdapter = new LiveManageAdapter(true, false, chatList, this, this);
			chatListView.setAdapter(chatAdapter);
			
		}
		// Only page 1 clears old rows, so pull-down replaces the list and pull-up appends to it.
		if(chatPage == 1){
			chatList.clear();
		}
		if(list != null && list.size() > 0){
			chatList.addAll(list);
			chatAdapter.notifyDataSetChanged();
			// 10 is the page size used here: a page of 10 rows keeps paging on, while a page of 7
			// sets hasMoreChat to false and stops further pull-up loads.
			if(list.size() < 10){
				hasMoreChat = false;
			}else{
				hasMoreChat = true;
			}
		}else{
			// An empty page 1 shows the no-data state; an empty later page just ends paging and
			// keeps the existing rows.
			if(chatPage == 1){
				chatListRefresh.setVisibility(View.GONE);
		        showEmptyState(1, 1);
			}else{
				hasMoreChat = false;
			}
		}
		// Pushes the final flag to the refresh view so scroll loading stops after the last page.
		chatListRefresh.setHasMoreData(hasMoreChat);
    }
    
    
    /**
     * Formats the string resource with the two ints in the order given and writes the result to
     * the manager header's count view.
     */
    private void setManageCount(int userCount,int manageCount) {
	    String text= String.format(getResources().getString(R.string.live_manage_list_set),userCount,manageCount);
	    manageCountText.setText(text);
    }
    
   
}
