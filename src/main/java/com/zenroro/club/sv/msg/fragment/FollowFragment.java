/*
 * Lists FollowFriends from the follow_list endpoint page by page in a pull-to-refresh list, using
 * the same layout as the fans screen. onViewCreated wires up the views, attaches an adapter over
 * followList and fetches page 1. A pull-down resets paging to page 1, and a load-more event asks
 * for the next page only while hasMore is true. onFollowsLoaded replaces or extends followList and
 * decides hasMore from how many rows came back. showEmptyState switches between the hidden,
 * no-data and network-error panels, and a row tap opens UserInfoActivity with that user's uid and
 * appface.
 */
package com.zenroro.club.sv.msg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.bean.http.FollowFriendsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.adapter.FollowFriendsAdapter;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注
 */

public class FollowFragment extends BaseFragment {
    private ListView listView;
    /**
     * Shared with the adapter; it is only cleared and refilled in place, and notifyDataSetChanged
     * is called after each change.
     */
    private List<FollowFriends> followList;
    private FollowFriendsAdapter adapter;
    private ScrollView emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private PullToRefreshListView refreshListView;
    /**
     * 1-based page sent with each request; the value 1 tells onFollowsLoaded to replace the rows
     * instead of appending.
     */
    private int pageNumber = 1;
    /**
     * Cleared after a short or empty page, so later load-more events do nothing until a pull-down
     * sets it again.
     */
    private boolean hasMore = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initAdapter uses listView, and loadFollows must come
        // last because its callbacks touch the adapter.
        initViews(view);
        initAdapter();
        loadFollows();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_layout, null);
        return view;
    }

    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.follow_lv);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);

        emptyView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
        emptyImage = (ImageView) view.findViewById(R.id.no_content_img);
        emptyText = (TextView) view.findViewById(R.id.no_content_text);
        // The no-content panel stays hidden until an empty first page or a request failure.
        showEmptyState(0);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With the page back at 1, the next response clears the old rows, and hasMore is
                // re-armed for further paging.
                pageNumber = 1;
                hasMore = true;
                loadFollows();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasMore){
                    // The counter is raised before the call, so the request carries the new page,
                    // e.g. 3 after page 2.
                    pageNumber ++;
                    loadFollows();
                }
            }
        });
    }

    private void initAdapter() {
        followList = new ArrayList<FollowFriends>();
        adapter = new FollowFriendsAdapter(followList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // The uid of the tapped row is put into touid as an Integer; appface is forwarded
                // as it is.
                intent.putExtra("touid", Integer.valueOf(((FollowFriends) parent.getAdapter().getItem(position)).getUid()));
                intent.putExtra("appface", ((FollowFriends) parent.getAdapter().getItem(position)).getAppface());
                startActivity(intent);
            }
        });
    }

    /**
     * Type 0 hides the panel, 1 shows the no-data picture and text, and 2 shows the network
     * picture and text; other values leave it unchanged.
     */
    private void showEmptyState(int type) {
        if (type == 0) {
            emptyView.setVisibility(View.GONE);
        } else if (type == 1) {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_contact);
            emptyText.setText("暂无数据");
        } else if (type == 2) {
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    @Override
    public void lazyLoad() {
        if (isVisibleToUser && isPrepared) {

        }
    }

    /**
     * 获取关注
     */
    private void loadFollows() {
        Map<String,String> params = CommonUtils.getCommonParams();
        // The page number is sent as a decimal string.
        params.put("page",pageNumber+"");

        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow_list"),new RequestParams(params),new JsonResponseHandler(FollowFriendsResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Completion is signalled before any check, so the indicators stop on every
                // outcome, including the early return.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                if (response == null || response.getResult() != 1) {
                    // A refused later page gives its number back, so the next load-more asks for it again.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    return;
                } else
                {
                    // The response cannot be null here, because a null response has already
                    // returned above.
                    FollowFriendsResponse followResponse = (FollowFriendsResponse)response;
                    if (followResponse.getData() ==null || followResponse.getData().getFollow_list() == null || followResponse.getData().getFollow_list().size() <= 0) {
                        // Only an empty first page brings up the no-data panel; an empty later
                        // page leaves the existing rows in place.
                        if(pageNumber == 1)
                        {
                            listView.setVisibility(View.GONE);
                            showEmptyState(1);
                        }
                    }else {
                        onFollowsLoaded(followResponse.getData().getFollow_list());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFailure(Throwable error) {
                // Any failure hides the list and shows the network panel, even when earlier pages
                // were already on screen.
                listView.setVisibility(View.GONE);
                showEmptyState(2);
                // The toast text is read through the context that AppContext returns.
                CommonUtils.showToast(getActivity(),AppContext.getContext().getString(R.string.fail_to_net));
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        });
    }

    private void onFollowsLoaded(List<FollowFriends> result) {
        // For page 1, the list is made visible again, the panel is hidden and the previous rows
        // are removed before the new page is added.
        if (pageNumber == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            followList.clear();
        }
        if (result != null && result.size() > 0) {
            followList.addAll(result);
            adapter.notifyDataSetChanged();

            // A page below 50 rows means no more data; exactly 50 leaves paging on, so the next
            // load-more requests the following page.
            if(result.size()<50){
                hasMore = false;

            }else {
                hasMore = true;
            }
        }else {
            hasMore = false;
        }
        // Hands the computed flag to the refresh view so it knows whether more pages exist.
        refreshListView.setHasMoreData(hasMore);
    }
}
