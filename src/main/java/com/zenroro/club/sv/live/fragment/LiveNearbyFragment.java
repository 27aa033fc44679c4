/*
 * Shows live rooms near the user in a two-column pull-to-refresh grid, with a footer that holds an
 * empty message and a non-scrolling two-column list of suggested rooms. onViewCreated builds the
 * views and marks the view ready, and lazyLoadData then runs only once the fragment is both ready
 * and visible. It schedules a location request two seconds later and, if no rooms are held yet,
 * posts the "/live/home/nearby" request after 200ms. The response refills the two lists in place,
 * and refreshViews shows or hides the footer sections. Location is a one-shot fix that is stopped
 * after three seconds, and its coordinates go to the log.
 */
package com.zenroro.club.sv.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshSmoothGridView;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothGridView;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.NearbyResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.live.adapter.HallListAdapter;
import com.zenroro.club.sv.live.adapter.LiveFollowRecommendAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播-附近
 *
 */

public class LiveNearbyFragment extends LiveBaseFragment {
    /**
     * Set in initViews; the permission and location callbacks run later on a Handler and check it
     * before use, because the activity may be gone by then.
     */
    private WeakReference<Activity> activityRef;
    /**
     * True once initViews has run, so lazyLoadData cannot touch views before they exist.
     */
    private boolean viewCreated;
    /**
     * Set on both success and failure of the request, so visibility changes do not refetch; a
     * pull-down refresh still calls loadNearbyData directly.
     */
    private boolean dataLoaded;
    private PullToRefreshSmoothGridView pullRefreshView;
    private SmoothGridView gridView;
    private HallListAdapter nearbyAdapter;
    private LiveFollowRecommendAdapter recommendAdapter;
    private View emptyView, recommendView;
    private RecyclerView recommendList;
    /**
     * The adapters hold these same list objects, so the lists are changed with clear and addAll
     * and never reassigned.
     */
    private List<HallMasterData> nearbyRooms = new ArrayList<>();
    private List<HallMasterData> guessRooms = new ArrayList<>();
    /**
     * Created together with locationClient on the first startLocation call and reused afterwards.
     */
    public AMapLocationClientOption locationOption = null;
    private AMapLocationClient locationClient = null;

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments.
     */
    public static LiveNearbyFragment newInstance() {
        Bundle args = new Bundle();
        LiveNearbyFragment fragment = new LiveNearbyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        viewCreated = true;
        // Covers the case where the fragment is already visible when its view is created;
        // otherwise lazyLoadData runs later on a visibility change.
        lazyLoadData();
    }

