/*
 * Shows a paged list of friends fetched from the sweet_friend endpoint, with pull-down refresh and
 * paging. pageNumber and hasMoreData are shared by the refresh listener, loadFriends and
 * appendFriends: page 1 replaces the rows, later pages append, and a page shorter than 50 items
 * ends paging. Tapping a row opens a one-to-one chat, unless setMultiSelectMode has turned
 * selection on; then taps toggle uid-keyed entries up to maxSelectCount, and the bottom bar hands
 * the chosen friends to SessionHelper.startSendMany. Empty and failed loads replace the list with
 * a placeholder.
 */
package com.zenroro.club.sv.msg.fragment.avchat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.http.StudyFriendsResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.adapter.FriendListAdapter;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 密友
 */
public class CloseFragment extends BaseFragment {

	private PullToRefreshListView refreshListView;
	private ListView friendsListView;
	private FriendListAdapter friendsAdapter;
	private ScrollView noContentScroll;
	private ImageView noContentImage;
	private TextView noContentText;

	/**
	 * Backing list shared with the adapter; cleared when page 1 arrives, appended to for later
	 * pages.
	 */
	private List<Friends> friendsList;
	/**
	 * 1-based page index sent as "page". Pull-down and sort changes reset it to 1.
	 */
	private int pageNumber = 1;
	/**
	 * Set false once a page returns fewer than 50 items, so a pull-up no longer requests another
	 * page.
	 */
	private boolean hasMoreData = true;
	private boolean sortByActive = false;
	
