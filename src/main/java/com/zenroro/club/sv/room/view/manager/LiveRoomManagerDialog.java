/*
 * Shows a full-width dialog with two swipeable pages: the room's manager list and its chat-ban
 * list, each loaded by a POST request keyed by roomId. setRoomId must be called to set the room
 * and start both first requests; the responses fill managerList and chatList, which back the
 * LiveManageAdapter instances created on the first result. The tab header and the ViewPager stay
 * in step: tab clicks move the pager, and page selection restyles the tabs. A remove tap from
 * either adapter opens a confirm dialog, then calls the server and drops the matching uid from the
 * local list, showing an empty state when the list runs out.
 */
package com.zenroro.club.sv.room.view.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.adapter.ContentPagerAdapter;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.LiveManageBean;
import com.zenroro.club.sv.bean.http.LiveChatResponse;
import com.zenroro.club.sv.bean.http.LiveManageResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.adapter.LiveManageAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the remove callback for both adapters, so onRemove gets an isManage flag to tell which
 * list the tapped row belongs to.
 */
public class LiveRoomManagerDialog extends Dialog implements View.OnClickListener,LiveManageAdapter.OnRemoveListener {

    private LayoutInflater inflater;
    private LinearLayout managerListLayout;
    private TextView managerListTab;
    private TextView managerListNum;
    private TextView managerListLine;
    private LinearLayout chatListLayout;
    private TextView chatListTab;
    private TextView chatListLine;
    /**
     * Starts at -1 so that the first switchTab(0) call is not skipped by the same-tab check.
     */
    private int selectedTab=-1;

    private ListView managerListView;
    private LiveManageAdapter managerAdapter;
    private List<LiveManageBean> managerList=new ArrayList<>();
    private PullToRefreshListView managerRefresh;
    private ScrollView managerEmptyScroll;
    private ImageView managerEmptyImage;
    private TextView managerEmptyText;

    private ListView chatListView;
    private LiveManageAdapter chatAdapter;
    private List<LiveManageBean> chatList=new ArrayList<>();
    private PullToRefreshListView chatRefresh;
    private ScrollView chatEmptyScroll;
    private ImageView chatEmptyImage;
    private TextView chatEmptyText;

    private ViewPager viewPager;
    private LinearLayout bottomLayout;
    private Context context;
    private boolean isHost;
    private String roomId;
    private CommonDialog confirmDialog;
    /**
     * One-based page index sent to the chat list endpoint; pull-down resets it to 1 and pull-up
     * advances it.
     */
    private int chatPage=1;
    /**
     * Cleared when a chat page returns fewer than 10 items or none; pull-up only requests another
     * page while this is true.
     */
    private boolean hasMoreChat=true;
    private Window window;

    /**
     * Builds and lays out all views at once, but loads no data until setRoomId is called.
     */
    public LiveRoomManagerDialog(Context context, boolean isHost) {
        super(context, R.style.DialogStyleUP);
        this.context=context;
        this.isHost=isHost;
        initDialog(context);
    }

    /**
     * 初始化弹出框
     */
    private void initDialog(Context context) {
        // The context is cast to Activity here, so this dialog can only be built from an Activity
        // context; any other Context type throws ClassCastException.
        ImmersionBar.with((Activity) context,this).transparentStatusBar().statusBarColor(R.color.white_ee).fitsSystemWindows(true).statusBarDarkFont(true).navigationBarDarkIcon(true).init();
        window = LiveRoomManagerDialog.this.getWindow();
        window.setContentView(R.layout.dialog_live_room_manager_layout);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is taken from ScreenUtils and height fills the parent, so the dialog covers the
        // whole screen whatever the style sets.
        params.width = (int) ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        inflater = LayoutInflater.from(context);
        initViews();
        bindListeners();
    }

    /**
     * Both lists are fetched as soon as the room is known; calling it again reloads both lists for
     * the new id with the current chatPage.
     */
    public void setRoomId(String roomId){
        this.roomId=roomId;
        requestManageList();
        requestChatList();
    }

