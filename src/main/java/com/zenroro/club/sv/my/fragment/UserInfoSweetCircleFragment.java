/*
 * Shows a viewed user's feed posts as a paged list inside the profile pager, or an empty or
 * forbidden panel when the list may not be shown. onViewCreated reads toUid, isFriend and isFeed
 * from the arguments, and setupList picks the branch; the list branch builds the adapter chain and
 * requests page 1 at once. Each load-more raises page and calls loadDynamics, whose response goes
 * to appendData; appendData clears the shared dynamics list on page 1 and appends on later pages.
 * addDynamic and a successful friend request can call setupList again, turning an empty or
 * forbidden panel into the list.
 */
package com.zenroro.club.sv.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.zenroro.club.sv.bean.http.SweetCircleListResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.my.view.CallRequestDialog;
import com.zenroro.club.sv.sweetcircle.ImageClickListener;
import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feed tab of a profile. It shows a paged list only when the user has posts and either isFriend is
 * 1 or toUid matches UserSession's getUid() value. Otherwise it shows an empty or forbidden panel.
 */
public class UserInfoSweetCircleFragment extends HeaderViewPagerFragment implements ImageClickListener {

    private String toUid;
    /**
     * 1 means the viewer is a friend; it is set to 1 locally after a friend request succeeds.
     */
    private int isFriend;
    /**
     * Above 0 the user has posts; 0 shows the empty panel, and any other value that fails the list
     * test shows the forbidden panel.
     */
    private int isFeed;

    private View rootView;
    private SweetCircleListAdapter adapter;
    private LRecyclerView recyclerView;
    private ScrollView scrollView;
    private ViewGroup emptyLayout;
    private TextView emptyText;

    private ViewGroup forbiddenLayout;
    private View sweetButton;

    /**
     * Stays null until the list branch of setupList runs; addDynamic takes that null to mean the
     * list was never built.
     */
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Shared with the inner adapter, so each change here is followed by a notify call.
     */
    private List<SweetCircleHelper> dynamics = new ArrayList<SweetCircleHelper>();
    /**
     * One-based page number; while it is 1, the next response replaces the whole list.
     */
    private int page = 1;

    private WeakReference<Activity> activityRef;

    public static UserInfoSweetCircleFragment newInstance(String toUid, int isFriend, int isFeed) {
        Bundle args = new Bundle();
        args.putString("toUid", toUid);
        args.putInt("isFriend", isFriend);
        args.putInt("isFeed", isFeed);
        UserInfoSweetCircleFragment fragment = new UserInfoSweetCircleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userinfo_sweet_circle_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activityRef = new WeakReference<>(getActivity());
        // Missing arguments default to an empty uid and zero flags, which lead to the empty panel.
        toUid = getArguments().getString("toUid", "");
        isFriend = getArguments().getInt("isFriend", 0);
        isFeed = getArguments().getInt("isFeed", 0);
        rootView = view;
        initViews(rootView);
        // isPrepared and lazyLoad come from the base class; in the list branch the first page
        // request has already gone out from setupList inside initViews.
        isPrepared = true;
        lazyLoad();
    }

    private void initViews(View view) {
        recyclerView = (LRecyclerView) view.findViewById(R.id.activity_userinfo_recyclerview);
        scrollView = (ScrollView) view.findViewById(R.id.activity_userinfo_scrollview);
        setupList(view);
    }

