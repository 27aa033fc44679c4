/*
 * Shows a list of circle dynamics in one of two modes chosen by the "isDetail" argument. List mode
 * pages through /feed/dynamic/flist with pull-to-refresh and load-more. Detail mode fetches a
 * single dynamic from /feed/dynamic/detail. The items list is shared with the adapter and can hold
 * dynamics, a SweetCircleLove notice kept at index 0 and a SweetCircleEmpty placeholder.
 * currentPage and loadedIds coordinate the paging: refresh resets both, load-more advances the
 * page, and a failed load moves it back. Publishing first checks real-name status, and a new
 * dynamic returned under request code 1922 is inserted just below any notice.
 */
package com.zenroro.club.sv.sweetcircle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.SweetCircleDetailResponse;
import com.zenroro.club.sv.bean.http.SweetCircleListResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleLove;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.sweetcircle.ImageClickListener;
import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.zenroro.club.sv.sweetcircle.activity.SweetCirclePublicActivity;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SweetCircleListFragment extends BaseFragment implements View.OnClickListener, ImageClickListener {

    private LRecyclerView recyclerView;
    private SweetCircleListAdapter adapter;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private List<SweetCircleHelper> items = new ArrayList<>();
    /**
     * One-based page number sent as "page". Refresh sets it to 1, load-more adds one, and a failed
     * request above page 1 subtracts one again.
     */
    private int currentPage = 1;
    /**
     * 是否是刷新
     */
    private boolean refreshing = false;

    /**
     * 记录已经加载过的动态Id
     */
    private List<String> loadedIds = new ArrayList<>();

    /**
     * 提交中 防连点
     */
    private boolean submitting = false;

    /**
     * Read from the "isDetail" argument in initViews. It defaults to false, which gives list mode.
     */
    boolean isDetail = false;

    /**
     * Sent to the server as "type". onViewCreated sets it from the "tag" argument.
     */
    private int listType = 1;

    /**
     * Stores only "tag", so fragments built here run in list mode because getBoolean falls back to
     * false for "isDetail".
     */
    public static SweetCircleListFragment newInstance(int position){

        Bundle bundle = new Bundle();
        bundle.putInt("tag", position);
        SweetCircleListFragment fragment = new SweetCircleListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_sweet_circle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tag 0 maps to type 1 and any other tag maps to 0. For example, FriendCircleFragment's
        // second page (tag 1) requests type 0.
        listType = getArguments().getInt("tag")==0 ? 1 : 0;
        initViews(view);
    }

    @Override
    public void onLazyLoad() {

    }

    private void initViews(View view){
        // 增加状态栏高度
        int statusBarHeight = ImmersionBar.getStatusBarHeight(SweetCircleListFragment.this);
        View rlStartBar = view.findViewById(R.id.v_start_bar);
        // Same status-bar spacer sizing as the enclosing tab screen.
        rlStartBar.getLayoutParams().height = statusBarHeight;
        view.findViewById(R.id.rl_title_bar).setBackgroundResource(R.color.transparent_background);
        View topBackView = view.findViewById(R.id.top_back);
        topBackView.setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.top_title);
        // The back view is hidden, but if it is ever shown its click finishes the hosting
        // activity.
        topBackView.setOnClickListener(this);

        recyclerView = (LRecyclerView) view.findViewById(R.id.sweet_circle_list);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new SweetCircleListAdapter(getActivity(), items, this);

        wrapperAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8f), 0, 3, 0));
        View publicButton = view.findViewById(R.id.sweet_circle_public_btn);

        if(getArguments()!=null){
            isDetail = getArguments().getBoolean("isDetail",false);
        }

        if(!isDetail){
            view.findViewById(R.id.ll_title_bar).setVisibility(View.GONE);
            tvTitle.setText("花园动态");
            ImageView topRightImg = (ImageView) view.findViewById(R.id.top_right_img);
            topRightImg.setImageResource(R.drawable.chat_more);
            if (LoginManager.getInstance().isYouyueApp() || LoginManager.getInstance().isWealoveApp()){
                topRightImg.setColorFilter(getResources().getColor(R.color.white));
            }

            view.findViewById(R.id.top_right).setOnClickListener(this);

            /******************recycle_view以下是刷新和加载**********************/
            recyclerView.setOnRefreshListener(() -> {
                SweetCircleListFragment.this.currentPage = 1;
                loadedIds.clear();
                loadDynamics(false);
            });
            recyclerView.setOnLoadMoreListener(() -> {
                // Load-more requests the next page, and onFailure steps currentPage back if the
                // request fails.
                SweetCircleListFragment.this.currentPage++;
                loadDynamics(false);
            });
            recyclerView.setLoadMoreEnabled(true);
            publicButton.setOnClickListener(this);
            // The first load uses the loading dialog, so its callback calls hideLoading instead of
            // refreshComplete.
            loadDynamics(true);
        }else {
            view.findViewById(R.id.ll_title_bar).setBackgroundResource(R.color.main_title_bg);
            tvTitle.setText("动态详情");
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
            publicButton.setVisibility(View.GONE);

            // Detail mode expects "dynamic_id" in the arguments. It neither pages nor refreshes,
            // and the publish button is hidden.
            String dynamic_id = getArguments().getString("dynamic_id");
            showLoading();
            loadDynamicDetail(dynamic_id);
        }

        if(recyclerView.getFootView()!=null){
            // The footer gets 80dp of bottom padding in both modes.
            recyclerView.getFootView().setPadding(0, 0, 0, ScreenUtil.dip2px(80f));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back:
                getActivity().finish();
                break;
            case R.id.sweet_circle_public_btn:
                // The fast-double-click check filters rapid taps, and the submitting flag inside
                // checkRealNameThenPublish blocks a second request while one is in flight.
                if (!DoubleUtils.isFastDoubleClick()){
                    checkRealNameThenPublish();
                }
                break;
            case R.id.top_right:
                // A love notice at index 0 is removed before the message screen opens.
                if(items.size()>0 && items.get(0) instanceof SweetCircleLove){
                    items.remove(0);
                    wrapperAdapter.notifyItemRemoved(0);
                }

                Intent intent = new Intent(getActivity(), SweetCircleMsgActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 发动态前确定是否实名
     */
    private void checkRealNameThenPublish(){
        // Holds off overlapping verification requests. The flag is cleared at the end of onSuccess
        // and in onFailure, so each request re-enables the button.
        if(submitting){
            return;
        }
        submitting = true;
        HashMap<String, String> paramsMaps = CommonUtils.getCommonParams();

        ApiClient.post(ServerConfig.getApiUrl("/account/verifyInfo_v2"), new RequestParams(paramsMaps), new JsonResponseHandler(RealNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 with data means verified, so publishing starts. Result 1 with null data
                // asks the user to verify. Result -3 means the check is under review. Any other
                // result shows the server message.
                if(response.getResult()==1){
                    RealNameResponse resp = (RealNameResponse) response;
                    if(resp.getData()!=null){
                        //完成实名认证 开始发送动态
                        Intent intent = new Intent(getActivity(), SweetCirclePublicActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Started on the hosting activity with request code 1922, the same code
                        // onActivityResult matches for a published dynamic.
                        getActivity().startActivityForResult(intent, 1922);
                    }else{
                        //点击完成实名认证 跳转实名认证页
                        final CommonDialog dialog = new CommonDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.addText("通过实名认证后，才可发布动态，快去认证吧~");
                        dialog.setPositiveButton("去认证", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                // LoginManager decides which verification screen opens:
                                // NewRealNameActivity when needRealNameVerify is true,
                                // RealnameActivity otherwise.
                                if (LoginManager.getInstance().needRealNameVerify()){
                                    intent = new Intent(getActivity(), NewRealNameActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getActivity(), RealnameActivity.class);
                                    startActivity(intent);
                                }

                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }else if(response.getResult() == -3){
                    //正在审核中
                    final CommonDialog dialog = new CommonDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText("你的实名认证正在审核中，通过后即可发布动态。");
                    dialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else{
                    CommonUtils.showToastMessage(response.getMsg());
                }
                // Reached after every success branch, including the dialogs, so a later tap can
                // check again.
                submitting = false;
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
                submitting = false;
            }
        });
    }

    /**
     * 获取列表
     */
    private void loadDynamics(boolean showLoading){
        // Each request carries the common params plus the current page and list type.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("page", "" + currentPage);
        params.put("type", String.valueOf(listType));
        if(showLoading){
            showLoading();
        }
        ApiClient.post(ServerConfig.getApiUrl("/feed/dynamic/flist"), new RequestParams(params), new JsonResponseHandler(SweetCircleListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The captured showLoading flag decides how the indicator ends: the loading dialog
                // for the first load, refreshComplete for refresh and load-more.
                if(showLoading){
                    hideLoading();
                }else {
                    recyclerView.refreshComplete(currentPage);
                }
                if (response.getResult() == 1) {
                    SweetCircleListResponse listResponse = (SweetCircleListResponse) response;
                    bindDynamics(listResponse.getData());
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(showLoading){
                    hideLoading();
                }else {
                    recyclerView.refreshComplete(currentPage);
                }
                // Undoes the load-more increment so the next attempt asks for the same page again.
                // Page 1 is never lowered.
                if(currentPage>1){
                    currentPage--;
                }
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 更新数据
     * @param data
     */
    private void bindDynamics(final SweetCircleListResponse.SweetCircleListData data){
        // On page 1 (with refreshing false) the old items are cleared and notifyItems later
        // redraws everything. On other pages the new rows are appended and announced as a range
        // starting at the old size, held in lastPosition.
        final int lastPosition;
        if(currentPage==1 && !refreshing){
            items.clear();
        }

        lastPosition = items.size();
        int insertCount = 0;
        //数据成功
        if(data!=null){
            List<SweetCircleDynamic> dataList = data.getList();
            if(dataList!=null && dataList.size()>0){
                //刷新情况下 才需要有爱的通知数据
                if(currentPage==1 && !refreshing){
                    // The love-notice query is asynchronous, so its item is inserted at index 0
                    // whenever the callback arrives, possibly after this page's rows are added.
                    addLoveNotice();
                }
                // Walks backwards so removing index i never shifts elements still to be visited.
                // Example: loadedIds holds "7" and the page returns ids 9, 7, 8. Id 8 is recorded,
                // 7 is removed, and 9 is recorded, leaving two rows and insertCount 2.
                for(int i=dataList.size()-1; i>=0; i--){
                    SweetCircleDynamic dynamic = dataList.get(i);
                    if(loadedIds.contains(dynamic.getDynamic_id())){
                        dataList.remove(i);
                    }else{
                        loadedIds.add(dynamic.getDynamic_id());
                    }
                }
                insertCount+=dataList.size();
                items.addAll(dataList);
            }
        }
        //最后一页
        if(data==null || data.getIslast()==1 || data.getList()==null || data.getList().size()==0){
            // The placeholder is added only when nothing at all is shown, and it counts as one
            // inserted row.
            if(items==null || items.size()==0){
                //空数据View
                SweetCircleEmpty circleEmpty = new SweetCircleEmpty();
                items.add(circleEmpty);
                insertCount++;
            }
            notifyItems(lastPosition, insertCount);
            recyclerView.setNoMore(true);
        }else{
            notifyItems(lastPosition, insertCount);
        }
    }

    /**
     * Uses the same page-1 test as bindDynamics, so a cleared list gets a full redraw and an
     * appended page gets a range insert.
     */
    private void notifyItems(int lastPosition, int insertCount){
        if(currentPage==1 && !refreshing){
            wrapperAdapter.notifyDataSetChanged();
        }else{
            wrapperAdapter.notifyItemRangeInserted(lastPosition, insertCount);
        }
    }

    /**
     * 添加有爱通知
     */
    private void addLoveNotice(){
        //获取当前会话列表
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        // The result is cast to a list of RecentContact, and the result code is
                        // not checked.
                        handleRecentContacts(code, (List<RecentContact>) result, exception);
                    }

                    public void handleRecentContacts(int code, List<RecentContact> recents, Throwable e) {
                        // A null result, such as one from a failed query, leaves the list
                        // untouched.
                        if(recents==null){
                            return;
                        }
                        for(RecentContact recent: recents){
                            if(recent.getContactId().equals("10011")){
                                int count = recent.getUnreadCount();
                                if(count>0){
                                    //有爱通知
                                    SweetCircleLove love = new SweetCircleLove();
                                    love.setNum(count);
                                    love.setAppface(recent.getContent());
                                    items.add(0, love);
                                    wrapperAdapter.notifyItemInserted(0);
                                }
                                // Stops at the first matching contact whether or not it had unread
                                // messages.
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1922 with RESULT_OK and a non-null intent is handled. Other results
        // are ignored.
        if(resultCode==getActivity().RESULT_OK && data!=null){
            switch (requestCode){
                //发布动态
                case 1922:
                    SweetCircleDynamic dynamic = (SweetCircleDynamic) data.getSerializableExtra("new_dynamic");
                    if(dynamic!=null){
                        // Puts the new dynamic below a love notice if there is one. Example: for
                        // [love, d1, d2], pos is 1, giving [love, new, d1, d2], and rows 1 to 3
                        // are refreshed.
                        int pos = items.size()>0 && items.get(0) instanceof SweetCircleLove ? 1 : 0;
                        items.add(pos, dynamic);
                        wrapperAdapter.notifyItemInserted(pos);
                        wrapperAdapter.notifyItemRangeChanged(pos, items.size()-pos);
                    }
                    break;
            }
        }
    }

    /**
     * Appends the fetched dynamic to items without clearing it first, then redraws the whole list.
     */
    private void loadDynamicDetail(String dynamic_id){

        HashMap<String, String> paramsMap = CommonUtils.getCommonParams();
        paramsMap.put("dynamic_id", dynamic_id);

        showLoading();

        ApiClient.post(ServerConfig.getApiUrl("/feed/dynamic/detail"), new RequestParams(paramsMap), new JsonResponseHandler(SweetCircleDetailResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                hideLoading();
                if(response.getResult() == 1){
                    SweetCircleDetailResponse detailResponse = (SweetCircleDetailResponse) response;
                    if(detailResponse.getData()!=null){
                        items.add(detailResponse.getData());
                        wrapperAdapter.notifyDataSetChanged();
                    }else{
                        // A success result without data still shows the server message.
                        CommonUtils.showToastMessage(response.getMsg());
                    }
                }else{
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideLoading();
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onImageClick(List<SweetCircleImg> imgs, int position, boolean videoPlayer) {
        // A null or empty image list gives no preview and no playback.
        if(imgs==null || imgs.size()==0){
            return;
        }
        // For video only the first entry's url is passed, as "path".
        if(videoPlayer) {
            //视频播放
            if (!DoubleUtils.isFastDoubleClick()) {
                Intent intent = new Intent(getActivity(), VideoAuthPlayActivity.class);
                intent.putExtra("path", imgs.get(0).getUrl());
                startActivity(intent);
            }
        } else {
            // Each image becomes a LocalMedia with its size and getUrl2 as the path. position
            // picks the image the preview opens on.
            List<LocalMedia> images = new ArrayList<>();
            for(SweetCircleImg img : imgs){
                LocalMedia localMedia = new LocalMedia();
                localMedia.setWidth(img.getWidth());
                localMedia.setHeight(img.getHeight());
                localMedia.setPath(img.getUrl2());
                images.add(localMedia);
            }
            //图片预览
            PictureSelector.create(getActivity())
                    .themeStyle(R.style.picture_default_style) // 主题样式设置 具体参考 values/styles
                    .openExternalPreview(position, images);
        }
    }
}