    /**
     * Inflates the two pager pages by hand, wires their pull-to-refresh handlers and empty-state
     * views, then hands both pages to the ViewPager in tab order: index 0 is managers, 1 is chat.
     */
    private void initViews(){
        bottomLayout = (LinearLayout) findViewById(R.id.manager_bottom_layout);
        bottomLayout.setOnClickListener(this);

        managerListLayout = (LinearLayout) findViewById(R.id.live_room_manager_list_layout);
        managerListTab = (TextView) findViewById(R.id.live_room_manager_list);
        managerListNum=(TextView) findViewById(R.id.live_room_manager_list_num);
        managerListLine = (TextView) findViewById(R.id.live_room_manager_list_line);

        chatListLayout=(LinearLayout) findViewById(R.id.live_room_manager_chat_list_layout);
        chatListTab=(TextView) findViewById(R.id.live_room_manager_chat_list);
        chatListLine=(TextView) findViewById(R.id.live_room_manager_chat_list_line);

        LinearLayout managerListPage = (LinearLayout) inflater.inflate(R.layout.live_room_manager_list, null);
        managerRefresh=(PullToRefreshListView) managerListPage.findViewById(R.id.live_room_manage_listview);
        // The manager list is not paged: every pull-down reloads the whole list, so scroll loading
        // is on but has-more-data stays false and the pull-up handler is empty.
        managerRefresh.setPullLoadEnabled(false);
        managerRefresh.setScrollLoadEnabled(true);
        managerRefresh.setHasMoreData(false);
        managerRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestManageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        managerListView = managerRefresh.getRefreshableView();
        managerEmptyScroll=(ScrollView) managerListPage.findViewById(R.id.no_content_scrollview);
        // Both pages share the same no-content layout ids, so each lookup is made on its own page
        // root rather than on the dialog.
        managerListPage.findViewById(R.id.no_content).setBackgroundColor(context.getResources().getColor(R.color.transparent));
        managerEmptyImage=(ImageView) managerListPage.findViewById(R.id.no_content_img);
        managerEmptyText=(TextView) managerListPage.findViewById(R.id.no_content_text);
        // Hides the manager empty view until the first response decides between content, empty and
        // network-error states.
        setEmptyState(0,0);

        LinearLayout chatListPage = (LinearLayout) inflater.inflate(R.layout.live_room_chat_list, null);
        chatRefresh=(PullToRefreshListView) chatListPage.findViewById(R.id.live_room_chat_listview);
        chatRefresh.setPullLoadEnabled(false);
        chatRefresh.setScrollLoadEnabled(true);
        chatRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts paging from the first page; updateChatList clears the old
                // rows when chatPage is 1.
                chatPage=1;
                hasMoreChat=true;
                requestChatList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: page 1 returned 10 rows, so hasMoreChat is true and pull-up asks for
                // page 2; if that page returns 4 rows, updateChatList sets hasMoreChat false and
                // later pull-ups send nothing.
                if(hasMoreChat){
                    chatPage++;
                    requestChatList();
                }
            }
        });
        chatListView = chatRefresh.getRefreshableView();
        chatEmptyScroll=(ScrollView) chatListPage.findViewById(R.id.no_content_scrollview);
        chatListPage.findViewById(R.id.no_content).setBackgroundColor(context.getResources().getColor(R.color.transparent));
        chatEmptyImage=(ImageView) chatListPage.findViewById(R.id.no_content_img);
        chatEmptyText=(TextView) chatListPage.findViewById(R.id.no_content_text);
        setEmptyState(1,0);

        // The order of this list fixes the page indexes that onClick and switchTab rely on.
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(managerListPage);
        viewList.add(chatListPage);
        ContentPagerAdapter pagerAdapter = new ContentPagerAdapter(viewList);
        viewPager = (ViewPager) findViewById(R.id.live_room_manager_viewpager);
        viewPager.setAdapter(pagerAdapter);
        ManagerPageChangeListener pageChangeListener = new ManagerPageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
    }

    /**
     * type 0 targets the manager page and 1 the chat page; state 0 hides the empty view, 1 shows
     * the no-content image with blank text, and 2 shows the network image with a retry message.
     * Other values change nothing.
     */
    private void setEmptyState(int type,int state){
        if(type==0){
            if(state==0){
                managerEmptyScroll.setVisibility(View.GONE);
            }else if(state==1){
                managerEmptyScroll.setVisibility(View.VISIBLE);
                managerEmptyImage.setImageResource(R.drawable.no_content_hall);
                managerEmptyText.setText("");
            }else if(state==2){
                managerEmptyScroll.setVisibility(View.VISIBLE);
                managerEmptyImage.setImageResource(R.drawable.no_content_net);
                managerEmptyText.setText("你的网络不好，请稍候重试");
            }
        }else if(type==1){
            if(state==0){
                chatEmptyScroll.setVisibility(View.GONE);
            }else if(state==1){
                chatEmptyScroll.setVisibility(View.VISIBLE);
                chatEmptyImage.setImageResource(R.drawable.no_content_hall);
                chatEmptyText.setText("");
            }else if(state==2){
                chatEmptyScroll.setVisibility(View.VISIBLE);
                chatEmptyImage.setImageResource(R.drawable.no_content_net);
                chatEmptyText.setText("你的网络不好，请稍候重试");
            }
        }
    }

    private void bindListeners() {
        managerListLayout.setOnClickListener(this);
        chatListLayout.setOnClickListener(this);
        // The count text must exist before switchTab(0) runs, because setTabBold rebuilds the
        // current text of managerListNum as a bold span.
        updateManageCount(0,0);
        // Styles the first tab directly instead of waiting for a page-selected callback for the
        // page that is already current.
        switchTab(0);
    }

    /**
     * position indexes into managerList or chatList, the same list objects the adapters were built
     * with, so it must be a valid row of the list that isManage names.
     */
    @Override
    public void onRemove(boolean isManage, int position) {
        if(isManage){
            showConfirmDialog(1,"",managerList.get(position));
        }else{
            showConfirmDialog(2,"",chatList.get(position));
        }

    }

    /**
     * Tab clicks only move the pager; the tab styling follows through
     * ManagerPageChangeListener.onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_bottom_layout:
                dismiss();
                break;
            case R.id.live_room_manager_list_layout:
                viewPager.setCurrentItem(0);
                break;
            case R.id.live_room_manager_chat_list_layout:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 显示确认框
     */
    private void showConfirmDialog(int type,String msg,LiveManageBean bean){
        // A new CommonDialog is made on every call and stored in confirmDialog so the button
        // lambdas can dismiss it.
        confirmDialog=new CommonDialog(context);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.addText(msg);
        confirmDialog.setPositiveButton(context.getResources().getString(R.string.btn_ok), v -> {
            confirmDialog.dismiss();
            // When getNetworkType returns -1 only a toast is shown and no request is sent; the
            // confirm dialog is already dismissed either way.
            int networkState = NetworkUtils.getNetworkType(context);
            if (networkState == -1) {
                CommonUtils.showToast(context, "");
            } else {
                // type 1 comes from a manager row and removes that manager; any other type comes
                // from a chat row and lifts the chat ban, passing the row's mystery value through.
                if(type==1){
                    removeManager(bean.getUid());
                }else{
                    unbanChat(bean.getUid(),bean.getMystery());
                }
            }
        });
        confirmDialog.setNegativeButton(context.getResources().getString(R.string.btn_cancel), v -> confirmDialog.dismiss());
        confirmDialog.show();
    }

    /**
     * Returns early on the already-selected tab; otherwise sets black text, a visible underline
     * and bold on the chosen tab and gray, hidden underline and normal weight on the other. The
     * count label follows the manager tab.
     */
    private void switchTab(int position) {
        if (position == selectedTab) {
            return;
        }
        selectedTab = position;
        if (position == 0) {
            managerListTab.setTextColor(context.getResources().getColor(R.color.black));
            managerListLine.setVisibility(View.VISIBLE);
            setTabBold(managerListTab, true);
            setTabBold(managerListNum, true);
            managerListNum.setTextColor(context.getResources().getColor(R.color.black));
            chatListTab.setTextColor(context.getResources().getColor(R.color.gray_99));
            chatListLine.setVisibility(View.INVISIBLE);
            setTabBold(chatListTab, false);
        } else {
            managerListTab.setTextColor(context.getResources().getColor(R.color.gray_99));
            managerListLine.setVisibility(View.INVISIBLE);
            setTabBold(managerListTab, false);
            setTabBold(managerListNum, false);
            managerListNum.setTextColor(context.getResources().getColor(R.color.gray_99));
            chatListTab.setTextColor(context.getResources().getColor(R.color.black));
            chatListLine.setVisibility(View.VISIBLE);
            setTabBold(chatListTab, true);
        }
    }

    /**
     * Replaces the whole text with a SpannableString carrying one StyleSpan over its full length,
     * so the label reads bold or normal whatever spans it held before; empty text gets a
     * zero-length span.
     */
    private void setTabBold(TextView textView, boolean isBold) {
        String text = textView.getText().toString();
        SpannableString sp = new SpannableString(text);
        if (isBold) {
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sp);
    }

    /**
     * 滑动页面变化时设置选项卡状态
     */
    private class ManagerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switchTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state){
        }
    }

    /**
     * Both refresh indicators are stopped on every success or failure. A result other than 1
     * leaves the list and empty view as they were.
     */
    private void requestManageList(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid",""+roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/admin/get"), new RequestParams(params), new JsonResponseHandler(LiveManageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                managerRefresh.onPullDownRefreshComplete();
                managerRefresh.onPullUpRefreshComplete();
                if(response.getResult()==1){
                    LiveManageResponse res=(LiveManageResponse) response;
                    // A null data object, a null list and an empty list all lead to the same empty
                    // state.
                    if(res.getData()!=null&&res.getData().getList()!=null&&res.getData().getList().size()>0){
                        managerRefresh.setVisibility(View.VISIBLE);
                        setEmptyState(0,0);
                        Log.e("","res.getData().getUsed():"+res.getData().getUsed());
                        updateManageList(res.getData().getList(),res.getData().getUsed(),res.getData().getMax());
                    }else{
                        managerRefresh.setVisibility(View.GONE);
                        setEmptyState(0,1);
                    }
                }
            }

            // Any failure hides the list and shows the network-error state, even if rows were
            // already loaded.
            @Override
            public void onFailure(Throwable error) {
                setEmptyState(0,2);
                managerRefresh.setVisibility(View.GONE);
                managerRefresh.onPullDownRefreshComplete();
                managerRefresh.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Page 1 decides list visibility and the empty or error state; later pages only append rows or
     * clear hasMoreChat, so a failed later page keeps the rows already shown.
     */
    private void requestChatList(){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("page",""+chatPage);
        params.put("roomid",""+roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/chat/getList"), new RequestParams(params), new JsonResponseHandler(LiveChatResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                chatRefresh.onPullDownRefreshComplete();
                chatRefresh.onPullUpRefreshComplete();
                if(response.getResult()==1){
                    LiveChatResponse res=(LiveChatResponse) response;
                    if(res.getData()!=null){
                        // Only the first page may reveal the list and hide the empty view; a later
                        // page shows rows in a list that is already visible.
                        if(chatPage==1){
                            chatRefresh.setVisibility(View.VISIBLE);
                            setEmptyState(1,0);
                        }
                        updateChatList(res.getData().getList());
                    }else{
                        if(chatPage==1){
                            chatRefresh.setVisibility(View.GONE);
                            setEmptyState(1,1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if(chatPage==1) {
                    chatRefresh.setVisibility(View.GONE);
                    setEmptyState(1, 2);
                }
                chatRefresh.onPullDownRefreshComplete();
                chatRefresh.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * On a result of 1 the row with this uid is dropped locally instead of refetching the list, so
     * the count label keeps the value from the last fetch.
     */
    private void removeManager(final int uid){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("target_uid", uid +"");
        params.put("roomid",""+roomId);
        ApiClient.post(ServerConfig.getApiUrl("/live/admin/remove"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response!=null&&response.getResult()==1){
                    CommonUtils.showToast(context,"");
                    removeManagerFromList(uid);
                }else{
                    CommonUtils.showToast(context,response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(context,context.getString(R.string.fail_to_net));
            }
        });
    }

    private void unbanChat(final int uid, int mystery){
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", uid +"");
        params.put("roomid",""+roomId);
        // The ban-lift request carries the row's mystery value along with the target uid and room.
        params.put("mystery", mystery +"");
        ApiClient.post(ServerConfig.getApiUrl("/live/chat/unbanChat"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response!=null&&response.getResult()==1){
                    CommonUtils.showToast(context,"");
                    removeChatFromList(uid);
                }else{
                    CommonUtils.showToast(context,response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(context,context.getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * The loop breaks right after remove, so the for-each iterator never advances over the changed
     * list and throws no ConcurrentModificationException; only the first row with a matching uid
     * is removed.
     */
    private void removeManagerFromList(int uid){
        for(LiveManageBean bean:managerList){
            if(bean.getUid()==uid){
                managerList.remove(bean);
                managerAdapter.notifyDataSetChanged();
                break;
            }
        }
        // Once the last row is gone the list is hidden and the plain empty state is shown, the
        // same as an empty server response.
        if(managerList.size()<=0){
            managerRefresh.setVisibility(View.GONE);
            setEmptyState(0,1);
        }
    }

    /**
     * Same single-match removal as for managers, applied to chatList and its adapter.
     */
    private void removeChatFromList(int uid){
        for(LiveManageBean bean:chatList){
            if(bean.getUid()==uid){
                chatList.remove(bean);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
        if(chatList.size()<=0){
            chatRefresh.setVisibility(View.GONE);
            setEmptyState(1,1);
        }
    }

    /**
     * The adapter is created on the first non-empty response and reuses managerList, so later
     * loads refill that same list in place. Its first flag compares roomId with the current
     * session uid as a string.
     */
    private void updateManageList(List<LiveManageBean> list,int used,int total){
        if(managerAdapter==null){
            managerAdapter=new LiveManageAdapter(roomId.equals(""+ UserSession.getInstance().getUid()),true,managerList,context,this);
            managerListView.setAdapter(managerAdapter);
        }
        // The manager endpoint returns the full list each time, so old rows are replaced, not
        // appended.
        managerList.clear();
        managerList.addAll(list);
        managerAdapter.notifyDataSetChanged();
        updateManageCount(used,total);
        managerRefresh.setHasMoreData(false);
    }

    /**
     * The chat adapter is built with both flags fixed and shares chatList. Page 1 replaces the
     * rows, later pages append to them.
     */
    private void updateChatList(List<LiveManageBean> list){
        if(chatAdapter==null){
            chatAdapter=new LiveManageAdapter(true,false,chatList,context,this);
            chatListView.setAdapter(chatAdapter);
        }
        if(chatPage==1){
            chatList.clear();
        }
        if(list!=null&&list.size()>0){
            chatList.addAll(list);
            chatAdapter.notifyDataSetChanged();
            // 10 is taken as the full page size: a page of 10 rows keeps paging on, while 1 to 9
            // rows marks the last page.
            if(list.size()<10){
                hasMoreChat=false;
            }else{
                hasMoreChat=true;
            }
        }else{
            // An empty first page shows the empty state; an empty later page just ends paging and
            // keeps the rows already loaded.
            if(chatPage==1){
                chatRefresh.setVisibility(View.GONE);
                setEmptyState(1,1);
            }else{
                hasMoreChat=false;
            }
        }
        // Passes the final flag to the refresh view so its scroll loading stops at the last page.
        chatRefresh.setHasMoreData(hasMoreChat);
    }

    private void updateManageCount(int used,int total){
        // The format string receives used then total; for example used 3 and total 5 fill its two
        // placeholders with 3 and 5. bindListeners starts the label with 0 and 0.
        String title=String.format(context.getResources().getString(R.string.live_manage_list_set),used,total);
        managerListNum.setText(title);
    }
}
