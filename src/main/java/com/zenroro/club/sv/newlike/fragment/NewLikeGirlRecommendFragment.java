/*
 * A fragment that shows a paged recommendation list in a pull-to-refresh LRecyclerView, topped by
 * a header view with a banner, a horizontal "my" list and a skill row. Cached page-one and "my"
 * lists from SharedPrefs are shown first, then a refresh runs requestNewLikeList and
 * requestMyList, and each list response chains requestBanner. The fields page and skillId are
 * shared by refresh, load-more and skill switching, and the failure paths roll page back. Once the
 * view is prepared and visible, lazyLoad also starts a delayed location permission check, takes
 * one location fix with the AMap client and uploads it. initRecyclerView must run before anything
 * else, because it creates every adapter the other methods use.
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
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendBanner;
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
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.newlike.voice.VoicePlayer;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.newlike.adapter.HomeLikeSkillAdapter;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener only for the header's "all" button, which is wired to this
 * fragment in initTopView.
 */
public class NewLikeGirlRecommendFragment extends BaseFragment implements View.OnClickListener  {

    private LRecyclerView recyclerView = null;

    private RecyclerViewMainAdapter mainAdapter = null;

    /**
     * The row data behind mainAdapter: it is handed to the adapter at construction and then
     * changed in place by showNewLikeData and showBanners, each followed by a notify call.
     */
    private List<Visitable> items = new ArrayList<>();

    /**
     * Wraps mainAdapter so the header view can sit above the rows, so it must exist before
     * initTopView calls addHeaderView.
     */
    private LRecyclerViewAdapter lRecyclerViewAdapter = null;
    /**
     * Set in onViewCreated and dereferenced by most methods; only the location methods check it
     * for null before use.
     */
    private WeakReference<Activity> activityRef;
    public static NewLikeGirlRecommendFragment newInstance() {
        Bundle args = new Bundle();
       NewLikeGirlRecommendFragment fragment = new NewLikeGirlRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onIndexChanged(int index) {

    }
    private View topView;
    private RollHeaderBannerView bannerView;
    private RecyclerView myRecyclerView;
    private NewLikeHomeAdapter myAdapter;
    private RecyclerView skillRecyclerView;
    private HomeLikeSkillAdapter skillAdapter;
    private int scrollOffset;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_new_like_recommend, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initRecyclerView, which reads activityRef.get() for the layout
        // manager and for the SharedPrefs used by the cache loader.
        activityRef = new WeakReference<Activity>(getActivity());
        initRecyclerView(view);
        // Set only after the views exist, so lazyLoad's check keeps it from touching a null
        // recyclerView.
        isPrepared = true;
        lazyLoad();
    }