	// 多选发消息相关
	private boolean multiSelectMode;
	private View selectLayout;
	private TextView selectedCountLabel;
	/**
	 * Keyed by uid so that toggling is one lookup. It is null whenever multi-select is off, which
	 * isSelected treats as nothing selected.
	 */
	private Map<String,Friends> selectedFriends;
	/**
	 * Only read while multi-select is on; set by setMultiSelectMode.
	 */
	private int maxSelectCount;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_follow_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initViews creates friendsListView, initAdapter binds the adapter to it,
		// and loadFriends then fills the adapter's list.
		initViews(view);
		initAdapter();
		loadFriends();
	}

	private void initViews(View view) {
		selectLayout = view.findViewById(R.id.fragment_send_many_layout);
		selectedCountLabel = (TextView) view.findViewById(R.id.fragment_send_many_num);
		selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or null selection only shows a toast. Otherwise the map values are
				// copied in HashMap key order, which is not tap order, before the send screen
				// starts.
				if(selectedFriends==null||selectedFriends.size()==0){
					CommonUtils.showToastMessage("请至少选择1位"+ CurrencyNames.getFriendCallName());
					return;
				}
				List<Friends> list = new ArrayList<>();
				for(String key:selectedFriends.keySet()){
					list.add(selectedFriends.get(key));
				}
				SessionHelper.startSendMany(getActivity(),list);
			}
		});
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.follow_lv);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		friendsListView = refreshListView.getRefreshableView();
		friendsListView.setDividerHeight(0);
		noContentScroll = (ScrollView) view.findViewById(R.id.no_content_scrollview);
		noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
		noContentText = (TextView) view.findViewById(R.id.no_content_text);
		// The placeholder stays hidden until a load comes back empty or fails.
		showNoContent(0);

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1; appendFriends clears the old rows when that
				// response arrives.
				pageNumber = 1;
				hasMoreData = true;
				loadFriends();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page only advances when the last page was full; otherwise the pull-up does
				// nothing.
				if (hasMoreData) {
					pageNumber++;
					loadFriends();
				}
			}
		});
	}

	private void initAdapter() {
		friendsList = new ArrayList<>();
		friendsAdapter = new FriendListAdapter(friendsList, getActivity(), new FriendListAdapter.SelectionListener(){
			@Override
			public void onItemMenuClick(Friends friends) {
				// Rows without a uid are ignored in both modes.
				if(TextUtils.isEmpty(friends.getUid())){
					return;
				}
				if(selectedFriends!=null&&isSelectMode()){//选择联系人
					// Friends with sex 2 can't be added to a group send; a toast says so.
					if(friends.getSex()==2){
						CommonUtils.showToastMessage("不支持给"+CurrencyNames.getFriendCallName()+"群发消息");
						return;
					}
					if(selectedFriends.containsKey(friends.getUid())){
						selectedFriends.remove(friends.getUid());
					}else{
						// An add is refused once the map holds maxSelectCount entries. For
						// example, with a maximum of 9, the tenth tap shows a toast and the count
						// stays at 9. Removing is always allowed.
						if(selectedFriends.size()==maxSelectCount){
							CommonUtils.showToastMessage("单次群发人数最多"+maxSelectCount+"人");
						}else {
							selectedFriends.put(friends.getUid(),friends);
						}
					}
					// The label and rows are refreshed after every tap, even a refused one, so the
					// adapter re-reads isSelected.
					selectedCountLabel.setText(String.valueOf("(已选" + selectedFriends.size() + "人)"));
					friendsAdapter.notifyDataSetChanged();
				}else {
					SessionHelper.startP2PChat(getActivity(), friends.getUid(), null, friends.getNickname());
				}
			}

			@Override
			public boolean isSelectMode() {
				return multiSelectMode;
			}

			@Override
			public boolean isSelected(String uid) {
				return selectedFriends!=null && selectedFriends.containsKey(uid);
			}
		});
		friendsListView.setAdapter(friendsAdapter);
	}

	/**
	 * 0 hides the placeholder, 1 shows the empty-list image and text, and 2 shows the
	 * network-error ones. Other values change nothing.
	 */
	private void showNoContent(int type) {
		if (type == 0) {
			noContentScroll.setVisibility(View.GONE);
		} else if (type == 1) {
			noContentScroll.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_contact);
			noContentText.setText("暂无数据");
		} else if (type == 2) {
			noContentScroll.setVisibility(View.VISIBLE);
			noContentImage.setImageResource(R.drawable.no_content_net);
			noContentText.setText("你的网络不好，请稍候重试");
		}
	}

	@Override
	public void lazyLoad(){

	}

	private void loadFriends() {
		Map<String, String> param = CommonUtils.getCommonParams();
		// Common params plus the current page; "sort" is only sent when sortByActive is set.
		param.put("page", pageNumber + "");
		if(sortByActive){
			param.put("sort","activetime");
		}
		ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/sweet_friend"), new RequestParams(param), new JsonResponseHandler(StudyFriendsResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// The response can arrive after the fragment has detached; it is then dropped, so
				// no view or resource call runs without an activity.
				if(getContext()==null||getActivity()==null){
					return;
				}
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				// A result other than 1 changes nothing except ending the refresh indicators.
				if (response != null && response.getResult() == 1) {
					StudyFriendsResponse resp = (StudyFriendsResponse) response;
					// A non-empty list goes to appendFriends. An empty page 1 hides the list and
					// shows the empty placeholder, while an empty later page leaves the existing
					// rows alone.
					if (resp.getData() != null && resp.getData().getList() != null && resp.getData().getList().size() > 0) {
						appendFriends(resp.getData().getList());
						friendsAdapter.notifyDataSetChanged();
					}else{
						if (pageNumber == 1) {
							friendsListView.setVisibility(View.GONE);
							showNoContent(1);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				if(getContext()==null||getActivity()==null){
					return;
				}
				// A failure on any page, not just the first, hides the list and shows the network
				// placeholder.
				friendsListView.setVisibility(View.GONE);
				showNoContent(2);

				CommonUtils.showToastMessage(getString(R.string.fail_to_net));
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
			}
		});
	}

	private void appendFriends(List<Friends> list) {
		// Page 1 replaces the rows, so the list is shown again and the placeholder hidden before
		// clearing.
		if (pageNumber == 1) {
			friendsListView.setVisibility(View.VISIBLE);
			showNoContent(0);
			friendsList.clear();
		}

		if (null != list && list.size() > 0) {
			friendsList.addAll(list);
			friendsAdapter.notifyDataSetChanged();

			// 50 counts as a full page. With 50 items hasMoreData stays true and the next pull-up
			// requests the following page; with 37 items paging ends.
			if (list.size() < 50) {
				hasMoreData = false;
			} else {
				hasMoreData = true;
			}
		} else {
			hasMoreData = false;
		}

		// Passes the paging state on to the list view.
		refreshListView.setHasMoreData(hasMoreData);
	}
	
	/**
	 * 选择 发消息对象
	 *  
	 * @param multiSelectMode 是否开启多选
	 * @param maxSelectCount 最大选择人数
	 */
	public void setMultiSelectMode(boolean multiSelectMode,int maxSelectCount){
		// Needs the view to exist, since it touches views from initViews. Turning selection on
		// disables pull-down refresh, shows the send bar and keeps any earlier selection. Turning
		// it off re-enables refresh, resets the label and discards the selection.
		this.maxSelectCount = maxSelectCount;
		this.multiSelectMode = multiSelectMode;
		if(multiSelectMode){
			refreshListView.setPullRefreshEnabled(false);
			selectLayout.setVisibility(View.VISIBLE);
			if(selectedFriends==null){
				selectedFriends = new HashMap<>();
			}
		}else{
			refreshListView.setPullRefreshEnabled(true);
			selectLayout.setVisibility(View.GONE);
			selectedCountLabel.setText(String.valueOf("(已选0人)"));
			selectedFriends = null;
		}
		friendsAdapter.notifyDataSetChanged();
	}
	
	public void setSortByActive(boolean sortByActive){
		// Setting the same value does nothing; a change restarts at page 1, whose response
		// replaces the rows.
		if(this.sortByActive==sortByActive){
			return;
		}
		this.sortByActive = sortByActive;
		pageNumber = 1;
		loadFriends();
	}
}
