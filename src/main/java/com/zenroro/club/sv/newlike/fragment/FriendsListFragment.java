/*
 * Fills two three-column grids of users. The first comes from a cached list and then from the
 * my_list endpoint. The second comes from users the local account recently messaged. On first
 * visibility, loadData shows the cached items at once, requests fresh ones, and queries recent
 * sessions from the NIM message service. The non-official contact ids are joined into a comma list
 * and posted to the replygirls endpoint, and its reply is mapped into at most six RecommendItems.
 * The first grid's list is saved as JSON in shared preferences under home_my_data, so it survives
 * restarts, and both "all" labels open NewLikeMyActivity.
 */
package com.zenroro.club.sv.newlike.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.bean.http.MsgSwipeCardResponse;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.newlike.activity.NewLikeMyActivity;
import com.zenroro.club.sv.newlike.adapter.NewLikeHomeAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendsListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Adapter of the recommend grid, fed by the cache and by my_list.
     */
    private NewLikeHomeAdapter myListAdapter;
    /**
     * Adapter of the second grid, fed only by the recent-contact request.
     */
    private NewLikeHomeAdapter swipeAdapter;
    /**
     * Set in onViewCreated; each later use calls get() and receives null once the activity has
     * been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created lazily by readCache or saveCache on first use, over the file_settings store.
     */
    private SharedPrefs cache;
    private List<RecentContact> recentContacts;

    @Override
    public void lazyLoad() {
        if (isPrepared && isVisibleToUser) {
            return;
        }
    }

    public static FriendsListFragment newInstance() {
        Bundle args = new Bundle();
        FriendsListFragment fragment = new FriendsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initRecyclerViews, which reads activityRef for the layout managers and
        // adapters.
        activityRef = new WeakReference<Activity>(getActivity());
        initRecyclerViews(view);

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Loading waits until the fragment first becomes visible rather than running at view
        // creation.
        loadData();
    }

    private void initRecyclerViews(View view) {
        RecyclerView recommendRecyclerView = view.findViewById(R.id.recommend_recycler_view);
        recommendRecyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 3));
        myListAdapter = new NewLikeHomeAdapter(activityRef.get());
        recommendRecyclerView.setAdapter(myListAdapter);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activityRef.get(), 3));
        swipeAdapter = new NewLikeHomeAdapter(activityRef.get());
        recyclerView.setAdapter(swipeAdapter);

        view.findViewById(R.id.tv_liao_guo_all).setOnClickListener(this);
        view.findViewById(R.id.tv_recommend_all).setOnClickListener(this);
    }

    private void loadData() {
        // Cached items are shown first so the grid is not blank while my_list is in flight; the
        // later reply replaces them.
        List<RecommendItem> cacheList = readCache("home_my_data");
        showRecommend(cacheList);
        requestMyList();
        // The recent-contact chain runs separately from requestMyList, so the two replies can
        // arrive in either order.
        loadRecentContacts();
    }

    /************************** 请求申请列表 Begin ***************************/

    /**
     * 通过接口拉取申请列表
     */
    private void requestMyList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/my_list"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A result other than 1, or null data, leaves the current items on screen.
                if (response.getResult() == 1) {
                    NewLikeResponse newLikeResponse = (NewLikeResponse) response;
                    if (newLikeResponse.getData() != null) {
                        List<RecommendItem> list = newLikeResponse.getData().getList();
                        showRecommend(list);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failure clears the grid, but the resulting empty list is not written to the
                // cache, so the cached items return on the next load.
                showRecommend(null);
            }
        });
    }

    private void loadRecentContacts() {
        // 查询最近联系人列表数据
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // recents参数即为最近联系人列表（最近会话列表）
                handleRecentContacts(code, recents, e);
            }

            public void handleRecentContacts(final int code, final List<RecentContact> recents, final Throwable e) {
                // A non-success code or a null list stops the chain and leaves the second grid
                // unchanged.
                if (code == ResponseCode.RES_SUCCESS && recents != null) {
                    String uids = buildContactIds(recents);
                    requestSwipeCards(uids);
                }
            }

        });
    }

    /**
     * 构建最近会话的uid 集合
     */
    private String buildContactIds(List<RecentContact> list) {
        // Walks the list from its end back to its start, so ids come out in reverse order. For
        // example, contacts a, b, c with b official give "c,a". Commas go only between ids. An
        // empty or all-official list yields an empty string, which is still posted.
        recentContacts = list;
        StringBuffer ids = new StringBuffer();
        for (int index = list.size() - 1; index >= 0; index--) {
            RecentContact recentContact = list.get(index);
            if (!SystemMessageConfig.isOfficialId(recentContact.getContactId())) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(recentContact.getContactId());
            }
        }
        return ids.toString();
    }

    /**
     * 请求最近联系人随机回复
     */
    public void requestSwipeCards(String uids) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("uids", uids);
        ApiClient.post(ServerConfig.getApiUrl("/social/match/replygirls"), new RequestParams(params), new JsonResponseHandler(MsgSwipeCardResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                super.onSuccess(response);
                MsgSwipeCardResponse response_ = (MsgSwipeCardResponse) response;
                // A null response, null data or an empty list leaves the second grid as it was.
                if (response_ != null && response_.getData() != null) {
                    List<MsgSwipeCardResponse.Msg> msgs = response_.getData();
                    if (msgs.size() != 0) {
                        List<RecommendItem> list = new ArrayList<>();
                        for (MsgSwipeCardResponse.Msg msg : msgs) {
                            RecommendItem recommendItem = new RecommendItem();
                            recommendItem.setAge(msg.age);
                            recommendItem.setAppface(msg.appface);
                            recommendItem.setBeforeSecond(msg.beforeSecond);
                            recommendItem.setDistance(msg.distance);
                            // Every card from this reply is marked as not live.
                            recommendItem.setIsLive(0);
                            recommendItem.setUid(msg.uid);
                            recommendItem.setNickname(msg.nickname);
                            // The same appface URL fills both the plain and the webp fields.
                            recommendItem.setAppface_webp(msg.appface);
                            // the shown sex is derived from the local user's value
                            int mySex = UserSession.getInstance().getSex();
                            int sex = 0;
                            // A local sex of 2 gives 1 on the card; any other value, including 0,
                            // gives 2.
                            if (mySex == 2) {
                                sex = 1;
                            } else {
                                sex = 2;
                            }
                            recommendItem.setSex(sex);
                            list.add(recommendItem);
                            // Stops at six cards, and any further entries in the reply are
                            // dropped.
                            if (list.size() == 6) {//最近联系人显示6个
                                break;
                            }
                        }
                        swipeAdapter.setItems(list);
                        swipeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    /************************** 请求申请列表 End ****************************/


    /**
     * 1. 缓存
     * 2. 申请列表
     */
    private void showRecommend(List<RecommendItem> list) {
        // A null list, from a failure or a reply without one, becomes empty so setItems always
        // receives a list.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Saving happens before display, so each non-empty list is written back, including the
        // cached one that loadData re-shows.
        saveCache("home_my_data", list);
        myListAdapter.setItems(list);
        myListAdapter.notifyDataSetChanged();
    }

    public List<RecommendItem> readCache(String key) {
        List<RecommendItem> list = new ArrayList<>();
        if (cache == null) {
            cache = SharedPrefs.of(activityRef.get(), "file_settings");
        }
        // A missing key returns the default empty string, which gives an empty list without
        // calling Gson.
        String json = (String) cache.get(key, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type, so Gson builds RecommendItem objects
        // rather than maps.
        return gson.fromJson(json, new TypeToken<List<RecommendItem>>() {
        }.getType());
    }

    public void saveCache(String key, List<RecommendItem> list) {
        // Null or empty lists are not saved, so an earlier non-empty cache is kept.
        if (list == null || list.size() <= 0) return;
        if (cache == null) {
            cache = SharedPrefs.of(activityRef.get(), "file_settings");
        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        cache.put(key, json);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both labels lead to the same screen.
        if (id == R.id.tv_liao_guo_all || id == R.id.tv_recommend_all) {
            startActivity(new Intent(activityRef.get(), NewLikeMyActivity.class));
        }
    }
}