    private void setupList(View view) {
        // 未成为好友，或者未发表动态，显示空
        if (recyclerView == null) {
            // Without a recycler view in the layout the whole setup does nothing.
            return;
        }
        // List branch: the user has posts and the viewer is a friend or the owner; the "" + on
        // both sides compares the ids as text.
        if (isFeed > 0 && (isFriend == 1 || ("" + toUid).equals("" + UserSession.getInstance().getUid()))) {
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
            adapter = new SweetCircleListAdapter(activityRef.get(), dynamics, this);
            wrapperAdapter = new LRecyclerViewAdapter(adapter);
            recyclerView.setAdapter(wrapperAdapter);
            recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8), 0, 3, 0));
            // Load-more moves to the next page before requesting it, so appendData appends instead
            // of clearing.
            recyclerView.setOnLoadMoreListener(() -> {
                        page++;
                        loadDynamics();
                    }
            );
            // Requests page 1 straight away, while page is still 1.
            loadDynamics();
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setNestedScrollingEnabled(false);
            if (!toUid.equals("" + UserSession.getInstance().getUid())) {
                if (recyclerView.getFootView() != null) {
                    // The extra 80dp footer padding applies only when toUid does not match the
                    // getUid() value.
                    recyclerView.getFootView().setPadding(0, 0, 0, ScreenUtil.dip2px(80));
                }
            }
        } else {
            // Fallback branch: the panel views are looked up only here.
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout = (ViewGroup) view.findViewById(R.id.activity_userinfo_empty_layout);
            emptyText = (TextView) view.findViewById(R.id.activity_userinfo_empty_text);
            forbiddenLayout = (ViewGroup) view.findViewById(R.id.activity_userinfo_forbidden_layout);
            sweetButton = view.findViewById(R.id.activity_userinfo_sweet_btn);
            // With no posts the text depends on whose profile this is: the owner is asked to post,
            // others are asked to invite the user.
            if (isFeed == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                forbiddenLayout.setVisibility(View.GONE);
                if (toUid.equals("" + UserSession.getInstance().getUid())) {
                    emptyText.setText("发布你的第一条动态，让大家快速认识你吧～");
                } else {
                    emptyText.setText("Ta还没发表动态，快去邀请Ta发布吧～");
                }
            } else {
                forbiddenLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // The forbidden panel offers a friend request; on success isFriend becomes 1 and
                // setupList runs again, which switches to the list when isFeed is above 0.
                sweetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CallRequestDialog callRequestDialog = new CallRequestDialog(activityRef, toUid, 1, new CallRequestDialog.SendSuccessListener() {
                            @Override
                            public void sendSuccess() {
                                CommonUtils.showToastMessage("恭喜你成为Ta的" + getResources().getString(R.string.friend_call));
                                isFriend = 1;
                                setupList(rootView);
                            }
                        });
                        callRequestDialog.show();
                    }
                });
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Uses the same test as setupList, so the pager gets whichever of the two views that
        // method made visible.
        if (isFeed > 0 && (isFriend == 1 || toUid.equals("" + UserSession.getInstance().getUid()))) {
            return recyclerView;
        } else {
            return scrollView;
        }
    }

    private void loadDynamics() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        // page and tuid go out with the common params; appendData reads the page field again when
        // the response arrives.
        map.put("page", "" + page);
        map.put("tuid", toUid);
        ApiClient.post(ServerConfig.getApiUrl("/feed/dynamic/fuserlist"), new RequestParams(map), new JsonResponseHandler(SweetCircleListResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // Both checks skip the callback once the fragment has left its activity.
                if (getActivity() == null || getContext() == null) {
                    return;
                }
                recyclerView.refreshComplete(page);
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (getActivity() == null || getContext() == null) {
                    return;
                }
                recyclerView.refreshComplete(page);
                // Only result 1 carries list data; any other result shows the server message and
                // leaves the list unchanged.
                if (response.getResult() == 1) {
                    SweetCircleListResponse rsp = ((SweetCircleListResponse)response);
                    appendData(rsp.getData());
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }
        });
    }

    private void appendData(SweetCircleListResponse.SweetCircleListData rspData) {
        // The list is marked ended unless a non-empty page arrives without islast 1. Example: page
        // 2 with 10 rows after 10 existing gives start 10 and count 10; with islast 1 it also sets
        // no-more.
        boolean isLoadEnd = true;
        int start = 0;
        int count = 0;
        // Page 1 empties the list and reports the removal before any new rows are added.
        if (page == 1) {
            int removed = dynamics.size();
            dynamics.clear();
            adapter.notifyItemRangeRemoved(0, removed);
        }
        start = dynamics.size();
        if (rspData != null) {
            if (rspData.getList() != null && rspData.getList().size() > 0) {
                isLoadEnd = false;
                count += rspData.getList().size();
                dynamics.addAll(rspData.getList());
                if (rspData.getIslast() == 1) {
                    isLoadEnd = true;
                }
            }
        }
        if (isLoadEnd) {
            recyclerView.setNoMore(true);
        }
        // A first page is a new data set, so the list opens at its first row, not at the footer.
        // The inner adapter's notice reaches the list at the rows' own positions, after the wrapper's headers.
        if (page == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Puts a new post at the top and sets isFeed to 1, so setupList can pick the list branch if
     * the list was never built; when the viewer is neither friend nor owner the list stays unbuilt
     * and the post sits only in dynamics.
     */
    public void addDynamic(SweetCircleDynamic dynamic) {
        if (!isAdded()) {
            return;
        }
        if (dynamic != null) {
            dynamics.add(0, dynamic);
            isFeed = 1;
            if (wrapperAdapter == null) {
                setupList(rootView);
            }
            if (wrapperAdapter != null) {
                // Notifies through the wrapper, which setupList may have created just above.
                wrapperAdapter.notifyItemInserted(0);
            }
        }
    }

    /**
     * Forwards to the adapter's addComment; does nothing while detached or before the list exists.
     */
    public void updateItem(int position, String status) {
        if (!isAdded()) {
            return;
        }
        if (adapter != null) {
            adapter.addComment(position, status);
        }
    }

    @Override
    public void onImageClick(List<SweetCircleImg> imgs, int position, boolean isVideo) {
        // A null or empty set has nothing to show.
        if (null == imgs || imgs.size() == 0) {
            return;
        }

        // A video plays only its first entry's url, and a quick second tap is ignored.
        if (isVideo) {
            if (!DoubleUtils.isFastDoubleClick()) {
                Intent intent = new Intent(activityRef.get(), VideoAuthPlayActivity.class);
                intent.putExtra("path", imgs.get(0).getUrl());
                startActivity(intent);
            }
            return;
        }

        // Images are previewed from getUrl2 with their widths and heights, opening at the tapped
        // position.
        List<LocalMedia> mediaList = new ArrayList<>();
        for (SweetCircleImg img : imgs) {
            LocalMedia media = new LocalMedia();
            media.setPath(img.getUrl2());
            media.setWidth(img.getWidth());
            media.setHeight(img.getHeight());
            mediaList.add(media);
        }
        PictureSelector.create(activityRef.get()).themeStyle(R.style.picture_default_style).openExternalPreview(position, mediaList);
    }
}