    private void initViews(View view) {
        activityRef = new WeakReference<>(getActivity());
        pullRefreshView = (PullToRefreshSmoothGridView) view.findViewById(R.id.live_nearby_grid);
        // Pull-up loading is off and the footer hidden because the endpoint returns a single page;
        // every response also calls setHasMoreData(false).
        pullRefreshView.setFooterGone();
        pullRefreshView.setPullLoadEnabled(false);
        pullRefreshView.setScrollLoadEnabled(true);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SmoothGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SmoothGridView> refreshView) {
                loadNearbyData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SmoothGridView> refreshView) {

            }
        });
        gridView = pullRefreshView.getRefreshableView();
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(ScreenUtil.dip2px(5));
        gridView.setVerticalSpacing(0);
        // Each column is half of the screen width minus three 5dp gaps, plus one gap: with a
        // 1080px screen and 5dp = 15px, (1080 - 45) / 2 + 15 gives about 532px.
        gridView.setColumnWidth((int) ((ScreenUtils.screenWidth - 3 * ScreenUtil.dip2px(5)) / 2 + ScreenUtil.dip2px(5)));
        gridView.setStretchMode(GridView.NO_STRETCH);
        // A 5dp blank header row adds top spacing, since vertical spacing is set to zero.
        View headerGap = new View(activityRef.get());
        headerGap.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(5)));
        gridView.addHeaderView(headerGap);

        View recommendFooter = LayoutInflater.from(activityRef.get()).inflate(R.layout.live_follow_bottom_layout, null);
        TextView emptyTips = (TextView) recommendFooter.findViewById(R.id.live_follow_bottom_empty_tips);
        emptyTips.setText("你附近的主播尚未开播");
        emptyView = recommendFooter.findViewById(R.id.live_follow_bottom_empty);
        recommendView = recommendFooter.findViewById(R.id.live_follow_bottom_recommend);
        recommendList = (RecyclerView) recommendFooter.findViewById(R.id.live_follow_bottom_recommend_list);
        recommendAdapter = new LiveFollowRecommendAdapter(activityRef.get(), guessRooms);
        // Scrolling is turned off in both directions so the list lays out all its items at full
        // height inside the grid footer, and only the outer grid scrolls.
        GridLayoutManager recommendLayoutManager = new GridLayoutManager(activityRef.get(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendList.setNestedScrollingEnabled(false);
        recommendList.setHasFixedSize(true);
        recommendList.setLayoutManager(recommendLayoutManager);
        recommendList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Even positions are the left column and odd ones the right, so the outer edges
                // get 4.5dp and the two inner edges 1.5dp each, a 3dp gap between columns.
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                if (childLayoutPosition % 2 == 0) {
                    outRect.left = ScreenUtil.dip2px(4.5f);
                    outRect.right = ScreenUtil.dip2px(1.5f);
                } else {
                    outRect.left = ScreenUtil.dip2px(1.5f);
                    outRect.right = ScreenUtil.dip2px(4.5f);
                }
                outRect.bottom = ScreenUtil.dip2px(6);
            }
        });
        recommendList.setAdapter(recommendAdapter);

        // The footer is added before setAdapter, as header and footer views are expected on a
        // GridView before it gets an adapter.
        gridView.addFooterView(recommendFooter);
        nearbyAdapter = new HallListAdapter(activityRef.get(), nearbyRooms);
        gridView.setAdapter(nearbyAdapter);

        // Both footer sections start hidden so nothing shows until the first response arrives.
        emptyView.setVisibility(View.GONE);
        recommendView.setVisibility(View.GONE);
    }

    /**
     * Sends only the common parameters; the location obtained in this class is not part of the
     * request.
     */
    public void loadNearbyData() {
        final HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/home/nearby"), new RequestParams(params), new JsonResponseHandler(NearbyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Ends the refresh spinners before checking the result, so a failed or rejected
                // request does not leave the pull-down indicator running.
                dataLoaded = true;
                if (pullRefreshView != null) {
                    pullRefreshView.onPullDownRefreshComplete();
                    pullRefreshView.onPullUpRefreshComplete();
                    pullRefreshView.setHasMoreData(false);
                }
                if (response.getResult() == 1) {
                    NearbyResponse nearbyResponse = (NearbyResponse) response;
                    // Each list is cleared and refilled only when the response carries a non-empty
                    // list, so a missing or empty list leaves that list empty.
                    guessRooms.clear();
                    if (nearbyResponse.getData() != null && nearbyResponse.getData().getGuess_rooms() != null && nearbyResponse.getData().getGuess_rooms().size() > 0) {
                        guessRooms.addAll(nearbyResponse.getData().getGuess_rooms());
                    }
                    nearbyRooms.clear();
                    if (nearbyResponse.getData() != null && nearbyResponse.getData().getNearby_rooms() != null && nearbyResponse.getData().getNearby_rooms().size() > 0) {
                        nearbyRooms.addAll(nearbyResponse.getData().getNearby_rooms());
                    }
                    refreshViews();
                } else {
                    // When the result code is not 1 the lists keep their previous contents and
                    // only the server message is shown.
                    CommonUtils.showToast(activityRef.get(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dataLoaded = true;
                if (pullRefreshView != null) {
                    pullRefreshView.onPullDownRefreshComplete();
                    pullRefreshView.onPullUpRefreshComplete();
                    pullRefreshView.setHasMoreData(false);
                }
            }
        });
    }

    /**
     * The suggestion section is shown only when guessRooms has items, and the empty message only
     * when nearbyRooms is empty; both adapters are notified afterwards.
     */
    private void refreshViews() {
        if (guessRooms.size() == 0) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.VISIBLE);
        }
        recommendAdapter.notifyDataSetChanged();
        if (nearbyRooms.size() == 0) {
            // The height is set before the empty view becomes visible, so its first layout already
            // uses the right size.
            updateEmptyHeight();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        nearbyAdapter.notifyDataSetChanged();
    }

    /**
     * The cast expects the empty view's parent to be a LinearLayout. With no suggestions the
     * message takes 400dp to fill the screen; with suggestions it wraps its content so the list
     * sits right below it.
     */
    private void updateEmptyHeight() {
        if (nearbyRooms.size() == 0) {
            if (guessRooms.size() == 0) {
                ((LinearLayout.LayoutParams) emptyView.getLayoutParams()).height = ScreenUtil.dip2px(400);
            } else {
                ((LinearLayout.LayoutParams) emptyView.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    @Override
    public void lazyLoadData() {
        // isVisibleToUser comes from LiveBaseFragment; all three checks must pass before anything
        // is scheduled.
        if(!viewCreated || !isVisibleToUser || dataLoaded) {
            return;
        }
        // The location request is scheduled even when rooms are already held, and that case skips
        // only the network request.
        scheduleLocationPermission();
        // Skips the request when the lists already hold rooms from an earlier load.
        if (nearbyRooms != null && nearbyRooms.size() > 0) {
            return;
        }
        // The 200ms delay lets the freshly created views settle before the request is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNearbyData();
            }
        }, 200);
    }

    /**
     * A successful fix stops the client and logs latitude and longitude; a null location is only
     * logged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    AppLogger.getInstance().info("-----------------获取纬度--------------------------" + amapLocation.getLatitude());//获取纬度
                    AppLogger.getInstance().info("-----------------获取经度--------------------------" + amapLocation.getLongitude());//获取经度
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    AppLogger.getInstance().error("location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                    // Only error code 12 ends the attempt early and calls hidePositionPermissionTip. Other
                    // errors are only logged and the 3-second stop still applies.
                    if (amapLocation.getErrorCode() == 12) {
                        if (locationClient != null) {
                            locationClient.stopLocation();
                        }
                        hidePositionPermissionTip();
                    }
                }
            } else {
                AppLogger.getInstance().error("location Error, aMapLocation is null");
            }
        }
    };

    /**
     * After a two-second delay the location permissions are requested on Android M and above,
     * while older versions go straight to location; a denied request still calls
     * startLocationWithTimeout.
     */
    private void scheduleLocationPermission() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startLocationWithTimeout();
                } else {
                    AndPermissionCheck permissionCheck = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            startLocationWithTimeout();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            AppLogger.getInstance().error("getPosition onFailed");
                            startLocationWithTimeout();
                        }
                    });
                    // Request code 100 is passed with both coarse and fine location permissions.
                    permissionCheck.checkPermission(activityRef.get(), 100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }, 2000);
    }

    /**
     * Starts a location attempt and stops the client after three seconds whether or not a fix
     * arrived.
     */
    private void startLocationWithTimeout() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        AppLogger.getInstance().debug("getPosition has permission");
        startLocation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locationClient != null) {
                    locationClient.stopLocation();
                }
            }
        }, 3000);
    }

    /**
     * The client is created on the first call and reused; each call applies high-accuracy,
     * one-time, latest-fix options and registers the listener again before starting. Any exception
     * is logged and not rethrown.
     */
    public void startLocation() {
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(activityRef.get());
                locationOption = new AMapLocationClientOption();
            }
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式;
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否只定位一次
            locationOption.setOnceLocation(true);
            // Asks for the most recent fix within the one-time request instead of the first fix
            // found.
            locationOption.setOnceLocationLatest(true);

            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
        } catch (Exception e) {
            AppLogger.getInstance().error("-------------------Exception------------------" + e);
        }
    }

    /**
     * Assumes the host activity is a HomeActivity and asks it to hide the location permission
     * dialog by passing false.
     */
    private void hidePositionPermissionTip() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        ((HomeActivity) activityRef.get()).showPositionPermissionDialog(false);
    }

    @Override
    public void scrollToTop() {
        if (gridView != null) {
            // Does nothing before initViews has set the grid.
            gridView.smoothScrollToPosition(0);
        }
    }
}