    private void initRecyclerView(View view) {
        recyclerView = (LRecyclerView)view.findViewById(R.id.new_like_recommend_recycler_view);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityRef.get());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // A row click redraws only that row; an exception from the notify is logged, not thrown.
        ListTypeFactory listTypeFactory = new ListTypeFactory() {
            @Override
            public void clickItem(int position) {
                if(mainAdapter != null) {
                    try {
                        mainAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
        };
        // The cached first page of the default list is shown before any network result; with
        // nothing cached the loader returns an empty list, so nothing is added.
        items.addAll(loadCachedRecommendList("home_recommend_data"));
        mainAdapter = new RecyclerViewMainAdapter(listTypeFactory,items);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(mainAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });
        // Pull-to-refresh restarts at page 1 and reloads the header's "my" list too; the banner is
        // requested later, from the list response.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestNewLikeList();
                requestMyList();
            }
        });
        // page is raised before the request, and every failure path in requestNewLikeList lowers
        // it again, so a failed page 3 leaves page at 2.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestNewLikeList();
            }
        });

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Called after lRecyclerViewAdapter exists, since initTopView adds the header to it.
        initTopView(view);
        // Shows the cached "my" list at once; showMyList also writes it back to the cache.
        showMyList(loadCachedRecommendList("home_my_data"));
        // Starts a refresh through the listener set above, which fetches page 1 and the "my" list.
        recyclerView.refresh();
        // Skills are fetched once per view, not on each refresh.
        requestSkills();
    }

    /**
     * Builds the header: banner, "my" list and skill row, added to the wrapper adapter as its
     * header view.
     */
    private void initTopView(View view) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the layout's root params, so MATCH_PARENT width is
        // set explicitly above.
        topView = LayoutInflater.from(activityRef.get()).inflate(R.layout.new_like_top_girl_layout, null);
        topView.setLayoutParams(layoutParams);
        // the real-time video entry is joined by the male viewers' header only
        topView.findViewById(R.id.new_like_top_video_animation).setVisibility(View.GONE);

        bannerView = (RollHeaderBannerView) topView.findViewById(R.id.new_like_top_banner_view);
        bannerView.setRound(true);
        bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(Banner ad, int bannerType) {
                JumpRouter.jumpByBanner(new WeakReference<Context>(activityRef.get()), ad, bannerType);
            }
        });

        View myTitleLayout = topView.findViewById(R.id.rl_my);
        // Clicks reach onClick, which opens NewLikeMyActivity.
        topView.findViewById(R.id.new_like_top_my_all_btn).setOnClickListener(this);
        myRecyclerView = (RecyclerView) topView.findViewById(R.id.new_like_top_my_list);
        myRecyclerView.setFocusableInTouchMode(false);
        SmoothLinearLayoutManager myLayoutManager = new SmoothLinearLayoutManager(activityRef.get());
        myLayoutManager.setOrientation(SmoothLinearLayoutManager.HORIZONTAL);
        myRecyclerView.setLayoutManager(myLayoutManager);
        myRecyclerView.setHasFixedSize(true);

        myAdapter = new NewLikeHomeAdapter(topView.getContext());
        myRecyclerView.setAdapter(myAdapter);
        // The "my" row and its title are shown only when isMainPackage() holds; every other
        // package hides both.
        if (LoginManager.getInstance().isMainPackage()){
            myRecyclerView.setVisibility(View.VISIBLE);
            myTitleLayout.setVisibility(View.VISIBLE);
        }else if (LoginManager.getInstance().isHuaweiPackage() && LoginManager.getInstance().isVivoChannel()){
            myRecyclerView.setVisibility(View.GONE);
            myTitleLayout.setVisibility(View.GONE);
        }else {
            myRecyclerView.setVisibility(View.GONE);
            myTitleLayout.setVisibility(View.GONE);
        }

        // The recommend title is hidden only for the Huawei package on the Vivo channel.
        if(LoginManager.getInstance().isHuaweiPackage() && LoginManager.getInstance().isVivoChannel()){
            topView.findViewById(R.id.rl_recommend).setVisibility(View.GONE);
        }

        skillRecyclerView = (RecyclerView) topView.findViewById(R.id.new_like_top_skill_list);
        skillRecyclerView.setFocusableInTouchMode(false);
        LinearLayoutManager skillLayoutManager = new LinearLayoutManager(topView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        skillRecyclerView.setLayoutManager(skillLayoutManager);
        skillRecyclerView.setHasFixedSize(true);

        // A pick in the skill row uses type 1, which skips setSelectedSid and leaves the selection
        // to the row that reported it.
        skillAdapter = new HomeLikeSkillAdapter(topView.getContext(), new HomeLikeSkillAdapter.SkillSelectListener() {
            @Override
            public void onSkillSelected(Skill skill) {
                switchSkill(1,skill.getSid());
            }
        });
        skillRecyclerView.setAdapter(skillAdapter);

        // Added last, once every part of the header is set up.
        lRecyclerViewAdapter.addHeaderView(topView);
    }

    /** Shows the recommendations of the given skill, chosen outside the skill row. */
    public void update(int sid) {
        // Type 0 makes switchSkill also move the skill row's selection to sid.
        switchSkill(0, sid);
    }

    /** Reloads the list from page 1 and the header list, as a pull-to-refresh does. */
    public void refresh() {
        page = 1;
        requestNewLikeList();
        requestMyList();
    }

    /**
     * Does nothing when sid equals the current skillId, so choosing the same skill twice sends no
     * request. Otherwise page goes back to 1 and the no-more flag is cleared, since the previous
     * skill may have reached its last page. The old rows stay until the response arrives, when
     * showNewLikeData clears them for page 1.
     */
    private void switchSkill(int type, int sid) {
        if (skillId == sid) return;
        page = 1;
        skillId = sid;
        recyclerView.setNoMore(false);
        requestNewLikeList();
        if (type != 1){
            skillAdapter.setSelectedSid(sid);
        }
    }

    public void stopBannerRoll() {
        bannerView.stopAutoScroll();
    }

    public void startBannerRoll() {
        bannerView.startAutoScroll();
    }

    /**
     * Called after every list response, but it only sends a request for page 1 of the default
     * skill 0; for example a load-more of page 2 or any selected skill returns at once.
     */
    private void requestBanner(){
        if(page != 1 || skillId != 0){
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/home/banner"),new RequestParams(params), new JsonResponseHandler(BannerHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                BannerHttpResponse bannerHttpResponse = (BannerHttpResponse) response;
                showBanners(bannerHttpResponse.getData());
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                showBanners(null);
            }
        });
    }

    /**
     * A null response, or one with no home banners, hides the banner. For the Huawei package on
     * the Vivo channel, the list banners are also put into the row list as a RecommendBanner at
     * index min(2, size): with 5 rows it lands at position 2, with 1 row after it, and with no
     * rows nothing is inserted.
     */
    private void showBanners(BannerHttpResponse.BannerData bannerData){
        if(bannerData != null && bannerData.getHome() != null && bannerData.getHome().size() > 0){
            bannerView.setDisPlay(true);
            bannerView.setSource(bannerData.getHome());
            if (LoginManager.getInstance().isHuaweiPackage() && LoginManager.getInstance().isVivoChannel()){
                if(items != null && items.size() != 0){
                    RecommendBanner banner = new RecommendBanner();
                    banner.setHome(bannerData.getListBanner());
                    items.add(Math.min(2, items.size()), banner);
                    mainAdapter.notifyDataSetChanged();
                }
            }
        }else {
            bannerView.setDisPlay(false);
        }
    }

    @Override
    public void lazyLoad() {
        // Runs only once the view is prepared and visible; it starts the location check and forces
        // a refresh unless one is already running.
        if (isPrepared && isVisibleToUser) {
            checkLocationPermission();
            if (!recyclerView.isRefreshing()) {
                recyclerView.forceToRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll is paired with the resume/pause cycle, so the banner does not roll while the
        // fragment is paused.
        startBannerRoll();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopBannerRoll();
    }

    /**
     * Only a result of 1 with data updates the row; any other result leaves it unchanged, and a
     * network failure passes null to showSkills.
     */
    private void requestSkills() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/u/skill/get"), new RequestParams(params), new JsonResponseHandler(SkillResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    SkillResponse skillResponse = (SkillResponse) response;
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

    /**
     * The list is changed in place: an entry with sid -1 is appended at the end. A null list skips
     * the append and is passed on to the adapter as it is.
     */
    private void showSkills(List<Skill> skills) {
        if (skills != null) {
            Skill more = new Skill();
            more.setSid(-1);
            more.setName("更多");
            skills.add(more);
        }
        skillAdapter.setSkills(skills);
        skillAdapter.notifyDataSetChanged();
    }

    /**
     * On failure showMyList(null) builds a list holding only the placeholder, and since that list
     * has one item it also replaces the cached "my" list.
     */
    private void requestMyList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/my_list"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    NewLikeResponse likeResponse = (NewLikeResponse) response;
                    if (likeResponse.getData() != null) {
                        showMyList(likeResponse.getData().getList());
                    }
                }
            }
            @Override
            public void onFailure(Throwable e) {
                showMyList(null);
            }
        });
    }

    /**
     * The given list is changed in place: a placeholder item with uid -1 is appended at the end,
     * unless the list already ends with one, as the cached list does. A null list becomes a list
     * holding only that placeholder.
     */
    private void showMyList(List<RecommendItem> list) {
        if (list == null) list = new ArrayList<>();
        RecommendItem my = new RecommendItem();
        my.setUid(-1);
        if (list.isEmpty() || list.get(list.size() - 1).getUid() != -1) list.add(my);
        // The list is cached after the placeholder is added, so the next cached load already ends
        // with uid -1 and nothing is appended twice; for example a server list [A, B] is shown and
        // stored as [A, B, placeholder].
        cacheRecommendList("home_my_data", list);
        myAdapter.setItems(list);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 1-based page number shared by refresh, load-more and switchSkill. skillId is 0 until a skill
     * is chosen, and only that default list is cached and gets a banner.
     */
    private int page = 1;
    private int skillId;
    /**
     * With no network it toasts, dismisses the host's progress dialog, ends the refresh indicator
     * and rolls back page, so a load-more from 2 to 3 made offline leaves page at 2.
     */
    private void requestNewLikeList() {
        if(NetworkUtils.getNetworkType(activityRef.get()) == -1){
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            ((BaseActivity)activityRef.get()).dismissProgerssDialog();
            recyclerView.refreshComplete(0);
            if (page > 1) {
                page--;
            }
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Both values are sent as decimal strings with the common params.
        params.put("sid", ""+skillId);
        params.put("page", ""+page);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/skill"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The refresh indicator is stopped first, whatever the result.
                recyclerView.refreshComplete(0);
                // Chained here so the banner request follows every successful list response.
                requestBanner();
                if (response.getResult() == 1) {
                    NewLikeResponse likeResponse = (NewLikeResponse) response;
                    if (likeResponse.getData() != null) {
                        showNewLikeData(likeResponse.getData());
                        // The tab is only written when non-empty, so an empty tab keeps the
                        // previously stored value.
                        SharedPrefs sharedPrefs = SharedPrefs.of(AppContext.getContext(), "file_settings");
                        if (!TextUtils.isEmpty(likeResponse.getData().getTab())){
                            sharedPrefs.put("in_home_tab", likeResponse.getData().getTab());
                        }

                        // Rewritten on each response that has data: true when hiddenlive contains
                        // the current channel, false when the list is null or lacks it. The same
                        // rule sets the hidden-tab flag from hiddenrec.
                        if (likeResponse.getData().getHiddenlive() != null && likeResponse.getData().getHiddenlive().contains(LoginManager.getInstance().getChannel())) {
                            sharedPrefs.put("in_home_hidden_live",true);
                        }else {
                            sharedPrefs.put("in_home_hidden_live",false);
                        }

                        if (likeResponse.getData().getHiddenrec() != null && likeResponse.getData().getHiddenrec().contains(LoginManager.getInstance().getChannel())) {
                            sharedPrefs.put("in_home_hidden_tab",true);
                        }else {
                            sharedPrefs.put("in_home_hidden_tab",false);
                        }
                    }
                } else {
                    // A refused later page gives its number back, so the next load-more asks for it again.
                    if (page > 1) {
                        page--;
                    }
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }
            // Same rollback as a refused page, plus a network-failure toast; the banner is still
            // requested.
            @Override
            public void onFailure(Throwable e) {
                requestBanner();
                if (page > 1) {
                    page--;
                }
                CommonUtils.showToast(activityRef.get(), AppContext.getContext().getString(R.string.fail_to_net));
                recyclerView.refreshComplete(0);
            }
        });
    }

    /**
     * Page 1 clears the rows first. A non-empty page is appended, and page 1 of the default skill
     * is also cached; an empty or missing list marks the end instead. For example, an empty page 1
     * leaves no rows and turns load-more off.
     */
    private void showNewLikeData(NewLikeResponse.NewLikeData data) {
        if (page == 1) {
            items.clear();
        }
        if(data != null && data.getList() != null && data.getList().size() > 0){
            if (skillId == 0 && page == 1) {
                cacheRecommendList("home_recommend_data", data.getList());
            }

            items.addAll(data.getList());
            // The wrapper is notified, so the header row is counted in the positions it passes on.
            lRecyclerViewAdapter.notifyDataSetChanged();
            if (page == 1) {
                recyclerView.scrollToPosition(0);
                // Only a fresh first page jumps back to the top, then shifts by scrollOffset.
                recyclerView.scrollBy(0, scrollOffset);
            }
        }else {
            // Stops further load-more; switchSkill clears this flag when a skill changes.
            recyclerView.setNoMore(true);
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisibleToUser = false;
            onInvisible();
            stopBannerRoll();
        } else {
            isVisibleToUser = true;
            onVisible();
            startBannerRoll();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.new_like_top_my_all_btn) {
            Intent i = new Intent(activityRef.get(), NewLikeMyActivity.class);
            activityRef.get().startActivity(i);
        }
    }


    //定位 -----------------------------------------------------------------------------------------


    private void checkLocationPermission(){
        if(activityRef == null || activityRef.get() == null){
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        startLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        AppLogger.getInstance().error("getPosition onFailed");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                            startLocation();
                        }else {
                            startLocation();
                        }
                    }
                }).checkPermission(activityRef.get(),
                        100,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }, 2000);
    }

    /**
     * Starts a one-shot fix and stops the client after 3000 ms whether or not a fix came in; a
     * successful fix stops it earlier in the listener.
     */
    private void startLocation(){
        if(activityRef == null || activityRef.get() == null){
            return;
        }
        AppLogger.getInstance().debug("toGDGetLocation");
        initLocation();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(locationClient != null){
                    locationClient.stopLocation();
                }
            }
        }, 3000);
    }

    /**
     * Created lazily on the first initLocation and reused after that; onDestroy releases it.
     * latitude and longitude keep the last fix and start at 0.0.
     */
    private AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    private double latitude;
    private double longitude;

    /**
     * Each call reapplies the options and the listener before starting; an exception from creating
     * or starting the client is logged, not thrown.
     */
    public void initLocation() {
        try{
            //初始化client
            if(locationClient == null){
                locationClient = new AMapLocationClient(activityRef.get());
                this.locationOption = new AMapLocationClientOption();
            }
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per start, taking the latest available result.
            locationOption.setOnceLocation(true);
            locationOption.setOnceLocationLatest(true);
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            // 启动定位
            locationClient.startLocation();
        }catch (Exception e){
            AppLogger.getInstance().error("-------------------Exception------------------" + e);
        }
    }


    /**
     * There are three outcomes. Error code 0 stops the client, stores the coordinates and uploads
     * them only when logged in. Code 12 stops the client and shows the permission dialog. Any
     * other code, or a null location, uploads the stored coordinates with no login check, which
     * are 0.0 if no fix has arrived yet. locationSuc only feeds the log line.
     */
    AMapLocationListener locationListener =  new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            boolean locationSuc = false;
            if(amapLocation != null){
                if (amapLocation.getErrorCode() == 0 ){
                    if(locationClient != null){
                        locationClient.stopLocation();
                    }
                    locationSuc = true;
                    //定位成功回调信息，设置相关消息
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    if (UserSession.getInstance().isLoggedIn()){
                        uploadLocation(latitude,longitude);
                    }

                }else if(amapLocation.getErrorCode() == 12) {
                    //缺少定位权限
                    if(locationClient != null){
                        locationClient.stopLocation();
                    }
                    showLocationFailure();
                } else {
                    locationSuc = false;
                    //定位失败
                    AppLogger.getInstance().error("location Error, ErrCode:"+ amapLocation.getErrorCode() + ", errInfo:"+ amapLocation.getErrorInfo());
                    uploadLocation(latitude, longitude);
                }
            }else{
                AppLogger.getInstance().error("location Error, aMapLocation is null");
                uploadLocation(latitude,longitude);
            }
            AppLogger.getInstance().error("mLocationListener:"+ locationSuc);
        }
    };

    /**
     * The host must be a HomeActivity, since the activity is cast to it to show the dialog.
     */
    private void showLocationFailure(){
        if(activityRef == null || activityRef.get() == null){
            return;
        }
        ((HomeActivity)activityRef.get()).showPositionPermissionDialog(true);
    }

    /**
     * Coordinates are sent as strings. A result of -16011 logs out, finishes the activities above
     * the host, opens LoginActivity with the server message under "msg_tips" and finishes the
     * host. Failures are ignored.
     */
    private void uploadLocation(double latitude, double longitude){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("lat",""+latitude);
        params.put("lng",""+longitude);
        ApiClient.post(ServerConfig.getApiUrl("/passport/location"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult()== -16011) {
                    LoginManager.getInstance().logout();
                    AppManager.finishAbove(activityRef.get());
                    Intent i = new Intent(activityRef.get(), LoginActivity.class);
                    i.putExtra("msg_tips",response.getMsg());
                    activityRef.get().startActivity(i);
                    activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                    activityRef.get().finish();
                }
            }
            @Override
            public void onFailure(Throwable e) {

            }
        });
    }


    @Override
    public void onStop() {
        super.onStop();
        // The shared VoicePlayer is released each time the fragment stops.
        VoicePlayer.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is destroyed and both fields are nulled, so a later initLocation would build
        // a new client.
        if(locationClient != null){
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;

    }


    /**
     * Built lazily from the host activity on first cache read or write.
     */
    private SharedPrefs sharedPrefs;
    /**
     * A null or empty list is not written, so the previous cache survives; for example an empty
     * first page of the default list keeps the old cached rows.
     */
    public void cacheRecommendList(String key, List<RecommendItem> list) {
        if (list != null && list.size() > 0) {
            if (sharedPrefs == null) sharedPrefs = SharedPrefs.of(activityRef.get(), "file_settings");
            Gson gson = new Gson();
            String data = gson.toJson(list);
            sharedPrefs.put(key, data);
        }
    }

    /**
     * Returns an empty list when nothing is stored under key. Otherwise the JSON is parsed back
     * into a List of RecommendItem, using a TypeToken to keep the element type.
     */
    public List<RecommendItem> loadCachedRecommendList(String key) {
        List<RecommendItem> list = new ArrayList<RecommendItem>();
        if (sharedPrefs == null) sharedPrefs = SharedPrefs.of(activityRef.get(), "file_settings");
        String data = (String) sharedPrefs.get(key, "");
        if (TextUtils.isEmpty(data)) return list;
        Gson gson = new Gson();
        list = gson.fromJson(data, new TypeToken<List<RecommendItem>>(){}.getType());
        return list;
    }

    public void scrollToTop() {
        // Checked because it can be called before onViewCreated has set recyclerView.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
