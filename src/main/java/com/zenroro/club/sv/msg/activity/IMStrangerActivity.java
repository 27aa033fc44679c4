package com.zenroro.club.sv.msg.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.GirlStrangeTipsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.dialog.IncomeGirlDialog;
import com.zenroro.club.sv.msg.dialog.ClearMessageDialog;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.msg.state.MsgCounter;
import com.zenroro.club.sv.msg.state.MsgCounterManager;
import com.zenroro.club.sv.settings.activity.PnSettingsActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.bean.SystemMessageConfig;
import com.netease.nim.uikit.business.recent.viewholder.CommonRecentViewHolder;
import com.netease.nim.uikit.business.recent.viewholder.RecentContactAdapter;
import com.netease.nim.uikit.business.recent.viewholder.RecentViewHolder;
import com.netease.nim.uikit.business.recent.viewholder.TeamRecentViewHolder;
import com.netease.nim.uikit.business.session.helper.SystemMessageUnreadManager;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.drop.DropCover;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 陌生人消息列表页面
 * <p/>
 */
public class IMStrangerActivity extends BaseActivity implements View.OnClickListener,
        MsgCounterManager.CounterListener, TAdapterDelegate {

    private RelativeLayout topBackLayout;
    private RelativeLayout topRightLayout;
    private ImageView topRightImage;
    private TextView topTitle;




    private ListView messageListView;
    private View emptyBg;

    // 数据
    private List<RecentContact> recentContacts;
    private Map<String, RecentContact> recentContactMap;
    private RecentContactAdapter adapter;
    private RecentConstactsItemLongClickPopuWindow longClickPopuWin;
    private List<RecentContact> pendingContacts;
    private boolean isFirstLoad = false;
    private UserInfoObserver userInfoObserver;
    private ClearMessageDialog chatMorePopup;
    private SharedPrefs upFileCache;
    private SharedPrefs matchUidsCache;
    private int costLevel;

    DropCover.IDropCompletedListener dropCompletedListener = new DropCover.IDropCompletedListener() {
        @Override
        public void onCompleted(Object id, boolean explosive) {
        }
    };

    /**
     * initViews must run before initList, which sets the adapter on messageListView. The observers
     * are attached after the list exists because their callbacks touch recentContacts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_msg_stranger);
        upFileCache = SharedPrefs.of(IMStrangerActivity.this, "up_file");
        matchUidsCache = SharedPrefs.of(IMStrangerActivity.this, "match_uids");
        initViews();

        registerMsgListener(true);
        refreshUnreadCount();
        initList();
        observeMessages(true);
        registerDropListener(true);
    }


    /**
     * 视图基本设置
     */
    private void initViews() {
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        topTitle = (TextView) findViewById(R.id.top_title);
        topBackLayout.setOnClickListener(this);
        //标题
        if (UserSession.getInstance().getSex() ==1){
            topTitle.setText(getResources().getString(R.string.msg_item_mo_str));
        }else{
            topTitle.setText(getResources().getString(R.string.msg_item_mo_str));
        }


        topRightLayout = (RelativeLayout) findViewById(R.id.top_right);
        topRightImage = (ImageView) findViewById(R.id.top_right_img);
        topRightImage.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
        topRightLayout.setVisibility(View.VISIBLE);

        topRightLayout.setOnClickListener(this);

        messageListView = (ListView) findViewById(R.id.lvMessages);
        emptyBg = findViewById(R.id.emptyBg);


        registerMsgListener(true);
    }

    /**
     * Only result 1 with non-null data updates costLevel and checks the dialog. Failures are
     * ignored, so costLevel keeps its previous value, starting at 0.
     */
    private void loadStrangeTips() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        RequestParams requestParams = new RequestParams(params);
        String url = ServerConfig.getApiUrl("/pushsetting/strange_tips");
        ApiClient.post(url, requestParams, new JsonResponseHandler(GirlStrangeTipsResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse res) {
                int result = res.getResult();
                if (result == 1) {
                    GirlStrangeTipsResponse response = (GirlStrangeTipsResponse) res;
                    if (response.getData() != null && UserSession.getInstance().getSex()!=2) {
                        costLevel = response.getData().getCostlevel();
                        showAntiInfestDialog();
                    } else if (response.getData() != null && response.getData().getLayer() == 1) {
                        // A woman is shown what chats earn until she ticks not to be told again.
                        new IncomeGirlDialog(IMStrangerActivity.this).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * -1 is Activity.RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                setResult(-1, new Intent());
                finish();
                break;
            case R.id.top_right:
                // The clear dialog is built once and reused. Its listener reads recentContacts at
                // click time, not at creation.
                if (chatMorePopup == null){//设置清除消息弹框
                    chatMorePopup = new ClearMessageDialog(IMStrangerActivity.this);
                    chatMorePopup.setClearListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            chatMorePopup.dismiss();
                            // With an empty list, either button only closes the dialog.
                            if (recentContacts != null && recentContacts.size() > 0){
                                if (view.getId() == R.id.dialog_clear_unread_btn){//未读消息
                                    // over a copy: each clear comes back through the observer, which updates recentContacts
                                    for (RecentContact recentContact : new ArrayList<>(recentContacts)) {
                                        NIMClient.getService(MsgService.class)
                                                .clearUnreadCount(recentContact.getContactId(), SessionTypeEnum.P2P);
                                    }
                                    refreshUnreadCount();
                                }else if (view.getId() == R.id.dialog_clear_list_btn){//清空列表
                                    final CommonDialog dialog = new CommonDialog(IMStrangerActivity.this);
                                    String name = getResources().getString(R.string.msg_item_mo_str);
                                    UserSession.getInstance().getSex();
                                    dialog.addText("确定清空聊天列表吗？清空后，你与"+name+"的聊天记录将不可恢复");
                                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // Deletes each session and its history, then empties
                                            // the shared list in place so the adapter sees the
                                            // change.
                                            for (RecentContact recentContact : new ArrayList<>(recentContacts)) {
                                                NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                                                NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(), recentContact.getSessionType());
                                            }
                                            recentContacts.clear();
                                            refreshList();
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


                            }
                        }
                    });
                }
                chatMorePopup.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(-1, new Intent());
        finish();
    }

    /**
     * **************************** 消息通知 ***********************************
     */

    private void updateChattingAccount(boolean clear) {
        // Called with false from onResume and true from onPause, so account "all" is set as the
        // chatting account only while this page is in the foreground.
        if (clear) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                    SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }

    private void registerMsgListener(boolean register) {
        if (register) {
            MsgCounterManager.getInstance().addListener(this);
        } else {
            MsgCounterManager.getInstance().removeListener(this);
        }
    }

    /**
     * Sums unread counts over all P2P recent contacts except account "911", including contacts
     * this page filters out. The same total is written to both counters. A null result writes 0.
     */
    private void refreshUnreadCount() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                int unreadNum = 0;
                if (recents != null) {
                    for (RecentContact recentContact : recents) {
                        if (!recentContact.getFromAccount().equals("911") && recentContact.getSessionType() == SessionTypeEnum.P2P) {
                            unreadNum += recentContact.getUnreadCount();
                        }
                    }

                }
                SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(unreadNum);
                MsgCounterManager.getInstance().setCount(unreadNum);
            }
        });
    }

    @Override
    public void onCountChanged(MsgCounter counter) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        delayQueryContacts(true);
        if (adapter != null) {
            refreshList();
        }
        updateChattingAccount(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateChattingAccount(true);
    }

    /**
     * Mirrors onCreate. observeMessages(false) relies on the same observer instances that were
     * registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        observeMessages(false);


        registerDropListener(false);
        registerMsgListener(false);
    }

    /**
     * Posts on a Handler bound to the calling thread; from onResume that is the main thread. A
     * failed or null query leaves the list untouched. Every successful query, on each resume, also
     * re-requests the stranger tips.
     */
    private void delayQueryContacts(boolean delay) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                if (code != ResponseCode.RES_SUCCESS || recents == null) {
                                    return;
                                }
                                pendingContacts = recents;
                                // Set only after a successful query, so the empty background stays
                                // hidden until real data has been seen.
                                isFirstLoad = true;
                                reloadContacts();
                                loadStrangeTips();
                            }
                        });
            }
        }, delay ? 250 : 0);
    }

    private void registerDropListener(boolean register) {
        if (DropManager.getInstance().getDropCover() == null) {
            return;
        }
        if (register) {
            DropManager.getInstance().getDropCover().addDropCompletedListener(dropCompletedListener);
        } else {
            DropManager.getInstance().getDropCover().removeDropCompletedListener(dropCompletedListener);
        }
    }


    /**
     * The adapter holds this same list instance, so every later change must mutate recentContacts
     * in place. Assigning a new list would leave the adapter showing the old one.
     */
    private void initList() {
        refreshUnreadCount();
        recentContacts = new ArrayList<>();
        recentContactMap = new HashMap<>(3);
        adapter = new RecentContactAdapter(this, recentContacts, this);
        messageListView.setAdapter(adapter);
        messageListView.setItemsCanFocus(true);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only P2P items open a chat. Unread is cleared before the chat opens, and
                // fromNick stays null if reading it throws.
                RecentContact recent = (RecentContact) parent.getAdapter().getItem(position);
                NIMClient.getService(MsgService.class).getTotalUnreadCount();
                //判断点击某一项时的SessionType，调用对应的打开方法
                switch (recent.getSessionType()) {
                    case P2P:
                        String fromNick = null;
                        try {
                            fromNick = recent.getFromNick();
                        } catch (Exception e) {
                        }
                        NIMClient.getService(MsgService.class)
                                .clearUnreadCount(recent.getContactId(), SessionTypeEnum.P2P);

                        refreshList();
                        SessionHelper.startP2PChat(IMStrangerActivity.this, recent.getContactId(), null, fromNick);
                        break;
                    default:
                        break;
                }
            }
        });
        messageListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are not contacts, so a long press on them is not consumed.
                if (position < messageListView.getHeaderViewsCount()) {   // 长按 headerView 时不处理
                    return false;
                }
                RecentContact recentContact = (RecentContact) parent.getAdapter().getItem(position);
                showLongClickPopup(recentContact);
                return true;
            }
        });
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fling state is passed to the adapter while the list is flung.
                adapter.onMutable(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * The popup is reused, but its listener is replaced on every long press so it acts on the
     * contact just pressed. Item 0 deletes the contact and its history locally and on the server.
     */
    private void showLongClickPopup(final RecentContact recentContact) {
        if (longClickPopuWin == null) {
            longClickPopuWin = new RecentConstactsItemLongClickPopuWindow(this, RecentConstactsItemLongClickPopuWindow.FROM_SESSION_CHAT_LIST, -1);
        }
        longClickPopuWin.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {//设置选项的点击事件
            @Override
            public void click(int position) { //删除当前

                if (position == 0) {
                    NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
                    NIMClient.getService(MsgService.class).clearChattingHistory(recentContact.getContactId(),recentContact.getSessionType());
                    recentContacts.remove(recentContact);
                    // A contact with unread messages changes the unread total, so the count is
                    // recomputed. Otherwise redrawing the list is enough.
                    if (recentContact.getUnreadCount() > 0) {
                        refreshContacts(true);
                    } else {
                        refreshList();
                    }
                    longClickPopuWin.dismiss();
                }
            }
        });
        longClickPopuWin.showAtLocation((View) findViewById(R.id.fragment_msg_root), Gravity.CENTER, 0, 0);

    }

    /**
     * Rebuilds the visible list from the last query result. Official ids and contacts with an
     * entry in match_uids are dropped. Tag bit 1 is set when up_file has an entry for the contact
     * and cleared otherwise. pendingContacts is consumed once; when it is null the list ends up
     * empty and is only re-sorted.
     */
    private void reloadContacts() {
        recentContacts.clear();
        if (pendingContacts != null) {
            for (RecentContact recent : pendingContacts) {
                if (SystemMessageConfig.isOfficialId(recent.getContactId())) {
                    continue;
                } else {
                    String matched = String.valueOf(matchUidsCache.get(recent.getContactId(), ""));
                    if (!TextUtils.isEmpty(matched)) {
                        continue;
                    } else {
                        String uploadFile = String.valueOf(upFileCache.get(recent.getContactId(), ""));
                        if (TextUtils.isEmpty(uploadFile)) {
                            // 没上传过文件
                            if (hasTag(recent, 1L)) {
                                removeTag(recent, 1L);
                            }
                        } else {
                            // 上传过文件
                            if (!hasTag(recent, 1L)) {
                                addTag(recent, 1L);
                            }
                        }
                    }
                }
                recentContacts.add(recent);
            }
            pendingContacts = null;
        }
        refreshContacts(true);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
        // An empty list shows the empty background only after the first successful load, not while
        // the first query is still pending.
        boolean showEmptyBg = recentContacts.isEmpty() && isFirstLoad;
        emptyBg.setVisibility(showEmptyBg ? View.VISIBLE : View.GONE);

    }

    /**
     * True also recomputes the unread total; false only re-sorts and redraws.
     */
    private void refreshContacts(boolean refreshUnread) {
        sortContacts(recentContacts);
        refreshList();
        if (refreshUnread) {
            refreshUnreadCount();
        }
    }

    /**
     * Example: tag 2 with addTag(1) becomes 3; removeTag(1) on 3 gives 2.
     */
    private void addTag(RecentContact recent, long tag) {
        tag = recent.getTag() | tag;
        recent.setTag(tag);
    }

    private void removeTag(RecentContact recent, long tag) {
        tag = recent.getTag() & (~tag);
        recent.setTag(tag);
    }

    /**
     * True only when every bit of tag is set. Example: getTag() 3 with tag 1 gives 3 & 1 = 1, so
     * true.
     */
    private boolean hasTag(RecentContact recent, long tag) {
        return (recent.getTag() & tag) == tag;
    }

    // 最近联系人排序：上传过文件的在前，其余按时间倒序
    private static Comparator<RecentContact> contactComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact lhs, RecentContact rhs) {
            return compareContacts(lhs, rhs);
        }

        private int compareContacts(RecentContact lhs, RecentContact rhs) {
            long tag1 = lhs.getTag() & 1L;
            long tag2 = rhs.getTag() & 1L;
            long tagOffset = tag1 - tag2;
            if (tagOffset != 0) {
                return tagOffset > 0 ? -1 : 1;
            }
            long timeOffset = lhs.getTime() - rhs.getTime();
            return timeOffset == 0 ? 0 : (timeOffset > 0 ? -1 : 1);
        }
    };

    /**
     * An empty list skips the sort.
     */
    private void sortContacts(List<RecentContact> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, contactComparator);
    }

    private void observeMessages(boolean on) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, on);
        service.observeMsgStatus(messageStatusObserver, on);
        service.observeRecentContactDeleted(recentContactDeletedObserver, on);
        if (on) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    /**
     * 屏幕是否亮屏状态
     */
    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * 唤醒屏幕
     */
    public static void wakeUpScreen(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
        kl.reenableKeyguard();
    }

    /**
     * Each incoming contact replaces any entry with the same contact id and session type. The old
     * entry is removed before the filters run, so a contact that is now official or matched
     * disappears instead of staying stale. The search is linear for each incoming contact.
     */
    private void updateContacts(List<RecentContact> contacts) {
        for (RecentContact r : contacts) {
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (r.getContactId().equals(recentContacts.get(i).getContactId())
                        && r.getSessionType() == (recentContacts.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                recentContacts.remove(index);
            }
            if (SystemMessageConfig.isOfficialId(r.getContactId())) {
                continue;
            } else {
                String matched = String.valueOf(matchUidsCache.get(r.getContactId(), ""));
                if (!TextUtils.isEmpty(matched)) {
                    continue;
                } else {
                    String uploadFile = String.valueOf(upFileCache.get(r.getContactId(), ""));
                    if (TextUtils.isEmpty(uploadFile)) {
                        // 没上传过文件
                        if (hasTag(r, 1L)) {
                            removeTag(r, 1L);
                        }
                    } else {
                        // 上传过文件
                        if (!hasTag(r, 1L)) {
                            addTag(r, 1L);
                        }
                    }
                }
            }
            recentContacts.add(r);
        }
        refreshContacts(true);
    }

    /**
     * 注册用户信息更新监听
     */
    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshContacts(false);
                }
            };
        }
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            // Passing false to registerObserver removes this observer.
            NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    /**
     * ************************ 观察者 ********************************
     */

    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        // A null batch is ignored. If the screen is off it is woken before the list is updated.
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (messages == null) {
                return;
            }
            //收到消息亮屏
            boolean screenOn = isScreenOn();
            if (!screenOn) {
                wakeUpScreen(IMStrangerActivity.this);
            }
            updateContacts(messages);
        }
    };

    /**
     * Matches the contact whose latest message has this uuid. It updates only that contact's
     * status and redraws one row.
     */
    Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = indexOfMessage(message.getUuid());
            if (index >= 0 && index < recentContacts.size()) {
                RecentContact recent = recentContacts.get(index);
                recent.setMsgStatus(message.getStatus());
                refreshItem(index);
            }
        }
    };

    /**
     * A null event means every recent contact was deleted, so the whole list is cleared. The break
     * right after remove is required: continuing the for-each over a list just modified would
     * throw ConcurrentModificationException.
     */
    Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if (recentContact != null) {
                for (RecentContact item : recentContacts) {
                    if (TextUtils.equals(item.getContactId(), recentContact.getContactId()) && item.getSessionType() == recentContact.getSessionType()) {
                        recentContacts.remove(item);
                        refreshContacts(true);
                        break;
                    }
                }
            } else {
                recentContacts.clear();
                refreshContacts(true);
            }
        }
    };

    private int indexOfMessage(String uuid) {
        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs on the UI thread. Anything that is not a RecentViewHolder, including null, is skipped.
     */
    protected void refreshItem(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Object tag = ListViewUtil.getViewHolderByIndex(messageListView, index);
                if (tag instanceof RecentViewHolder) {
                    RecentViewHolder viewHolder = (RecentViewHolder) tag;
                    viewHolder.refreshCurrentItem();
                }
            }
        });
    }

    /**
     * Returns two holder classes; getViewTypeCount must stay at 2 to match.
     */
    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        if (recentContacts.get(position).getSessionType() == SessionTypeEnum.Team) {
            return TeamRecentViewHolder.class;
        }
        return CommonRecentViewHolder.class;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }


    private int unreadThreshold = 10;
    private CommonDialog antiInfestDialog;

    /**
     * Shows nothing when getSex() is 2, when costLevel is below 3, or when boy_anti_infest is
     * already stored. It counts contacts with unread messages and stops at the threshold. Example:
     * 12 contacts, 10 of them unread, threshold 10 gives count 10, so the dialog shows once.
     */
    private void showAntiInfestDialog() {
        if (UserSession.getInstance().getSex() == 2) {
            return;
        }

        if (recentContacts == null && recentContacts.size()<unreadThreshold) {
            return;
        }

        if (costLevel < 3) {
            return;
        }

        SharedPrefs mfCache = SharedPrefs.of(this, "file_settings");
        boolean antiInfest = (Boolean) mfCache.get("boy_anti_infest", Boolean.valueOf(false));
        if (antiInfest) {
            return;
        }

        sortContacts(recentContacts);

        int count = 0;
        for (RecentContact recentContact : recentContacts) {
            if (recentContact.getUnreadCount()>0) {
                count++;
            }
            if (count >= unreadThreshold) {
                break;
            }
        }

        if (count >= unreadThreshold) {
            // A dialog created earlier in this activity instance is not shown a second time.
            if (antiInfestDialog == null) {
                antiInfestDialog = new CommonDialog(this);
                antiInfestDialog.setTitle("防骚扰设置");
                String name = getResources().getString(R.string.msg_item_mo_str);
                antiInfestDialog.addText(name + "骚扰到你？\n可开启防骚扰设置。");
                antiInfestDialog.setNegativeButton("不了", view -> {
                    antiInfestDialog.dismiss();
                }).setPositiveButton("去设置", view -> {
                    startActivity(new Intent(this, PnSettingsActivity.class));
                    antiInfestDialog.dismiss();
                });
                antiInfestDialog.show();

                // Stored immediately after showing, so the prompt never appears again while this
                // preference entry stays true.
                mfCache.put("boy_anti_infest", Boolean.valueOf(true));

            } else {
                return;
            }
        }
    }
}
