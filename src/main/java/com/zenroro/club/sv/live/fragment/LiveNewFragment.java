/*
 * Shows newcomer live rooms in a three-column list with pull-to-refresh, loaded from
 * "/live/home/nearest" and taken from the new_room list of the response. onViewCreated builds the
 * views, marks the view ready and calls lazyLoadData. That method loads once, 200ms later, and
 * only when the view exists and the fragment is visible. Pull-down calls loadNewRooms directly,
 * while load-more ends at once because there is one page. showState switches between the list and
 * an empty or no-network message.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.FoundResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.adapter.LiveHallNewListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播-新人
 *
 */

public class LiveNewFragment extends LiveBaseFragment {
    private WeakReference<Activity> activityRef;
    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Holds the wrapper adapter below, not listAdapter, so list changes must be signalled on the
     * wrapper.
     */
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private LiveHallNewListAdapter listAdapter;
    /**
     * Shared with listAdapter, so updateList changes it in place rather than replacing it.
     */
    private List<HallMasterData> newRooms = new ArrayList<>();

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    public static LiveNewFragment newInstance() {
        Bundle args = new Bundle();
        LiveNewFragment fragment = new LiveNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        viewCreated = true;
        lazyLoadData();
    }

    private void initViews(View view) {
        activityRef = new WeakReference<>(getActivity());
        recyclerView = (LRecyclerView) view.findViewById(R.id.live_new_user_list);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activityRef.get(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        listAdapter = new LiveHallNewListAdapter(newRooms);
        // The wrapper is what the view observes, which is why updateList notifies it rather than
        // listAdapter.
        wrapperAdapter = new LRecyclerViewAdapter(listAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8), 0, 3, 0));

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewRooms();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no paging, so a load-more request is closed at once and marked as
                // having no more items.
                recyclerView.refreshComplete(0);
                recyclerView.setNoMore(true);
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);

        emptyView = view.findViewById(R.id.no_content);
        emptyImage = (ImageView) view.findViewById(R.id.no_content_img);
        emptyText = (TextView) view.findViewById(R.id.no_content_text);
        // The list starts visible with the empty view hidden until a response says otherwise.
        showState(0);
    }

    /**
     * Type 0 shows the list, 1 shows the empty image with "no data" text, and 2 the network image
     * with a retry message; any other value changes nothing.
     */
    private void showState(int type) {
        // 0-有数据 1-无数据 2-无网络
        if (type == 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (type == 1) {
            this.recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            this.emptyImage.setImageResource(R.drawable.no_content_hall);
            emptyText.setText("暂无数据");
        } else if (type == 2) {
            this.recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            this.emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    /**
     * Replaces the whole content, which fits the single-page response.
     */
    private void updateList(List<HallMasterData> roomList) {
        newRooms.clear();
        newRooms.addAll(roomList);
        wrapperAdapter.notifyDataSetChanged();
    }

    private void loadNewRooms() {
        final HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/home/nearest"), new RequestParams(params), new JsonResponseHandler(FoundResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The refresh is ended first so the spinner stops whatever the result.
                recyclerView.refreshComplete(0);
                dataLoaded = true;
                if (response.getResult() == 1) {
                    FoundResponse nearbyResponse = (FoundResponse) response;
                    // A null or empty new_room list leaves the rooms already shown in place.
                    if (nearbyResponse.getData() != null && nearbyResponse.getData().getNew_room() != null && nearbyResponse.getData().getNew_room().size() > 0) {
                        updateList(nearbyResponse.getData().getNew_room());
                    }
                } else {
                    // A non-1 result hides the list and shows the no-data state together with the
                    // server message.
                    showState(1);
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the state view is left unchanged, and dataLoaded still blocks a
                // reload on the next visibility change.
                dataLoaded = true;
                recyclerView.refreshComplete(0);
            }
        });
    }

    @Override
    public void lazyLoadData() {
        // isVisibleToUser comes from LiveBaseFragment; a pull-down refresh does not depend on
        // these checks.
        if(!viewCreated || !isVisibleToUser || dataLoaded) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNewRooms();
            }
        }, 200);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            // Jumps without animation, and does nothing before the views are created.
            recyclerView.scrollToPosition(0);
        }
    }
}
