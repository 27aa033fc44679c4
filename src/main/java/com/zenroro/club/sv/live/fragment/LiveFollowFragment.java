/*
 * Shows the rooms the user follows in a two-column pull-to-refresh grid. A footer below the grid
 * holds an empty-state view and a fixed two-column list of suggested rooms. Loading is lazy: once
 * the view exists, the page is visible and nothing has loaded yet, loadDataIfNeeded starts
 * loadFollowRooms after a short delay, while pull-down refresh calls it directly. Each successful
 * response refills the two lists in place, and refreshViews then toggles the footer sections and
 * notifies both adapters.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshSmoothGridView;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothGridView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.FollowResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.adapter.HallListAdapter;
import com.zenroro.club.sv.live.adapter.LiveFollowRecommendAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveFollowFragment extends LiveBaseFragment {

    /**
     * A weak reference, so get() can return null once the activity is gone. It is read while
     * building views and when showing error toasts.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Together with dataLoaded this gates loadDataIfNeeded. viewCreated becomes true after
     * initViews, and dataLoaded after the first response, whether it succeeds or fails. Neither
     * flag is ever reset.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    private PullToRefreshSmoothGridView refreshView;
    private SmoothGridView gridView;
    private HallListAdapter gridAdapter;
    private View emptyView, recommendView;
    private RecyclerView recommendList;
    private LiveFollowRecommendAdapter recommendAdapter;
    /**
     * Both lists are created once and handed to the adapters in initViews. loadFollowRooms clears
     * and refills them rather than replacing them.
     */
    private List<HallMasterData> followRooms = new ArrayList<>();
    private List<HallMasterData> guessRooms = new ArrayList<>();

    public static LiveFollowFragment newInstance() {
        Bundle args = new Bundle();
        LiveFollowFragment fragment = new LiveFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_follow, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
        viewCreated = true;
        loadDataIfNeeded();
    }

    private void initViews(View v){
        activityRef = new WeakReference<>(getActivity());
        refreshView = (PullToRefreshSmoothGridView) v.findViewById(R.id.live_follow_grid);
        refreshView.setFooterGone();
        // Pull-up loading is off and the pull-up callback is empty. Every response also sets
        // hasMoreData to false.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SmoothGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SmoothGridView> refreshView) {
                loadFollowRooms();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SmoothGridView> refreshView) {

            }
        });
        gridView = refreshView.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(ScreenUtil.dip2px(5));
        gridView.setVerticalSpacing(0);
        // The column width is half of the screen width left after three 5 dp gaps, plus one gap.
        // With a screen width of 1080 and dip2px(5) of 15, that is (1080 - 45) / 2 + 15 = 532
        // after the int cast.
        gridView.setColumnWidth((int) ((ScreenUtils.screenWidth-ScreenUtil.dip2px(5)*3)/2.0f+ScreenUtil.dip2px(5)));
        gridView.setStretchMode(GridView.NO_STRETCH);
        // A blank 5 dp header adds a gap above the first row of the grid.
        View headerView = new View(activityRef.get());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(5));
        headerView.setLayoutParams(layoutParams);
        gridView.addHeaderView(headerView);
        // The footer is inflated once and added below the grid. It carries the empty view and the
        // suggestion list, so both scroll along with the grid.
        View footView = LayoutInflater.from(activityRef.get()).inflate(R.layout.live_follow_bottom_layout, null);
        emptyView = footView.findViewById(R.id.live_follow_bottom_empty);
        recommendView = footView.findViewById(R.id.live_follow_bottom_recommend);
        recommendList = (RecyclerView) footView.findViewById(R.id.live_follow_bottom_recommend_list);
        recommendAdapter = new LiveFollowRecommendAdapter(activityRef.get(), guessRooms);
        // Scrolling is turned off in both directions and nested scrolling is disabled, so the
        // suggestion list lays out fully inside the footer and only the outer grid scrolls.
        final GridLayoutManager manager = new GridLayoutManager(activityRef.get(), 2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setHasFixedSize(true);
        recommendList.setLayoutManager(manager);
        recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Even positions form the left column and get a 4.5 dp outer edge and a 1.5 dp
                // inner edge; odd positions are mirrored. This leaves a 3 dp gap between columns
                // and 6 dp below each row.
                if(position%2==0){
                    outRect.left = ScreenUtil.dip2px(4.5f);
                    outRect.right = ScreenUtil.dip2px(1.5f);
                }else{
                    outRect.left = ScreenUtil.dip2px(1.5f);
                    outRect.right = ScreenUtil.dip2px(4.5f);
                }
                outRect.bottom = ScreenUtil.dip2px(6f);
            }
        });
        recommendList.setAdapter(recommendAdapter);
        gridView.addFooterView(footView);
        gridAdapter = new HallListAdapter(activityRef.get(), followRooms);
        gridView.setAdapter(gridAdapter);
        // Both footer sections stay hidden until refreshViews runs after a successful response.
        emptyView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    public void loadFollowRooms(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/home/follow_rooms"), new RequestParams(params), new JsonResponseHandler(FollowResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Set first, whatever the result, so later calls to loadDataIfNeeded return
                // without loading.
                dataLoaded = true;
                // Guards a callback for a call made before initViews has assigned the view, since
                // this method is public.
                if(refreshView != null) {
                    refreshView.onPullDownRefreshComplete();
                    refreshView.onPullUpRefreshComplete();
                    refreshView.setHasMoreData(false);
                }
                // Only a result of 1 replaces the data. Any other result keeps the current lists
                // and shows the server's message as a toast.
                if(response.getResult() == 1){
                    FollowResponse res = (FollowResponse)response;
                    guessRooms.clear();
                    // A null or empty section leaves the matching list empty after the clear, and
                    // refreshViews then treats it as empty.
                    if(res.getData() != null && res.getData().getGuess_rooms() != null && res.getData().getGuess_rooms().size() > 0){
                        guessRooms.addAll(res.getData().getGuess_rooms());
                    }
                    followRooms.clear();
                    if(res.getData() != null && res.getData().getFollow_rooms() != null && res.getData().getFollow_rooms().size() > 0){
                        followRooms.addAll(res.getData().getFollow_rooms());
                    }
                    refreshViews();
                }else{
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed request also counts as loaded and leaves the lists as they were, so
                // only a pull-down refresh tries again.
                dataLoaded = true;
                if(refreshView != null) {
                    refreshView.onPullDownRefreshComplete();
                    refreshView.onPullUpRefreshComplete();
                    refreshView.setHasMoreData(false);
                }
            }
        });
    }

    private void refreshViews(){
        // The suggestion section appears only when there are guessed rooms. The empty view appears
        // only when there are no followed rooms, and its height depends on the suggestions, so
        // updateEmptyHeight runs before it is shown.
        if(guessRooms.size() == 0){
            recommendView.setVisibility(View.GONE);
        }else{
            recommendView.setVisibility(View.VISIBLE);
        }
        recommendAdapter.notifyDataSetChanged();
        if(followRooms.size() == 0){
            updateEmptyHeight();
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
        gridAdapter.notifyDataSetChanged();
    }

    private void updateEmptyHeight(){
        if(followRooms.size() == 0) {
            if(guessRooms.size() == 0) {
                // With no suggestions either, the empty view is fixed at 400 dp; with suggestions
                // it wraps its content so they follow directly below.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
                layoutParams.height = ScreenUtil.dip2px(400);
            }else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    @Override
    public void loadDataIfNeeded() {
        // Returns until the view exists and isVisibleToUser, inherited from BaseFragment, is true,
        // and returns for good once any response has arrived.
        if(!viewCreated || !isVisibleToUser || dataLoaded){
            return;
        }
        if(followRooms == null || followRooms.size() <= 0){
            // The Handler is bound to the calling thread's looper, and the request starts 200 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFollowRooms();
                }
            }, 200);
        }
    }

    @Override
    public void scrollToTop() {
        // Does nothing until initViews has assigned the grid.
        if(gridView != null){
            gridView.smoothScrollToPosition(0);
        }
    }
}
