/*
 * Shows a paged list of FansFriends from the fans_list endpoint inside a pull-to-refresh list.
 * onViewCreated finds the views, binds an adapter to fansList and requests page 1. A pull-down
 * starts again at page 1, and a load-more event asks for the next page while hasMore is set. Each
 * successful page either replaces the rows (page 1) or is appended to them in onFansLoaded, which
 * also sets hasMore from the page size. showEmptyState swaps in a no-data or network panel, and
 * tapping a row opens UserInfoActivity for that user.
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
import com.zenroro.club.sv.bean.FansFriends;
import com.zenroro.club.sv.bean.http.FansFriendsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.adapter.FollowFansAdapter;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 粉丝
 */

public class FansFragment extends BaseFragment {
    private ListView listView;
    /**
     * Rows shown by the adapter; onFansLoaded clears and appends to this same instance and then
     * notifies the adapter instead of building a new list.
     */
    private List<FansFriends> fansList;
    private FollowFansAdapter adapter;
    private ScrollView emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private PullToRefreshListView refreshListView;
    /**
     * 1-based number of the page last requested; it is sent as the page parameter and compared
     * with 1 to choose between replacing and appending.
     */
    private int pageNumber = 1;
    /**
     * Becomes false once a page returns fewer than 50 rows, which stops load-more events from
     * requesting anything further.
     */
    private boolean hasMore = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initAdapter needs the listView found in initViews, and the callbacks of
        // loadFans use the adapter and fansList.
        initViews(view);
        initAdapter();
        loadFans();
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
        // The panel starts hidden and appears only after an empty first page or a failed request.
        showEmptyState(0);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the response replace the current rows, and turns
                // paging back on after an earlier short page switched it off.
                pageNumber = 1;
                hasMore = true;
                loadFans();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hasMore){
                    // The page is advanced before the request, so loadFans sends the next number,
                    // e.g. 2 after the first page.
                    pageNumber ++;
                    loadFans();
                }
            }
        });
    }

    private void initAdapter() {
        fansList = new ArrayList<FansFriends>();
        adapter = new FollowFansAdapter(fansList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // touid is sent as an Integer built from the tapped row's uid, and appface is
                // passed unchanged.
                intent.putExtra("touid", Integer.valueOf(((FansFriends) parent.getAdapter().getItem(position)).getUid()));
                intent.putExtra("appface", ((FansFriends) parent.getAdapter().getItem(position)).getAppface());
                startActivity(intent);
            }
        });
    }

    /**
     * Type 0 hides the panel, 1 shows the no-data image and text, and 2 shows the network-error
     * image and text; any other value changes nothing.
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
     * 获取粉丝
     */
    private void loadFans() {
        Map<String,String> params = CommonUtils.getCommonParams();
        // The page goes out as decimal text, e.g. pageNumber 3 becomes "3".
        params.put("page",pageNumber+"");

        ApiClient.post(ServerConfig.getApiUrl("/live/fans/fans_list"),new RequestParams(params),new JsonResponseHandler(FansFriendsResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both indicators are stopped first, so the spinner ends even when the code below
                // returns early.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                // A result other than 1 counts as a refusal and leaves the shown rows untouched.
                if (response == null || response.getResult() != 1) {
                    return;
                } else
                {
                    FansFriendsResponse fansResponse = (FansFriendsResponse)response;
                    if (fansResponse == null || fansResponse.getData() ==null || fansResponse.getData().getFans_list() == null || fansResponse.getData().getFans_list().size() <= 0) {
                        // An empty later page keeps the rows already shown; only an empty first
                        // page replaces the list with the no-data panel.
                        if(pageNumber == 1)
                        {
                            listView.setVisibility(View.GONE);
                            showEmptyState(1);
                        }
                    }else {
                        onFansLoaded(fansResponse.getData().getFans_list());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFailure(Throwable error) {
                // A failure on any page, first or later, hides the list and shows the network
                // panel.
                listView.setVisibility(View.GONE);
                showEmptyState(2);
                CommonUtils.showToast(getContext(),getString(R.string.fail_to_net));
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        });
    }

    private void onFansLoaded(List<FansFriends> result) {
        // A first page makes the list visible again after an earlier empty or failed state, and
        // drops the old rows before the new ones are added.
        if (pageNumber == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            fansList.clear();
        }
        if (result != null && result.size() > 0) {
            fansList.addAll(result);
            adapter.notifyDataSetChanged();

            // A full page of 50 keeps paging on, while a page of, say, 37 rows marks the end.
            if(result.size()<50){
                hasMore = false;

            }else {
                hasMore = true;
            }
        }else {
            hasMore = false;
        }
        // Passes the result on to the refresh view, which then knows whether more pages exist.
        refreshListView.setHasMoreData(hasMore);
    }
}
