/*
 * Shows a paged recommendation feed under a header that holds a banner, a horizontal "my" row and
 * a horizontal skill filter row, and reports the device location after the screen is shown.
 * Pull-to-refresh and load-more call loadRecommendList using the shared page and skillId fields.
 * Its callbacks append results through showRecommendData, then ask for the banner, which is
 * fetched only for the unfiltered first page. Both lists are first filled from JSON caches in the
 * "file_settings" preferences and replaced when fresh data arrives. Location flows from a delayed
 * permission check to the AMap client, whose listener uploads coordinates to the server. Loading
 * starts only when the view is built and the fragment is visible, tracked by the base class's
 * isPrepared and isVisibleToUser flags.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.hubert.library.LogUtil;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.BannerHttpResponse;
import com.zenroro.club.sv.bean.Skill;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.SkillResponse;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.RecyclerViewMainAdapter;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.home.activity.NewSpeedChatActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.newlike.adapter.HomeLikeSkillAdapter;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.zenroro.club.sv.newlike.voice.VoicePlayer;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 男性推荐首页
 */
public class NewLikeBoyRecommendFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Host activity held weakly; every use goes through get(), and the location, error-dialog and
     * cache helpers return early or fall back when it is gone.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Opened lazily by saveRecommendCache or loadRecommendCache, whichever runs first, then reused
     * by both.
     */
    private SharedPrefs settingsCache;
    // 头部banner、top数据、全部标签
    private View headerView;
    private RollHeaderBannerView bannerView;
    private RecyclerView myListView;
    private RecyclerView skillListView;
    private NewLikeHomeAdapter myAdapter;
    private HomeLikeSkillAdapter skillAdapter;
    /**
     * 0 means no filter. Only then are the banner loaded and the first page cached. Because it
     * starts at 0, selecting sid 0 before any other skill is ignored by selectSkill.
     */
    private int skillId;// 筛选标签
    /**
     * 1-based page of the latest request. Refresh and skill changes reset it to 1, load-more
     * increments it, and a failed or offline request rolls it back.
     */
    private int page = 1;
    //主列表相关
    private LRecyclerView recyclerView = null;
    private RecyclerViewMainAdapter mainAdapter = null;
    /**
     * Backing list shared with mainAdapter and changed in place, so every change must be followed
     * by a notify call on that adapter.
     */
    private List<Visitable> items = new ArrayList<>();
    private LRecyclerViewAdapter wrapperAdapter = null;
    public AMapLocationClientOption locationOption = null;//声明定位参数
    private AMapLocationClient locationClient = null;//声明定位对象
    private double latitude;
    private double longitude;
    /**
     * Extra vertical pixels scrolled after a first page jumps back to position 0.
     */
    private int scrollOffset;
    /**
     * -1 means no voice item was clicked since the last onResume.
     */
    private int voiceLastPosition = -1;// 播放语音的position

    /**
     * The argument bundle is empty; no arguments are read back anywhere in this class.
     */
    public static NewLikeBoyRecommendFragment newInstance() {
        Bundle bundle = new Bundle();
        NewLikeBoyRecommendFragment fragment = new NewLikeBoyRecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_like_recommend, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initRecyclerView, because the layout managers, header inflation and
        // cache reads all call activityRef.get().
        activityRef = new WeakReference<Activity>(getActivity());
        initRecyclerView(view);
        // Set only after the list and header exist, so loadDataIfVisible never touches a null
        // recyclerView.
        isPrepared = true;
        loadDataIfVisible();
    }

    @Override
    public void loadDataIfVisible() {
        // Runs on every call that finds the fragment built and visible, so the location request is
        // repeated each time the page is shown again.
        if (isPrepared && isVisibleToUser) {
            requestLocationPermission(); // 请求定位权限
            // Avoids restarting a refresh already in progress, such as the one started at the end
            // of initRecyclerView.
            if (!recyclerView.isRefreshing()) {
                recyclerView.forceToRefresh();
            }
        }
    }

    private void initRecyclerView(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.new_like_recommend_recycler_view);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        recyclerView.setHasFixedSize(true);

        // Voice item clicks are reported here with the adapter position of the clicked row.
        ListTypeFactory typeFactory = new ListTypeFactory() {
            @Override
            public void clickItem(int clickPosition) {
                if (mainAdapter != null) {
                    try {
                        AppLogger.getInstance().debug("mVoiceInfoLastPosition:" + voiceLastPosition);
                        // Redraws every row so the previously active voice item can reset. The
                        // click position is recorded afterwards, so the log shows the old one.
                        mainAdapter.notifyDataSetChanged();
                        voiceLastPosition = clickPosition;
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
        };
        // Fills the feed from the cache before the adapter is attached, so cached recommendations
        // show before the network answers. It adds nothing when no cache is stored.
        items.addAll(loadRecommendCache("home_recommend_data")); // 本地缓存数据
        mainAdapter = new RecyclerViewMainAdapter(typeFactory, items);
        wrapperAdapter = new LRecyclerViewAdapter(mainAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrollStateChanged(int state) {
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging and reloads the "my" row as well. The skill row is not
                // reloaded here.
                page = 1;
                loadRecommendList();
                loadMyList();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: on page 2, scrolling to the end requests page 3. If that fails, page
                // returns to 2, so the next load-more asks for 3 again.
                page++;
                loadRecommendList();
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Must come after wrapperAdapter is created, because it adds the header to it. It must
        // also come before showMyList, because it creates myAdapter.
        initTopView(view);
        showMyList(loadRecommendCache("home_my_data")); // 本地缓存数据
        // Starts the first refresh; the feed shows cached items until the response replaces them.
        recyclerView.refresh();
        // Skills are fetched once per view creation; pull-to-refresh does not refetch them.
        loadSkills();
    }

    //进入首页时进行定位请求
    private void requestLocationPermission() {
        // Returns early when the host activity is already gone.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // Waits 2000 ms before checking permission. The Handler is created on the calling thread,
        // which is the UI thread in onViewCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below Android 6.0 there are no runtime permissions, so locating starts directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    startLocatingIfAttached();
                } else {
                    AndPermissionCheck check = new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            startLocatingIfAttached();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            AppLogger.getInstance().error("getPosition onFailed");
                            // A denial still starts locating. The location listener then handles
                            // whatever error the client reports.
                            startLocatingIfAttached();
                        }
                    });
                    // Asks for both coarse and fine location with request code 100. The listener
                    // above receives the outcome.
                    check.checkPermission(activityRef.get(), 100, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        }, 2000);
    }

    /**
     * Re-checks the activity because it may have been destroyed during the 2000 ms delay.
     */
    private void startLocatingIfAttached() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        AppLogger.getInstance().debug("getPosition Success");
        startLocating();

    }

    public void startLocating() {
        try {
            // The client and its options are built once and reused on later calls. onDestroy nulls
            // both, so a call after it builds new ones.
            if (locationClient == null) {
                //声明AMapLocationClient类对象
                locationClient = new AMapLocationClient(activityRef.get());
                //初始化定位参数
                locationOption = new AMapLocationClientOption();
            }
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为连续定位
            locationOption.setOnceLocation(false);
            // Although the client runs continuously, the listener stops it after the first
            // successful fix, so each start yields about one upload.
            locationOption.setOnceLocationLatest(true);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
            //启动定位
            locationClient.startLocation();
        } catch (Exception ex) {
            // Errors while building or starting the client are only logged; no location is
            // uploaded in that case.
            AppLogger.getInstance().error("-------------------Exception------------------" + ex);
        }

    }

    private void showLocationError() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        ((HomeActivity) activityRef.get()).showPositionPermissionDialog(true);
    }

    /**
     * Receives fixes from locationClient and decides, from the error code, whether to store,
     * upload or ask for permission.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        //声明定位回调监听器
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0: stop locating, keep the coordinates, and upload them only for a
                // logged-in user.
                if (aMapLocation.getErrorCode() == 0) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    if (UserSession.getInstance().isLoggedIn()) {
                        uploadLocation(latitude, longitude);
                    }
                    LogUtil.d("-----------------获取纬度--------------------------" + aMapLocation.getLatitude());
                    LogUtil.d("-----------------获取经度--------------------------" + aMapLocation.getLongitude());
                } else if (aMapLocation.getErrorCode() == 12) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                    showLocationError();
                } else {
                    //定位失败
                    uploadLocation(latitude, longitude);
                }
            } else {
                // A null location is handled the same way as an unknown error code.
                uploadLocation(latitude, longitude);
            }

        }
    };

    // 初始化头部视图-banner+推荐视频布局
    private void initTopView(View view) {
        // The header is inflated without a parent, so its layout params must be set explicitly or
        // its width would not fill the list.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        headerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_top_girl_layout, null);
        headerView.setLayoutParams(layoutParams);

        // banner的init初始化
        bannerView = (RollHeaderBannerView) headerView.findViewById(R.id.new_like_top_banner_view);
        bannerView.setRound(true);
        bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(Banner banner, int bannerType) {
                // Navigation for a banner tap is left to JumpRouter, using the banner and its
                // type.
                JumpRouter.jumpByBanner(new WeakReference<Context>(activityRef.get()), banner, bannerType);
            }
        });

        View rl_my = headerView.findViewById(R.id.rl_my);

        View imgAll = headerView.findViewById(R.id.new_like_top_my_all_btn);
        imgAll.setOnClickListener(this);
        headerView.findViewById(R.id.new_like_top_video_animation).setOnClickListener(this);
        myListView = (RecyclerView) headerView.findViewById(R.id.new_like_top_my_list);
        myListView.setFocusableInTouchMode(false);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(activityRef.get());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myListView.setLayoutManager(layoutManager);
        myListView.setHasFixedSize(true);
        myAdapter = new NewLikeHomeAdapter(headerView.getContext());
        myListView.setAdapter(myAdapter);

        // The "my" row and its title block are shown only when LoginManager enables the list;
        // otherwise both are hidden.
        if (LoginManager.getInstance().isMyListEnabled()) {
            myListView.setVisibility(View.VISIBLE);
            rl_my.setVisibility(View.VISIBLE);

        } else {
            if (LoginManager.getInstance().isHuaweiPackage() && LoginManager.getInstance().isVivoChannel()) {
                myListView.setVisibility(View.GONE);
                rl_my.setVisibility(View.GONE);
            } else {
                myListView.setVisibility(View.GONE);
                rl_my.setVisibility(View.GONE);
            }
        }
        // Under that package and channel combination the recommend title block is hidden as well.
        if (LoginManager.getInstance().isHuaweiPackage() && LoginManager.getInstance().isVivoChannel())
        {
            View rl_recommend = headerView.findViewById(R.id.rl_recommend);
            rl_recommend.setVisibility(View.GONE);
        }

        skillListView = (RecyclerView) headerView.findViewById(R.id.new_like_top_skill_list);
        skillListView.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(headerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        skillListView.setLayoutManager(linearLayoutManager);
        skillListView.setHasFixedSize(true);
        // A tap in the skill row passes type 1, so selectSkill leaves the row's selection as the
        // adapter already set it.
        skillAdapter = new HomeLikeSkillAdapter(headerView.getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
            @Override
            public void onSkillSelected(Skill skill) {
                selectSkill(1, skill.getSid());
            }
        });
        skillListView.setAdapter(skillAdapter);
        // Added as a header of the wrapping adapter, so it scrolls with the feed and sits above
        // the items.
        wrapperAdapter.addHeaderView(headerView);
    }

    /** Shows the recommendations of the given skill, chosen outside the skill row. */
    public void update(int sid) {
        // Type 0 makes selectSkill also move the highlight in the skill row to sid.
        selectSkill(0, sid);
    }

    /** Reloads the list from page 1 and the header list, as a pull-to-refresh does. */
    public void refresh() {
        page = 1;
        loadRecommendList();
        loadMyList();
    }

    private void selectSkill(int type, int sid) {
        // Selecting the current skill again does nothing. Example: tapping sid 5 twice sends one
        // request.
        if (skillId == sid)
            return;
        page = 1;
        skillId = sid;
        // Clears a "no more" state left by the last page of the previous filter.
        recyclerView.setNoMore(false);
        // Old items stay visible until the page-1 response arrives; showRecommendData clears them
        // then.
        loadRecommendList();
        //1代表直接点击标签
        if (type != 1) {
            // Only selections made outside the row need to move the row's highlight.
            skillAdapter.setSelectedSid(sid);
        }
    }

    public void pauseBannerRoll() {
        // Called from onPause, so the banner stops scrolling while the fragment is not resumed.
        bannerView.stopAutoScroll();
    }

    public void resumeBannerRoll() {
        bannerView.startAutoScroll();
    }

    /**
     * 只加载第一页才显示banner
     */
    private void loadBanner() {
        // Example: page 2, or skill 5 on page 1, skips the request and leaves the banner as it
        // was.
        if (page != 1 || skillId != 0) {
            return;
        }
        final HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/home/banner"), new RequestParams(params), new JsonResponseHandler(BannerHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse data) {
                BannerHttpResponse response = (BannerHttpResponse) data;
                showBanner(response.getData());
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed request hides the banner, the same as an empty one.
                showBanner(null);
            }
        });
    }

    private void showBanner(BannerHttpResponse.BannerData data) {
        // A null payload, null home list or empty home list all hide the banner.
        if (data == null || data.getHome() == null || data.getHome().size() <= 0) {
            bannerView.setDisPlay(false);
            return;
        }
        bannerView.setDisPlay(true);
        bannerView.setSource(data.getHome());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the feed on return if a voice item was clicked, then clears the marker.
        if (mainAdapter != null && voiceLastPosition >= 0) {
            mainAdapter.notifyDataSetChanged();
        }
        voiceLastPosition = -1;
        resumeBannerRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBannerRoll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the shared voice player whenever the fragment stops, so playback does not
        // continue off screen.
        VoicePlayer.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Releases the location client; the fields are then nulled so a later startLocating
            // builds a fresh one.
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;

    }

    private void loadSkills() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/u/skill/get"), new RequestParams(params), new JsonResponseHandler(SkillResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse data) {
                // Only result 1 fills the row; any other result leaves the previous skills in
                // place.
                if (data.getResult() == 1) {
                    SkillResponse skillResponse = (SkillResponse) data;
                    if (skillResponse.getData() != null) {
                        showSkills(skillResponse.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                showSkills(null);
            }
        });
    }

    private void showSkills(final List<Skill> data) {
        if (data != null) {
            // Appends a final entry with sid -1 named "更多" to the server's own list. Null input,
            // after a failure, passes null to the adapter.
            Skill s = new Skill();
            s.setSid(-1);
            s.setName("更多");
            data.add(s);
        }

        skillAdapter.setSkills(data);
        skillAdapter.notifyDataSetChanged();
    }

    private void loadMyList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/my_list"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse data) {
                // Only result 1 with data updates the row; other results keep the current items.
                if (data.getResult() == 1) {
                    NewLikeResponse response = (NewLikeResponse) data;
                    if (response.getData() != null) {
                        showMyList(response.getData().getList());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure still redraws the row through showMyList with null.
                showMyList(null);
            }
        });
    }

    private void showMyList(List<RecommendItem> data) {
        if (data == null) {
            // Example: null becomes an empty list, which then receives the uid -1 entry, so the
            // row always ends with it.
            data = new ArrayList<>();
        }
        RecommendItem recommendItem = new RecommendItem();
        recommendItem.setUid(-1);
        // The cached list already ends with the uid -1 entry, so it is not appended again.
        if (data.isEmpty() || data.get(data.size() - 1).getUid() != -1) {
            data.add(recommendItem);
        }
        // Cached on every call. After a failed request the cache therefore holds only the uid -1
        // entry.
        saveRecommendCache("home_my_data", data);
        myAdapter.setItems(data);
        myAdapter.notifyDataSetChanged();
    }

    private void loadRecommendList() {
        // A network type of -1 is treated as offline. The code shows a toast, dismisses the host's
        // progress dialog, ends the refresh and rolls back the page. The host must be a
        // BaseActivity for this cast.
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
            recyclerView.refreshComplete(0);
            if (page > 1) {
                page--;
            }
            return;
        }
        HashMap params = CommonUtils.getCommonParams();
        params.put("sid", skillId + "");
        params.put("page", page + "");
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/skill"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse data) {
                // Ends the refresh spinner first, whatever the result.
                recyclerView.refreshComplete(0);
                // Called after every response; loadBanner itself fetches only for page 1 with no
                // filter.
                loadBanner();
                if (data.getResult() == 1) {
                    NewLikeResponse response = (NewLikeResponse) data;
                    if (response.getData() != null) {
                        showRecommendData(response.getData());
                        // These flags go to the same "file_settings" preferences that hold the
                        // list caches.
                        SharedPrefs sharedPrefs = SharedPrefs.of(AppContext.getContext(), "file_settings");
                        String extra = response.getData().getTab();
                        // An empty tab value leaves the previously stored one in place.
                        if (!TextUtils.isEmpty(extra)) {
                            sharedPrefs.put("in_home_tab", extra);
                        }
                        //隐藏直播列表
                        if (response.getData().getHiddenlive() != null && response.getData().getHiddenlive().contains(LoginManager.getInstance().getChannel())) {
                            sharedPrefs.put("in_home_hidden_live", true);
                        } else {
                            sharedPrefs.put("in_home_hidden_live", false);
                        }
                        //隐藏TAB标签
                        if (response.getData().getHiddenrec() != null && response.getData().getHiddenrec().contains(LoginManager.getInstance().getChannel())) {
                            sharedPrefs.put("in_home_hidden_tab", true);
                        } else {
                            sharedPrefs.put("in_home_hidden_tab", false);
                        }
                    }
                } else {
                    // A non-1 result shows the server message and leaves the items unchanged.
                    CommonUtils.showToastMessage(data.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable e) {
                loadBanner();
                // Example: a failure on page 4 sets page back to 3; page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                CommonUtils.showToast(activityRef.get(), getString(R.string.fail_to_net));
                recyclerView.refreshComplete(0);

            }
        });
    }

    private void showRecommendData(final NewLikeResponse.NewLikeData data) {
        // Page 1 clears the items before the data is checked, so an empty first page leaves an
        // empty feed marked as having no more.
        if (page == 1)
            items.clear();
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            // Only the unfiltered first page is cached, so the list restored at start-up is always
            // the default feed.
            if (skillId == 0 && page == 1) {
                // 本地缓存首页推荐列表数据
                saveRecommendCache("home_recommend_data", data.getList());
            }
            items.addAll(data.getList());
            mainAdapter.notifyDataSetChanged();
            // A new first page jumps back to the top, then scrolls by scrollOffset.
            if (page == 1) {
                recyclerView.scrollToPosition(0);
                recyclerView.scrollBy(0, scrollOffset);
            }
        } else {
            // An empty or missing page ends load-more for the current filter until selectSkill
            // clears it.
            recyclerView.setNoMore(true);
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For show and hide transactions, the base visibility flag is mirrored and the base's
        // visible or invisible hook is called.
        if (hidden) {
            isVisibleToUser = false;
            onInvisible();
        } else {
            isVisibleToUser = true;
            onVisible();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two header buttons registered in initTopView.
        switch (v.getId()) {
            case R.id.new_like_top_my_all_btn:// 全部约
                Intent intent = new Intent(activityRef.get(), NewLikeMyActivity.class);
                // Started through the host activity, unlike the speed-chat screen below, which
                // uses the fragment's startActivity.
                activityRef.get().startActivity(intent);
                break;
            case R.id.new_like_top_video_animation://进入实时视频
                Intent i = new Intent(activityRef.get(), NewSpeedChatActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    public void onTabSelected(int position) {

    }

    /**
     * 上报当前位置
     */
    private void uploadLocation(double lat, double lon) {
        final HashMap<String, String> params = CommonUtils.getCommonParams();
        // Coordinates are sent as decimal strings in the "lat" and "lng" parameters.
        params.put("lat", lat + "");
        params.put("lng", lon + "");
        ApiClient.post(ServerConfig.getApiUrl("/passport/location"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse data) {
                // A result of -16011 logs the user out, finishes the activities above this one,
                // and opens the login screen with the server message. It then finishes the current
                // activity.
                if (data.getResult() == -16011) {
                    LoginManager.getInstance().logout();
                    AppManager.finishAbove(activityRef.get());
                    Intent intent = new Intent(activityRef.get(), LoginActivity.class);
                    intent.putExtra("msg_tips", data.getMsg());
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                    activityRef.get().finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * 保存推荐首页数据
     */
    public void saveRecommendCache(String key, List<RecommendItem> list) {
        // Null or empty lists are skipped, so an empty response never clears an existing cache.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (settingsCache == null) {
            settingsCache = SharedPrefs.of(activityRef.get(), "file_settings");
        }
        Gson gson = new Gson();
        // The whole list is stored as one JSON string under the given key.
        String listToJsonStr = gson.toJson(list);
        settingsCache.put(key, listToJsonStr);
    }

    public List<RecommendItem> loadRecommendCache(String key) {
        List<RecommendItem> data = new ArrayList<RecommendItem>();
        if (settingsCache == null) {
            settingsCache = SharedPrefs.of(activityRef.get(), "file_settings");
        }
        // A missing key yields the default empty string, so the method returns a new empty list;
        // otherwise the stored JSON is parsed back into RecommendItem objects.
        String json = (String) settingsCache.get(key, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            data = gson.fromJson(json, new TypeToken<List<RecommendItem>>() {
            }.getType());
        }
        return data;
    }

    public void scrollToTop() {
        // Does nothing before the view has been created.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
