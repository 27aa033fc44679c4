/*
 * Drives the screen for one live room: it loads the user's room data over HTTP, joins the chat
 * room, and turns chat-room and system events into calls on the room UI. Subclasses supply the
 * layout, intent parsing, views and exit, kick and error handling, and a `RoomListener`
 * (`roomView`) receives every UI update. `refreshRoom` fetches the user's info, and
 * `handleUserInfo` applies it and calls `enterRoom`, which registers this activity with
 * `ChatRoomHandler` and places the user in the online list. Chat-room callbacks arrive off the UI
 * thread and are posted through `handler`, where they update `roomView` and the shared
 * `onlineCount`. Chat text, gifts and likes go out as HTTP posts, and the matching on*Sent methods
 * echo the result locally and update `RoomManager`. `setRoomListener` must run before these
 * results or callbacks arrive, because most paths use `roomView` without a null check.
 */
package com.zenroro.club.sv.room.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.LianMaiListResponse;
import com.zenroro.club.sv.bean.http.RoomOnlineListResponse;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendBarrageResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendGiftResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomSendLikeResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.activity.BindPhoneActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.share.ShareHandler;
import com.zenroro.club.sv.login.share.ShareState;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.msg.dialog.UserUpgradeDialog;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.room.bean.MarqueeMessage;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.callback.RoomListener;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.fragment.RoomMainFragment;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingWindowView;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.ManageListDialog;
import com.zenroro.club.sv.room.view.NotEnoughScoreDialog;
import com.zenroro.club.sv.room.view.WeekTop1Dialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyDialog;
import com.zenroro.club.sv.room.view.lianmai.LianMaiApplyStatus;
import com.zenroro.club.sv.room.view.lianmai.LianMaiConfirmDialog;
import com.zenroro.club.sv.room.view.marquee.MarqueeSendGiftLayout;
import com.zenroro.club.sv.room.view.marquee.MarqueeSystemFrameLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both the chat-room callback interface and the `RoomView` contract, so one object is
 * both the target of chat-room events and the controller the room UI calls into.
 */
public abstract class RoomBaseNewActivity extends BaseActivity implements ChatRoomHandler.ChatRoomListener, RoomView {

    /**
     * UI sink set through `setRoomListener`; most handlers below dereference it directly, so it
     * must be assigned before `refreshRoom` completes or chat-room events are posted.
     */
    protected RoomListener roomView;

    private CommonDialog tipDialog; // 房间信息提示对话框
    private ShareHandler shareHelper;
    /**
     * Gift-send dialog rebuilt on each result of -21 from `sendGift`; any earlier instance is
     * dismissed first, so at most one is visible.
     */
    private CommonDialog royalDialog;
    /**
     * Share configuration cached after the first successful fetch or when passed in; later shares
     * reuse it without another request.
     */
    private RoomShareResponse.RoomShare shareInfo;

    /**
     * Lazily cached by `getWindowManager` and used only to add the floating player window in
     * `closeRoom`.
     */
    private WindowManager windowManager;

    /**
     * Single upgrade dialog reused for message types 208 and 209, so a new message rebinds its
     * content instead of stacking dialogs.
     */
    private UserUpgradeDialog msgDialog;
    private NotEnoughScoreDialog balanceDialog;

    /**
     * Not assigned in this class; the code treats 1 and 2 differently throughout, for example in
     * manager visibility, online counting and which lianmai messages are handled.
     */
    protected int roomType;
    /**
     * Kept in step with `roomView.onCountChanged`: server lists replace it outright, while join
     * and leave events move it by one.
     */
    protected int onlineCount;
    /**
     * Selects the `sendThumbsUp` path: true sends an HTTP like, false sends a chat-room custom
     * message. It is set from `likeFlag != 1` and cleared when the server reports `realLike` 0.
     */
    protected boolean liked;
    private WeekTop1Dialog noticeDialog;
    /**
     * Set in `onStop` and cleared only in `onCreate`; while it is true, `handleSystemMessage`
     * drops upgrade dialogs.
     */
    protected boolean stopped;

    protected boolean destroyed;
    /**
     * True only after a `LOGINED` status change; every other status handled in
     * `onOnlineStatusChanged` clears it.
     */
    protected boolean chatLoggedIn;
    /**
     * Set before `joinRoom` from a gift-marquee tap so a second tap does nothing while it is true;
     * this class does not clear it.
     */
    protected boolean roomSwitching;

    private MarqueeSystemFrameLayout systemMarquee;
    private MarqueeSendGiftLayout giftMarquee;

    /**
     * `Handler` bound to the looper of the thread that constructs the activity, the main thread,
     * and used by `postToUi`. `onDestroy` sets it to null, after which posted work is dropped.
     */
    private Handler handler = new Handler();

    /**
     * Order matters: the layout is set before `initView` and `findViewById`, and `parseIntent`
     * runs before any view setup so subclass state is ready. The system-message observer
     * registered here is removed in `onDestroy`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // `ADJUST_PAN` pans the window instead of resizing the room layout when the keyboard
        // opens, and `FLAG_KEEP_SCREEN_ON` keeps the display awake while this activity is visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        destroyed = false;
        parseIntent(getIntent());

        observeMessages(true);

        initView();


        // Both marquee views must exist in the layout from `getLayoutId`; `giftMarquee` is
        // dereferenced immediately below.
        systemMarquee = findViewById(R.id.room_marquee_system_layout);
        giftMarquee = findViewById(R.id.room_marquee_send_gift_layout);
        giftMarquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap jumps to the room of the message currently shown. An empty id, or an id
                // equal to the current room, does nothing, which also covers messages that
                // `onRichMessage` queued with a null room id.
                String roomid = giftMarquee.getRoomid();
                if (TextUtils.isEmpty(roomid)||roomid.equals(RoomManager.getInstance().getRoomId())) {
                    return;
                }
                if (roomSwitching) {
                    return;
                }
                roomSwitching = true;
                joinRoom(roomid);
            }
        });

        stopped = false;
    }
    /**
     * Hook called after `roomSwitching` has been set; empty here.
     */
    public void joinRoom(String roomid) {

    }

    /**
     * Makes the status bar transparent and uses dark status-bar text only where the device
     * supports it.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
                .init();
    }

    /**
     * `MobileDataConsent.consented` is a static flag written by `handleUserInfo` from `firstPay`;
     * when it is false, the first-recharge entry is hidden again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!MobileDataConsent.consented) {
            if (roomView != null) {
                roomView.onFirstRechargeChanged(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only raises `stopped`; the chat-room connection is left running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Unregisters the system-message observer and resets both marquees before `super.onDestroy()`.
     * It then clears and nulls `handler` so that chat-room callbacks arriving later are dropped by
     * `postToUi`. The chat-room listener itself is removed by `exitRoom` or `releaseChatRoom`.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        observeMessages(false);
        if (giftMarquee != null) {
            giftMarquee.reset();
        }
        if (systemMarquee != null) {
            systemMarquee.reset();
        }
        super.onDestroy();
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler =null;
    }

    /**
     * Requests the user's info for the current room id. On success the response goes to
     * `handleUserInfo`. On network failure the room is still entered, with `broadcast_err` 5, the
     * local sex, avatar and nickname, and zero or null for every other field.
     */
    protected void refreshRoom() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());

        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                handleUserInfo(response);
            }

            @Override
            public void onFailure(Throwable error) {

                // Level, score and sort are 0 here, so the stored self info starts with score 0
                // until a gift or server update raises it.
                enterRoom(5, UserSession.getInstance().getSex(), 0, UserSession.getInstance().getAvatar(), UserSession.getInstance().getNickname(), 0, null, null,null,0,0,null,0,0);
            }
        });
    }

    /**
     * Applies a successful info response to the session, `RoomManager` and the UI, then returns. A
     * result other than 1 or a null `data` falls through to the error path at the end, which shows
     * an empty error tip and then refreshes the UI for type 2 or destroys the floating player for
     * type 1.
     */
    protected void handleUserInfo(HttpBaseResponse response) {
        if (response.getResult() == 1) {
            final ChatRoomUserInfoResponse rsp = (ChatRoomUserInfoResponse) response;
            if (rsp.getData() != null) {
                final ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = rsp.getData();
                if (userInfo != null) {
                    // 资料中的性别与本地不一致时更新
                    if (UserSession.getInstance().getSex() != userInfo.getSex()) {
                        LoginManager.getInstance().updateSex(userInfo.getSex());
                    }

                    // In a type-1 room that is not live, it stops before `enterRoom`, so no
                    // chat-room listener is registered and the floating player is torn down.
                    if (roomType == 1 && userInfo.getIslive() == 0) {
                        showErrorTip(null);
                        KSYFloatingPlayer.getInstance().destroy();
                        return;
                    }

                    liked = userInfo.getLikeFlag() != 1;

                    // Runs before the `roomView` updates below; `enterRoom` already calls
                    // `refreshUserList`, which uses `roomView`.
                    enterRoom(userInfo.getBroadcast_err(), userInfo.getSex(), userInfo.getLevel(), userInfo.getAppface(), userInfo.getNickname(), userInfo.getScore(), userInfo.getLevelBgColor(), userInfo.getEffectRank(), userInfo.getHonor(), userInfo.getCar(),userInfo.getEffect(),userInfo.getRoyal_msg(), userInfo.getSort(), userInfo.getMystery());

                    roomView.setRoomNumId(rsp.getData().getRoom_numid());
                    roomView.onBeanNumChanged(userInfo.getHistoryBeanNum());
                    roomView.onFollowChanged(userInfo.getFollow());
                    if (userInfo.getEvent() != null) {
                        roomView.onEvent(userInfo.getEvent());
                    }

                    // Type 2 resets the count to 1. Otherwise a stream status of 0 posts the
                    // stream content as a host system message and leaves the count alone, while
                    // any other case adds one for this user, for example 0 becomes 1.
                    if (roomType == 2) {
                        onlineCount = 1;
                    } else {
                        if (userInfo.getStreamInfo() != null && userInfo.getStreamInfo().getStatus() == 0) {
                            roomView.onSystemMessage(MessageType.Master, "", getString(R.string.room_system_title), userInfo.getStreamInfo().getContent());
                        } else {
                            onlineCount += 1;
                        }
                    }

                    // The admin list must be stored before the `isAdmin` check below reads it.
                    RoomManager.getInstance().setAdmins(userInfo.getAdmins());
                    // 管理员显示管理列表按钮
                    if (roomType == 2 || (roomType == 1 && RoomManager.getInstance().isAdmin(UserSession.getInstance().getUid() + ""))) {
                        RoomManager.getInstance().setRole(1);
                        roomView.setManagerVisible(true);
                    } else {
                        RoomManager.getInstance().setRole(0);
                        roomView.setManagerVisible(false);
                    }

                    if (userInfo.getTreasure() != null && userInfo.getTreasure().size() > 0) {
                        for (RoomBox box : userInfo.getTreasure()) {
                            roomView.onRoomBox(box);
                        }
                    }

                    if (userInfo.getDayGirlGod() != null) {
                        roomView.onBlockedUsers(userInfo.getDayGirlGod());
                    }

                    // Writes the static flag that `onResume` reads, so the first-recharge state
                    // survives until the next info response.
                    if (userInfo.getFirstPay() > 0) {
                        MobileDataConsent.consented = true;
                        roomView.onFirstRechargeChanged(true);
                    } else {
                        MobileDataConsent.consented = false;
                        roomView.onFirstRechargeChanged(false);
                    }

                    if (userInfo.getRocketExpire() > 0) {
                        roomView.showRocket(userInfo.getRocketExpire());
                    }

                    if (userInfo.getRedbag() != null) {
                        RedBagMsg redbag = new RedBagMsg();
                        redbag.setRedbaginfo(userInfo.getRedbag());
                        roomView.onRedBag(redbag);
                    }
                    if (userInfo.getWheel_bao() != null) {
                        roomView.onWheelSurf(userInfo.getWheel_bao());
                    }

                    // `needsFloating` returns false in this class, so by default the user's own
                    // entry is announced. With no effect rank, rank, background and tips default
                    // to 0, 0 and an empty string.
                    if (!needsFloating()) {
                        String innerRoyal = "";
                        int rankNum = 0;
                        int rankBg = 0;
                        if (userInfo.getEffectRank() != null) {
                            rankNum = userInfo.getEffectRank().getRank();
                            innerRoyal = userInfo.getEffectRank().getTips();
                            rankBg = userInfo.getEffectRank().getBgType();
                        }
                        roomView.onEnterRoom(String.valueOf(UserSession.getInstance().getUid()), userInfo.getSex(), userInfo.getLevel(), userInfo.getNickname(), userInfo.getLevelBgColor(), rankNum, innerRoyal, rankBg, userInfo.getHonor(),userInfo.getCar(),userInfo.getEffect(),userInfo.getRoyal_msg());
                    }
                    return;
                }
            }
        }

        showErrorTip("");
        if (roomType == 2) {
            refreshUi();
        } else if (roomType == 1) {
            KSYFloatingPlayer.getInstance().destroy();
        }
    }

    /**
     * Hook that lets a subclass suppress the user's own entry announcement in `handleUserInfo`.
     */
    protected boolean needsFloating() {
        return false;
    }

    /**
     * Registers this activity with `ChatRoomHandler`, then stores a self `RoomUserInfo` built from
     * nickname, avatar, score, sort and mystery in `RoomManager`. `refreshUserList` then
     * reconciles the visible list with that entry.
     */
    protected void enterRoom(int broadcast_err, int sex, int level, String appface, String nickname, int score, String levelBgColor, ChatRoomUserInfoResponse.EffectRank rank, RoomHonor honor, int car,int effect,String royal_msg, int sort, int mystery) {
        AppLogger.getInstance().info("enterRoom");
        registerObservers(true);

        RoomUserInfo info = new RoomUserInfo();
        info.setUid(UserSession.getInstance().getUid() + "");
        info.setNickname(nickname);
        info.setAppface(appface);
        info.setScore(score);
        info.setSort(sort);
        info.setMystery(mystery);
        RoomManager.getInstance().setSelfInfo(info);

        refreshUserList();
    }

    /**
     * Replaces `onlineCount` with the server's online figure and shows the top users, with `true`
     * as the list flag. It then reapplies the user's own entry with `refreshUserList`. Failures
     * and non-1 results leave the UI unchanged.
     */
    protected void loadOnlineList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());

        ApiClient.post(ServerConfig.getApiUrl("/live/room/onlinelist"), new RequestParams(params), new JsonResponseHandler(RoomOnlineListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RoomOnlineListResponse rsp = (RoomOnlineListResponse) response;
                    if (rsp.getData() != null) {
                        onlineCount = rsp.getData().getOnline();
                        roomView.onCountChanged(onlineCount);
                        // 显示在线用户列表
                        roomView.onUserList(rsp.getData().getTops(), true);

                        refreshUserList();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * In type 2 the user's own entry is removed from the list and the count drops by one. In other
     * types a listed entry whose score is below the stored self score is removed, for example
     * local 500 against listed 300. A user missing from the list is added.
     */
    private void refreshUserList() {
        RoomUserInfo info = RoomManager.getInstance().getSelfInfo();
        if(roomType == 2) {
            // 列表中移除自己
            RoomUserInfo toCheck = roomView.findUser(info.getUid());
            if (toCheck != null) {
                roomView.onUserRemoved(toCheck, false);
                onlineCount -= 1;
                roomView.onCountChanged(onlineCount);
            }
        } else {
            if (info != null) {
                RoomUserInfo toCheck = roomView.findUser(info.getUid());

                if (toCheck != null) { // 用户在当前列表中
                    if (info.getScore() > toCheck.getScore()) {
                        roomView.onUserRemoved(toCheck, false);
                    }
                } else { // 用户不在当前列表中
                    roomView.onUserUpdate(info, true);
                }
            }
        }
    }

    /**
     * Unregisters before releasing, so the handler drops its reference to this activity before it
     * releases.
     */
    protected void releaseChatRoom() {
        registerObservers(false);
        ChatRoomHandler.getInstance().release();
    }

    // 注册/注销聊天室回调
    protected void registerObservers(boolean register) {
        ChatRoomHandler.getInstance().registerListener(this, register);
    }

    /**
     * Observes ordinary incoming messages, separate from chat-room messages, through the SDK's
     * message service; the same observer is added in `onCreate` and removed in `onDestroy`.
     */
    private void observeMessages(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
    }

    /**
     * Only messages from session id "911" whose custom type is `custom_system_tips` are handled;
     * others are skipped. Within those, `getMsgType` selects the action, and unlisted types are
     * ignored.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>> () {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (IMMessage message : messages) {
                if (message.getSessionId() == null || !message.getSessionId().equals("911")) {
                    continue;
                }
                if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_system_tips) {
                    // The cast assumes every `custom_system_tips` attachment is a `RoomMessage`.
                    final RoomMessage customMessage = (RoomMessage)message.getAttachment();
                    if (customMessage.getMsgType() == 208 || customMessage.getMsgType() == 209) {
                        // 升级弹窗
                        handleSystemMessage(customMessage);
                    }  else if (customMessage.getMsgType() == 201) {
                        // Type 201 brings the local sex in line with the server value, stores coin
                        // and gold in `RoomManager`, and copies gold into the self score. It then
                        // pushes the balance to the UI, with zero count and id and `false` for the
                        // add flag.
                        if (UserSession.getInstance().getSex() != customMessage.getMySex()) {
                            LoginManager.getInstance().updateSex(customMessage.getMySex());
                        }
                        // 更新金币和余额等信息
                        RoomManager.getInstance().setCoin(customMessage.getMyCoin());
                        RoomManager.getInstance().setGold(customMessage.getMyGold());
                        if (RoomManager.getInstance().getSelfInfo() != null) {
                            RoomManager.getInstance().getSelfInfo().setScore(customMessage.getMyGold());
                        }
                        if (roomView != null) {
                            roomView.onBalanceChanged(customMessage.getMyCoin(), customMessage.getMyGold(), 0, 0, false);
                        }
                    } else if (customMessage.getMsgType() == 217) {
                        // 公告信息
                        showNoticeDialog(customMessage.getTitle(), customMessage.getContent(), customMessage.getUrl());
                    } else if (customMessage.getMsgType() == 223) {
                        // 申请语音连麦
                        if (roomType == 2) {
                            // Only type-2 rooms show the request. Each button dismisses the dialog
                            // first, then answers with accept or refuse for the applicant's uid
                            // through the `answerLianMaiApply` hook.
                            final LianMaiConfirmDialog confirmDialog = new LianMaiConfirmDialog(getActivity());
                            confirmDialog.showUserInfo(customMessage.getAppFace(),customMessage.getNickname(),customMessage.getSex(),customMessage.getAge(), "申请和你语音连麦", "",  new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    answerLianMaiApply(true, customMessage.getApplyUid());
                                }
                            }, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    answerLianMaiApply(false, customMessage.getApplyUid());
                                }
                            });
                            confirmDialog.show();
                        }
                    } else if (customMessage.getMsgType() == 225) {
                        // 通知语音连麦开始
                        if (roomType == 1) {
                            // Type 225 reaches only type-1 rooms and passes the room token on to
                            // the subclass hook.
                            onLianMaiStart(customMessage.getRoomToken());
                        }

                    } else if (customMessage.getMsgType() == 224) {
                        // 连麦申请被拒绝
                        if (roomType == 1) {
                            // Type 224 reaches only type-1 rooms; it shows the refusal dialog and
                            // tells the UI, which may be null here.
                            LianMaiApplyDialog dialog = new LianMaiApplyDialog(getActivity(), LianMaiApplyStatus.Refuse);
                            dialog.show();
                            if(roomView!=null){
                                roomView.onLianMaiRefused();
                            }
                        }
                    } else if (customMessage.getMsgType() == 226) {
                        // 提示并刷新
                        if (roomType == 1) {
                            // Type 226 reaches only type-1 rooms: it shows the server's text as a
                            // toast, then ends the lianmai session through `endLianMai`.
                            CommonUtils.showToastMessage(customMessage.getMsg());
                            endLianMai();
                        }
                    }
                }
            }
        }
    };

    protected void onLianMaiStart(String roomToken) {
    }

    protected void answerLianMaiApply(boolean agree, String uid) {
    }

    /**
     * Dropped entirely while the activity is stopped. Type 208 is shown only to users of sex 1,
     * and type 209 only to users of sex 2 whose message carries a function. The shared dialog is
     * rebound, then shown only if it is not already showing.
     */
    private void handleSystemMessage(final RoomMessage customMessage) {
        if (stopped) {
            return;
        }

        if (customMessage.getMsgType() == 208) {
            if (UserSession.getInstance().getSex() != 1) {
                return;
            }

            if (msgDialog == null) {
                msgDialog = new UserUpgradeDialog(getActivity());
                msgDialog.setCancelable(true);
                msgDialog.setCanceledOnTouchOutside(true);
            }

            msgDialog.showBoyUpgrade(customMessage.getLevel(), customMessage.getMask(), customMessage.getSucc(), customMessage.getUrl());

            if (!msgDialog.isShowing()) {
                msgDialog.show();
            }
        } else if (customMessage.getMsgType() == 209) {
            if (UserSession.getInstance().getSex() != 2) {
                return;
            }

            if (customMessage.getFunction() == null) {
                return;
            }

            if (msgDialog == null) {
                msgDialog = new UserUpgradeDialog(getActivity());
                msgDialog.setCancelable(true);
                msgDialog.setCanceledOnTouchOutside(true);
            }

            msgDialog.showGirlUpgrade(customMessage.getLevel(), customMessage.getFunction(), customMessage.getUrl());

            if (!msgDialog.isShowing()) {
                msgDialog.show();
            }
        }
    }

    /**
     * Reuses one dialog: an open one is dismissed, rebound with the new title, content and url,
     * then shown again, so the latest notice always replaces the previous one.
     */
    private void showNoticeDialog(String title, String content, String url) {
        if (noticeDialog == null) {
            noticeDialog = new WeekTop1Dialog(getActivity());
        }
        if (noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        noticeDialog.bindData(title, content, url);
        noticeDialog.show();
    }

    @Override
    public boolean isRoomActive() {
        return false;
    }

    @Override
    public void endLianMai() {

    }

    /**
     * Returns silently once `onDestroy` has nulled `handler`, so background callbacks cannot touch
     * views after teardown.
     */
    protected void postToUi(Runnable runnable) {
        if (handler == null) {
            return;
        }
        handler.post(runnable);
    }

    @Override
    public int getRoomType() {
        return roomType;
    }

    protected abstract void parseIntent(Intent intent);

    // 退出房间
    public void exitRoom() {
        registerObservers(false);

        finish();
    }

    /**
     * `initRoomView` runs right after assignment, so the subclass can rely on `roomView` being set
     * inside it.
     */
    @Override
    public void setRoomListener(RoomListener roomListener) {
        roomView = roomListener;
        initRoomView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initRoomView();

    /**
     * Runs on the UI thread and does nothing if the activity is finishing. Any open tip dialog is
     * dismissed and replaced, and the new one can only be closed with its button, which then calls
     * `showPrompt(null)`. A failing `show` is logged instead of propagating.
     */
    @Override
    public void showAnnouncement(final String announcement) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (!RoomBaseNewActivity.this.getActivity().isFinishing()) {
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    tipDialog = null;
                    tipDialog = new CommonDialog(getActivity());
                    tipDialog.setCancelable(false);
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.addText(announcement);
                    tipDialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                            showPrompt(null);
                        }
                    });
                    try {
                        tipDialog.show();
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
        });
    }

    /**
     * Opens a bottom-anchored, cancellable management sheet for the target user in the current
     * chat room.
     */
    @Override
    public void showManageDialog(boolean canManage, boolean isManager,boolean isGagged, String targetUid, final int mystery) {
        ManageListDialog manageListDialog = new ManageListDialog(RoomBaseNewActivity.this, RoomManager.getInstance().getChatRoomId(), canManage,isManager,isGagged, targetUid, mystery);
        manageListDialog.getWindow().setGravity(Gravity.BOTTOM);
        manageListDialog.setCancelable(true);
        manageListDialog.setCanceledOnTouchOutside(true);
        manageListDialog.show();


    }

    @Override
    public void showBeautyPanel(boolean isLive, View view) {

    }

    /**
     * Switches the room UI into mode 1 when the user's score is not enough.
     */
    @Override
    public void onScoreNotEnough() {
        roomView.changeMode(1);
    }

    @Override
    public void sendChatMessage(int msgType, String msgContent) {
        dispatchChatMessage(msgType, msgContent);
    }

    // 发送礼物
    @Override
    public void sendGift(int giftId, long cost, int giftNum, String giftName, boolean isBackpack) {
        sendGiftTcp(RoomManager.getInstance().getRoomId(), giftId, giftNum, giftName, isBackpack);
    }

    /**
     * Only type-1 rooms send likes; the private overload checks the type again on the UI thread.
     */
    @Override
    public void sendThumbsUp() {
        // 赞
        if (roomType == 1) {
            sendThumbsUp(RoomManager.getInstance().getRoomId());
        }
    }

    @Override
    public void finishRoom() {

    }

    /**
     * One lazily built, cancellable dialog, shown only when it is not already visible; `sendGift`
     * opens it on result -55.
     */
    public void showNotEnoughScoreDialog() {
        if (balanceDialog == null) {
            balanceDialog = new NotEnoughScoreDialog(this);
            balanceDialog.setCancelable(true);
            balanceDialog.setCanceledOnTouchOutside(true);
        }
        if (!balanceDialog.isShowing()) {
            balanceDialog.show();
        }
    }

    /**
     * Counts a chat room that is still being entered as connected, so callers do not start a
     * second entry attempt.
     */
    @Override
    public boolean isChatConnected() {
        return chatLoggedIn || ChatRoomHandler.getInstance().isEntering();
    }

    @Override
    public void onAnchorFollowed() {
        roomView.setFollow(1);
    }

    /**
     * Delegates to the subclass's `onRoomExit`; the error paths call it for type-2 rooms.
     */
    @Override
    public void refreshUi() {
        onRoomExit();
    }

    @Override
    public boolean isEarsBack() {
        return false;
    }

    protected abstract void onRoomExit();

    /**
     * Builds the share helper once, with a callback that routes a finished share to
     * `onShareCancel`, then hands off to `showShareDialog`.
     */
    @Override
    public void showShareInfo(final int type, RoomShareResponse.RoomShare info) {
        if (shareHelper == null) {
            shareHelper = new ShareHandler(this);
            shareHelper.setCallback(new ShareHandler.ShareCallback() {
                @Override
                public void onShareFinished() {
                    onShareCancel();
                }
            });
        }
        showShareDialog(type, info);
    }

    /**
     * A non-null `info` replaces the cached config. With nothing cached, the config is fetched
     * under a loading dialog and cached, then shared only if it contains a share config. Any other
     * result calls `onShareCancel`, and a network failure also shows a toast.
     */
    private void showShareDialog(final int type, RoomShareResponse.RoomShare info) {
        if (info != null) {
            shareInfo = info;
        }
        if (shareInfo == null) {
            final LoadingDialog loadingDialog = LoadingDialogHelper.show(RoomBaseNewActivity.this, "", true);
            HashMap<String, String> params = CommonUtils.getCommonParams();
            params.put("roomid", RoomManager.getInstance().getRoomId());

            ApiClient.postWithDialog(loadingDialog, ServerConfig.getApiUrl("/live/share/get"), new RequestParams(params), new JsonResponseHandler(RoomShareResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    loadingDialog.dismiss();
                    if (response.getResult() == 1) {
                        RoomShareResponse rsp = (RoomShareResponse) response;
                        if (rsp.getData() != null && rsp.getData().getShareCfg() != null) {
                            shareInfo = rsp.getData();
                            doShare(type);
                            return;
                        }
                    }
                    onShareCancel();
                }

                @Override
                public void onFailure(Throwable error) {
                    loadingDialog.dismiss();
                    onShareCancel();
                    CommonUtils.showToastMessage(getString(R.string.fail_to_net));
                }
            });
        } else {
            doShare(type);
        }
    }

    /**
     * Marks the share as coming from a room, then builds the share payload from the cached url and
     * share config fields.
     */
    private void doShare(int type) {
        if (shareInfo == null) {
            onShareCancel();
            return;
        }
        ShareState.setOrigin(ShareState.ShareOrigin.Room);
        ShareBean shareBean = new ShareBean();
        shareBean.setTargetUrl(shareInfo.getShareUrl());
        shareBean.setImageIconURL(shareInfo.getShareCfg().getIcon());
        shareBean.setShareContent(shareInfo.getShareCfg().getContent());
        shareBean.setShareTitle(shareInfo.getShareCfg().getTitle());
        shareBean.setImg(shareInfo.getShareCfg().getImg());
        shareHelper.share(shareBean, type);
    }

    protected void onShareCancel() {

    }

    /**
     * Leaves the room, then shows playback in a floating window added through the application
     * context so it outlives this activity.
     */
    @Override
    public void closeRoom() {
        exitRoom();

        WindowManager mWindowManager=getWindowManager(AppContext.getContext());

        int screenWidth= mWindowManager.getDefaultDisplay().getWidth();
        mWindowManager.getDefaultDisplay().getHeight();

        KSYFloatingWindowView mFloatingView = new KSYFloatingWindowView(getApplicationContext());
        WindowManager.LayoutParams mFloatingViewParams = null;

        {
            mFloatingViewParams = new WindowManager.LayoutParams();

            // API 26 and above require `TYPE_APPLICATION_OVERLAY` for app overlays; API 25 uses
            // `TYPE_PHONE`, and older versions use `TYPE_SYSTEM_ALERT`.
            if (Build.VERSION.SDK_INT >= 26) {
                mFloatingViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else if (Build.VERSION.SDK_INT == 25) {
                mFloatingViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mFloatingViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // `FLAG_NOT_FOCUSABLE` together with `FLAG_NOT_TOUCH_MODAL` lets touches and key input
            // outside the small window reach whatever is underneath.
            mFloatingViewParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // With top-left gravity, `x` and `y` are measured from the top-left corner, so an `x`
            // equal to the screen width asks for the right edge.
            mFloatingViewParams.gravity = Gravity.TOP | Gravity.LEFT;

            mFloatingViewParams.format = PixelFormat.RGBA_8888;
            mFloatingViewParams.width =WindowManager.LayoutParams.WRAP_CONTENT;
            mFloatingViewParams.height =WindowManager.LayoutParams.WRAP_CONTENT;
            mFloatingViewParams.x = screenWidth;
            mFloatingViewParams.y = 0;
            mFloatingView.setLayoutParams(mFloatingViewParams);

            // `addView` can throw, for example when overlay permission has not been granted; the
            // error is logged, and the view is stored in `RoomManager` only when adding succeeded.
            try {
                mWindowManager.addView(mFloatingView, mFloatingViewParams);

                RoomManager.getInstance().setFloatingView(mFloatingView);

            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }

    }


    /**
     * Caches the system window manager on first use; later calls ignore the context argument.
     */
    private WindowManager getWindowManager(Context context) {
        if(windowManager==null){
            windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Finds the main room fragment by its tag and forwards the mode; nothing happens when that
     * fragment is not attached.
     */
    @Override
    public void updateNetWarning(int mode) {
        RoomMainFragment f = (RoomMainFragment) getSupportFragmentManager().findFragmentByTag("roomMainFragment");
        if (f != null) {
            f.updateNetWarning(mode);
        }
    }

    /**
     * Both the lianmai list callback and subclasses use this null-safe rank refresh.
     */
    public void refreshLianMai() {
        if (roomView != null) {
            roomView.onRefreshRank();
        }
    }

    @Override
    public void mentionUser(String nickname) {
        if (roomView != null) {
            roomView.openInput(nickname);
        }
    }

    /**
     * The room menu action opens the lianmai apply panel when a UI listener is set.
     */
    @Override
    public  void showRoomMenu() {
        if (roomView != null) {
            roomView.showLianMaiApply();
        }
    }

    /**
     * Each button closes the dialog before running its listener; both listeners are invoked
     * without null checks, so callers must pass both.
     */
    @Override
    public void showDialog(boolean cancelable, String content, String positiveBtn, final View.OnClickListener positiveListener, String negativeBtn, final View.OnClickListener negativeListener) {
        final CommonDialog dialog = new CommonDialog(RoomBaseNewActivity.this);
        dialog.addText(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // 确定
        dialog.setPositiveButton(positiveBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                positiveListener.onClick(v);
            }
        });
        // 取消
        dialog.setNegativeButton(negativeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                negativeListener.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Forwards to the private `onRoomEntered` hook, which is empty here.
     */
    @Override
    public void onEnterSuccess(EnterChatRoomResultData enterChatRoomResultData) {

        onRoomEntered();
    }

    protected void showPrompt(String prompt) {

    }

    private void onRoomEntered() {
    }

    /**
     * Code 13003 shows the kick tip, 404 shows a room-missing error, and every other code shows an
     * empty error. Type 2 then refreshes the UI and type 1 destroys the floating player. A failure
     * trace is reported only when the SDK is not logged in.
     */
    @Override
    public void onEnterFailed(int code) {
        if (code == 13003)
            showKickTip("您被管理员踢出了直播间");
        else if (code == 404)
            showErrorTip("聊天室不存在");
        else
            showErrorTip("");
        if (roomType == 2) {
            refreshUi();
        } else if (roomType == 1) {
            KSYFloatingPlayer.getInstance().destroy();
        }
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            LoginManager.getInstance().reportFailTraceDaily();
        }
    }

    /**
     * Refreshes the UI for any room type and reports a failure trace when the SDK is not logged
     * in.
     */
    @Override
    public void onError(Throwable exception) {
        refreshUi();
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            LoginManager.getInstance().reportFailTraceDaily();
        }
    }

    /**
     * Only `LOGINED` sets the flag. `UNLOGIN` also logs the chat room's entry error code, and
     * `NET_BROKEN` shows a toast. Statuses not listed leave `chatLoggedIn` unchanged.
     */
    @Override
    public void onOnlineStatusChanged(ChatRoomStatusChangeData data) {
        if (data.status == StatusCode.CONNECTING) {
            chatLoggedIn = false;
        } else if (data.status == StatusCode.LOGINING) {
            chatLoggedIn = false;
        } else if (data.status == StatusCode.LOGINED) {
            chatLoggedIn = true;
        } else if (data.status == StatusCode.UNLOGIN) {
            chatLoggedIn = false;
            int code = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(RoomManager.getInstance().getChatRoomId());
            AppLogger.getInstance().debug("chat room enter error code:" + code);
        } else if (data.status == StatusCode.NET_BROKEN) {
            chatLoggedIn = false;
            CommonUtils.showToastMessage(getString(R.string.net_broken));
        } else if (data.status == StatusCode.KICKOUT) {
            chatLoggedIn = false;
        }
    }

    /**
     * A blacklist reason shows the kick tip. An invalid chat room shows an empty error only in
     * type-1 rooms. Other reasons are ignored here.
     */
    @Override
    public void onKickedOut(ChatRoomKickOutEvent event) {
        if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            showKickTip("您被管理员踢出了直播间");
        } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            if (roomType == 1) {
                showErrorTip("");
            }
        }
    }

    @Override
    public void onAdminRemoved(ChatRoomMember member) {
    }

    @Override
    public void onBlackListAdded(ChatRoomMember member) {
    }

    @Override
    public void onBlackListRemoved(ChatRoomMember member) {
    }

    @Override
    public void onAdminAdded(ChatRoomMember member) {
    }

    protected abstract void showKickTip(String tip);

    protected abstract void showErrorTip(String tip);

    /**
     * Passes phone-call events straight through to the subclass.
     */
    @Override
    public void onAutoClosePhone(Integer event) {
        onPhoneCallEvent(event);
    }

    protected abstract void onPhoneCallEvent(Integer event);

    /**
     * Handles a user-entered event on the UI thread. Null or empty uids and the user's own uid are
     * ignored. A uid equal to the room id is treated as the host; in type 1 an existing entry is
     * replaced, so the count ends unchanged, for example 10 stays 10, or rises by one if the host
     * was absent.
     */
    @Override
    public void onUserInfo(final ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo) {

        postToUi(new Runnable() {
            @Override
            public void run() {
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
                    return;
                }
                if (!userInfo.getUid().equals(UserSession.getInstance().getUid() + "")) {
                    if (userInfo.getUid().equals(RoomManager.getInstance().getRoomId())) {
                        if (roomType == 1) {
                            // 刷新用户列表
                            RoomUserInfo found = roomView.findUser(userInfo.getUid());
                            if (found != null) {
                                roomView.onUserRemoved(found, true);
                                onlineCount -= 1;
                            }
                            onlineCount += 1;
                            roomView.onCountChanged(onlineCount);
                        } else if (roomType == 2) {
                            // Type-2 rooms show the manager button and the seats when the host
                            // arrives, without touching the list or the count.
                            roomView.setManagerVisible(true);
                            roomView.onShowSeats();
                        }
                        roomView.onMasterEntered(toRoomUserInfo(userInfo).getAppface(),toRoomUserInfo(userInfo).getNickname());
                    } else if (userInfo.getUid().equals(UserSession.getInstance().getUid() + "")) {
                        if (RoomManager.getInstance().isAdmin(UserSession.getInstance().getUid() + "")) {
                            if (RoomManager.getInstance().getManagerState() != 1) {
                                RoomManager.getInstance().setRole(1);
                                roomView.setManagerVisible(true);
                            }
                        } else {
                            RoomManager.getInstance().setRole(0);
                            roomView.setManagerVisible(false);
                        }
                        // 在线列表中是否已经存在此用户，存在的话先删除
                        RoomUserInfo found = roomView.findUser(userInfo.getUid());
                        if (found != null) {
                            roomView.onUserRemoved(found, false);
                            onlineCount -= 1;
                        }
                        RoomUserInfo roomUserInfo = toRoomUserInfo(userInfo);
                        roomView.onUserUpdate(roomUserInfo, true);
                        onlineCount += 1;
                        roomView.onCountChanged(onlineCount);
                    } else {
                        // 用户进房间，显示用户信息
                        RoomUserInfo found = roomView.findUser(userInfo.getUid());
                        if (found != null) {
                            roomView.onUserRemoved(found, false);
                            onlineCount -= 1;
                        }
                        roomView.onUserUpdate(toRoomUserInfo(userInfo), true);
                        onlineCount += 1;
                        roomView.onCountChanged(onlineCount);
                    }
                    // The entry announcement runs for every user handled above. With no effect
                    // rank, tips stay null and rank and background stay 0.
                    String innerRoyal = null;
                    int rankNum = 0;
                    int rankBg = 0;
                    if (userInfo.getEffectRank() != null) {
                        rankNum = userInfo.getEffectRank().getRank();
                        innerRoyal = userInfo.getEffectRank().getTips();
                        rankBg = userInfo.getEffectRank().getBgType();
                    }
                    roomView.onEnterRoom(userInfo.getUid(), userInfo.getSex(), userInfo.getLevel(), userInfo.getNickname(), userInfo.getLevelBgColor(), rankNum, innerRoyal, rankBg, userInfo.getHonor(),userInfo.getCar(),userInfo.getEffect(),userInfo.getRoyal_msg());
                }
            }
        });
    }

    /**
     * Copies only uid, avatar, nickname, score, sort and mystery into a new list entry; level, sex
     * and the other fields are left out.
     */
    private RoomUserInfo toRoomUserInfo(ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo) {
        RoomUserInfo info = new RoomUserInfo();
        info.setUid(userInfo.getUid());
        String appface = userInfo.getAppface();
        String nickname = userInfo.getNickname();
        int score = userInfo.getScore();
        int sort = userInfo.getSort();
        int mystery = userInfo.getMystery();
        info.setAppface(appface);
        info.setNickname(nickname);
        info.setScore(score);
        info.setSort(sort);
        info.setMystery(mystery);
        return info;
    }

    /**
     * Only in type-1 rooms, and only when the leaving account equals the room id, is the count
     * lowered; other departures leave `onlineCount` unchanged here.
     */
    @Override
    public void onMemberExit(final ChatRoomMember member) {
        AppLogger.getInstance().info("onRoomMemberExit-->nick:" + member.getNick() + ", uid:" + member.getAccount());
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(member.getAccount())) {
                    return;
                }
                if (roomType == 1 && member.getAccount().equals(RoomManager.getInstance().getRoomId())) {
                    onlineCount -= 1;
                    roomView.onCountChanged(onlineCount);
                }
            }
        });

    }

    /**
     * Messages without a nickname are dropped. Type 0 becomes a normal chat line with `superDan`
     * forced to 0, and any other type becomes a danmu carrying `superDan`. The avatar passed is
     * the one stored for the current user in `RoomManager`.
     */
    @Override
    public void onTextMessage(final String uid, final String msg, final int msgType, final String nickname, final int sex, final int level, final RoomHonor roomHonor, final int costLevel, final int rcostLevel, final int mystery, final int superDan) {
        AppLogger.getInstance().info("onReceiveTextMessage-->content:" + msg +", type:" + msgType +",message.getFromAccount():" + uid);

        postToUi(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(nickname)) {
                    return;
                }
                if (msgType == 0) {
                    roomView.onChatMessage(MessageType.Normal, uid, nickname, RoomManager.getInstance().getSelfAvatar(), level, costLevel, rcostLevel, sex, msg, roomHonor, mystery, 0);
                }else{
                    roomView.onChatMessage(MessageType.Danmu, uid, nickname, RoomManager.getInstance().getSelfAvatar(), level, costLevel, rcostLevel, sex, msg, roomHonor, mystery,superDan);
                }
            }
        });
    }

    @Override
    public void onSimpleEvent() {
    }

    /**
     * Shown as a host system line in type-1 rooms only.
     */
    @Override
    public void onPlainMessage(final String issuer, final String text) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (roomType == 1) {
                    roomView.onSystemMessage(MessageType.Master, issuer, getString(R.string.room_system_title), text);
                }
            }
        });
    }

    /**
     * Posted so the subclass's `showPrompt` runs on the UI thread.
     */
    @Override
    public void onNoticeReceived(final String text) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                showPrompt(text);
            }
        });
    }

    @Override
    public void onAnnouncement(String text) {

    }

    @Override
    public void onMasterMessage(String uid, String msg) {

    }

    @Override
    public void setLoading(boolean enabled) {

    }

    /**
     * An empty gift id becomes 0; a non-numeric string would make `Integer.valueOf` throw.
     */
    @Override
    public void appendRichMessage(String roomid, String giftIdStr, List<RichMessage> message) {
        MarqueeMessage marqueeMessage = new MarqueeMessage();
        marqueeMessage.setRichText(message);
        marqueeMessage.setRoomid(roomid);
        marqueeMessage.setGiftId(TextUtils.isEmpty(giftIdStr)?0:Integer.valueOf(giftIdStr));
        giftMarquee.addMessage(marqueeMessage);
    }

    /**
     * Queues a system marquee entry with the given background; a null room id makes a tap on it do
     * nothing.
     */
    public void showMarqueeMessage(int bgResId, String roomid, List<RichMessage> message) {
        MarqueeMessage marqueeMessage = new MarqueeMessage();
        marqueeMessage.setBgResId(bgResId);
        marqueeMessage.setRichText(message);
        marqueeMessage.setRoomid(roomid);
        systemMarquee.addMessage(marqueeMessage);
    }

    /**
     * A null list is ignored. `ctype` 1 goes to the gift marquee, skipping the user's own gifts,
     * which `onGiftSent` already queued. 2 is a UI broadcast. 3 and 4 are system marquees with two
     * different backgrounds, and 3 skips the user's own message while the UI is playing. Room ids
     * are passed only in type-1 rooms.
     */
    @Override
    public void onRichMessage(final int ctype, final String roomid, final List<RichMessage> messages, final String appface, final String giftid, final String uid) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (messages != null) {
                    if (ctype == 1) {
                        if (uid != null && uid.equals(UserSession.getInstance().getUid() + "")) {
                            return;
                        }
                        appendRichMessage(roomType == 1 ? roomid : null, giftid, messages);
                    } else if (ctype == 2) {
                        roomView.onBroadcast(2,messages,appface,giftid,uid);
                    } else if (ctype == 3) {
                        if (roomView.isPlaying() && uid != null && uid.equals(UserSession.getInstance().getUid() + "")) {
                            return;
                        }
                        String marqueeRoomid = roomType == 1 ? roomid : null;
                        showMarqueeMessage(R.drawable.room_marquee_zi_bg, marqueeRoomid, messages);
                    } else if (ctype == 4) {
                        String marqueeRoomid = roomType == 1 ? roomid : null;
                        showMarqueeMessage(R.drawable.room_marquee_fen_bg, marqueeRoomid, messages);
                    }
                }
            }
        });

    }

    @Override
    public void onGiftReceived(String fromAccount, String uid, String nickname, String appface, int giftId, int giftNum, int repeatNum, long historyBeanNum, int multiple, int winCoin, String giftName, int sex, int level, int show, int score, RoomBox box, RoomHonor roomHonor, int costLevel, int rcostLevel, final int rocketExpire, int mystery, int sort, int superGift, String svgaUrl) {
        // The chat room hands gifts on on its own thread: the overlay is changed on the UI thread.
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onBeanNumChanged(historyBeanNum);
                // The sender is looked up by `fromAccount`. When found, it is removed, rescored
                // and re-added so the list reorders. Otherwise a new entry is created under `uid`.
                RoomUserInfo toCheck = roomView.findUser(fromAccount);
                if (toCheck != null) {
                    roomView.onUserRemoved(toCheck, false);
                    toCheck.setScore(score);
                    toCheck.setSort(sort);
                    roomView.onUserUpdate(toCheck, true);
                } else {
                    RoomUserInfo info = new RoomUserInfo();
                    info.setNickname(nickname);
                    info.setUid(uid);
                    info.setScore(score);
                    info.setSort(sort);
                    info.setAppface(appface);
                    roomView.onUserUpdate(info, true);
                }

                // The message text joins the gift name and count directly, so a name "Rose" sent 3
                // times becomes "Rose3".
                roomView.onGiftMessage(MessageType.Gift, uid, nickname, appface, level, costLevel, rcostLevel, sex, "" + giftName + "" + giftNum, giftId, giftNum, repeatNum, giftName, winCoin, show, roomHonor, mystery, superGift, svgaUrl);
                // A treasure box is shown only with a positive time and a non-empty hash sign, the
                // same check that `onGiftSent` applies.
                if (box != null && box.getBoxTime() > 0 && !TextUtils.isEmpty(box.getHashSign())) {
                    AppLogger.getInstance().debug("onReceiveGiftMessage:addRoomBox");
                    roomView.onRoomBox(box);
                }
                if (rocketExpire > 0) {
                    roomView.showRocket(rocketExpire);
                }
            }
        });
    }

     /**
      * Hands the server's blocked-user list to the UI on the UI thread.
      */
     @Override
    public void onDataListReceived(final List<String> blockedList) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onBlockedUsers(blockedList);
            }
        });
    }

    /**
     * Posts a share line with no avatar, level, sex or text.
     */
    @Override
    public void onRoomShared(final String uid, final String nickname) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onChatMessage(MessageType.Share, uid, nickname, null, 0, 0, 0, 0, null, null, 0, 0);
            }
        });
    }

    /**
     * The user-info update is shown as a follow line in chat.
     */
    @Override
    public void onUserInfoUpdated(final String uid, final String nickname, final int sex, final int level, final RoomHonor roomHonor, final int costLevel, final int rcostLevel, final int mystery) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onChatMessage(MessageType.Follow, uid, nickname, "", level, costLevel, rcostLevel, sex, "", roomHonor, mystery, 0);
            }
        });
    }

    /**
     * A chat line appears only when `realLike` is 1, but the thumbs-up animation runs for every
     * like message.
     */
    @Override
    public void onThumbsUpMessage(final String uid, final String nickname, final int realLike, final int sex, final int level, final RoomHonor roomHonor, final int costLevel, final int rcostLevel, final int mystery) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (realLike == 1) {
                    roomView.onChatMessage(MessageType.Thumbsup, uid, nickname, "", level, costLevel, rcostLevel, sex, "", roomHonor, mystery, 0);
                }
                roomView.onThumbsUp();
            }
        });
    }

    /**
     * Ignored unless the data and its tops list are non-null; the count is replaced by the server
     * figure. Outside type 2, a listed entry for this user with a score below the stored self
     * score is swapped for the stored entry, which `add` puts at the end.
     */
    @Override
    public void onOnlineList(final RoomOnlineListResponse.RoomOnlineInfo data) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (data != null && data.getTops() != null) {
                    onlineCount = data.getOnline();
                    roomView.onCountChanged(onlineCount);
                    // 显示在线用户列表
                    if(roomType != 2) {
                        RoomUserInfo info = RoomManager.getInstance().getSelfInfo();
                        if (info != null) {
                            for (RoomUserInfo toCheck : data.getTops()) {
                                if (toCheck.getUid().equals(info.getUid())) {
                                    if (info.getScore() > toCheck.getScore()) {
                                        data.getTops().remove(toCheck);
                                        data.getTops().add(info);
                                    }
                                    // Breaking right after changing the list keeps the for-each
                                    // loop from continuing over a list it has just modified.
                                    break;
                                }
                            }
                        }
                    }
                    roomView.onUserList(data.getTops(), false);
                }
            }
        });
    }

    /**
     * The admin list is always stored, but roles change only in type-1 rooms. A toast appears only
     * on a transition: being granted manager while the state is not 1, or losing it while the
     * state is 1.
     */
    @Override
    public void onAdminList(final List<String> admins) {

        postToUi(new Runnable() {
            @Override
            public void run() {
                RoomManager.getInstance().setAdmins(admins);
                // 管理员变化通知
                if (roomType == 1) {
                    if (RoomManager.getInstance().isAdmin(UserSession.getInstance().getUid() + "")) {
                        if (RoomManager.getInstance().getManagerState() != 1) {
                            // 由普通用户加为管理员
                            RoomManager.getInstance().setRole(1);
                            roomView.setManagerVisible(true);
                            CommonUtils.showToastMessage("你已被设为管理员");
                        }
                    } else {
                        if (RoomManager.getInstance().getManagerState() == 1) {
                            // 由管理员撤销为普通用户
                            CommonUtils.showToastMessage("你已被解除管理员");
                        }
                        RoomManager.getInstance().setRole(0);
                        roomView.setManagerVisible(false);
                    }
                }
            }
        });
    }

    @Override
    public void onMessageReceived(final String contentStr) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                // Server content is shown as a system line with the localized system title.
                roomView.onSystemMessage(MessageType.System, "", RoomBaseNewActivity.this.getString(R.string.room_system_title), contentStr);
            }
        });
    }

    /**
     * A room refresh clears the rocket by passing 0.
     */
    @Override
    public void onRoomRefreshed() {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.showRocket(0);
            }
        });
    }

    @Override
    public void onLevelUpTips(final RoomLevelUpTips levelUpTip) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onLevelUpTips(levelUpTip);
            }
        });
    }

    @Override
    public void onWeekStar(final WeekStar weekStar) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onWeekStar(weekStar);
            }
        });
    }

    @Override
    public void onActivityEvent(final Event event) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                roomView.onEvent(event);
            }
        });
    }

    /**
     * The list payload is not read; a rank refresh is triggered instead.
     */
    @Override
    public void onLianMaiList(LianMaiListResponse.LianMaiListData data) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                refreshLianMai();
            }
        });
    }


    /**
     * The wheel award notice is posted as a system line; this handler and the next two check
     * `roomView` for null.
     */
    @Override
    public void onNotifyMessage(final String message) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (roomView != null) {
                    roomView.onSystemMessage(MessageType.WheelSurfAward, "", "", message);
                }
            }
        });
    }

    @Override
    public void onRedBag(final RedBagMsg redBag) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (roomView != null) {
                    roomView.onRedBag(redBag);
                }
            }
        });
    }

    @Override
    public void onWheelSurfBao(final ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                if (roomView != null) {
                    roomView.onWheelSurf(wheelSurfBao);
                }
            }
        });
    }

    // 聊天信息发送方法
    private void dispatchChatMessage(int type, String text) {
        AppLogger.getInstance().error("chatMsgTcp");
        if (type == 0) { // 弹幕
            sendBarrage(RoomManager.getInstance().getChatRoomId(), text);
        } else if (type == 1) { //礼物弹幕
            sendGiftBarrage(RoomManager.getInstance().getChatRoomId(), text);
        }
    }

    // 点赞
    private void sendThumbsUp(final String roomId) {
        AppLogger.getInstance().info("thumbsupTcp");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomType == 1) {
                    if (liked) {
                        sendLike(roomId, RoomManager.getInstance().getChatRoomId());
                    } else {
                        MsgAttachment attachment = new MsgAttachment() {
                            @Override
                            public String toJson(boolean send) {
                                return "";
                            }
                        };

                        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(RoomManager.getInstance().getChatRoomId(), attachment);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", 1);
                        map.put("realLike", 0);
                        message.setRemoteExtension(map);
                        NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
                    }
                }
            }
        });
    }

    // 送礼
    private void sendGiftTcp(String tuid, int giftId,int giftNum,String giftName,boolean add) {
        AppLogger.getInstance().info("giftTcp");
        sendGift(RoomManager.getInstance().getChatRoomId(),  tuid,  giftId,  giftNum,  giftName,add);

    }

    /**
     * Combines the user's uid with the current millisecond time, so two sends in the same
     * millisecond produce the same id.
     */
    private String generateMsgId() {
        return (UserSession.getInstance().getUid() + System.currentTimeMillis()) + "";
    }

    /**
     * Opened on result -5 from the barrage and gift requests.
     */
    private void openRecharge() {
        Intent intent = new Intent(this, RechargeDialogActivity.class);
        startActivity(intent);
    }

    /**
     * A result of 1 with data echoes the message through `onBarrageSent`. -5 opens recharge, and
     * any other result shows a toast only when the server supplied a message. Network failures are
     * silent.
     */
    public void sendBarrage(String chatRoomId, final String msg) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("chatRoomid", chatRoomId);
        params.put("msg", msg);
        params.put("msgId", generateMsgId());
        params.put("roomid", RoomManager.getInstance().getRoomId());

        ApiClient.post(ServerConfig.getApiUrl("/live/chat/sendMsg"), new RequestParams(params), new JsonResponseHandler(ChatRoomSendBarrageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendBarrageResponse rsp = (ChatRoomSendBarrageResponse) response;
                    if (rsp.getData() != null) {
                        onBarrageSent(msg, rsp.getData());
                    }
                } else if (response.getResult() == -5) { // 余额不足
                    openRecharge();
                } else if (!TextUtils.isEmpty(response.getMsg())) {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * A result of 1 with data goes to `onDanmuSent`; every other result shows the server message
     * as a toast, even when it is empty.
     */
    public void sendGiftBarrage(String chatRoomId, final String msg) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("chatRoomid", chatRoomId);
        params.put("msg", msg);
        params.put("msgId", generateMsgId());
        params.put("roomid", RoomManager.getInstance().getRoomId());

        ApiClient.post(ServerConfig.getApiUrl("/live/gift/sendBarrage"), new RequestParams(params), new JsonResponseHandler(ChatRoomSendBarrageResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendBarrageResponse rsp = (ChatRoomSendBarrageResponse) response;
                    if (rsp.getData() != null) {
                        onDanmuSent(msg, rsp.getData());
                    }
                }else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * A backpack send adds a `from` parameter with an empty value. A result of 1 goes to
     * `onGiftSent` using the gift id from the response rather than the argument. -5 opens
     * recharge, -55 opens the score dialog, -21 shows a dialog, and other results show a toast.
     */
    public void sendGift(final String chatRoomId, String tuid, final int giftId, final int giftNum, final String giftName, final boolean add) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", tuid);
        params.put("chatRoomid", chatRoomId);
        params.put("giftId", giftId + "");
        params.put("giftNum", giftNum + "");
        params.put("msgId", generateMsgId());

        if (add) {
            params.put("from", "");
        }
        ApiClient.post(ServerConfig.getApiUrl("/live/gift/sendGift"), new RequestParams(params), new JsonResponseHandler(ChatRoomSendGiftResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendGiftResponse rsp = (ChatRoomSendGiftResponse) response;
                    if (rsp.getData() != null) {
                        onGiftSent(rsp.getData(), rsp.getData().getGiftId(), giftNum, add);
                        if (rsp.getData().getRocketExpire() > 0) {
                            roomView.showRocket(rsp.getData().getRocketExpire());
                        }
                    }
                } else if (response.getResult() == -5) { // 余额不足
                    openRecharge();
                } else if (response.getResult() == -55) {
                    showNotEnoughScoreDialog();
                } else if (response.getResult() == -21) {
                    if (royalDialog != null && royalDialog.isShowing()) {
                        royalDialog.dismiss();
                    }
                    royalDialog = null;
                    royalDialog = new CommonDialog(getActivity());
                    royalDialog.setCancelable(false);
                    royalDialog.setCanceledOnTouchOutside(false);
                    royalDialog.addText(response.getMsg());
                    // Either button closes the dialog; the negative one also opens the web page
                    // for `/event/royal`.
                    royalDialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            royalDialog.dismiss();
                        }
                    });
                    royalDialog.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            royalDialog.dismiss();
                            Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                            intent.putExtra("title", "");
                            startActivity(intent);
                        }
                    });
                    royalDialog.show();
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * A result of 1 with data goes to `onLikeSent`; other results show the server message, and
     * network failures are silent.
     */
    public void sendLike(String roomId, String chatRoomId) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomId);
        params.put("chatRoomid", chatRoomId);
        params.put("msgId", generateMsgId());

        ApiClient.post(ServerConfig.getApiUrl("/live/gift/sendLike"), new RequestParams(params), new JsonResponseHandler(ChatRoomSendLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomSendLikeResponse rsp = (ChatRoomSendLikeResponse) response;
                    if (rsp.getData() != null) {
                        onLikeSent(rsp.getData());
                    }
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Echoes the user's own message locally, since the chat room does not return it here, then
     * stores the new coin balance. When `bindphone` is 1 it offers to open the phone-binding
     * screen.
     */
    public void onBarrageSent(final String msg, final ChatRoomSendBarrageResponse.ChatRoomSendBarrageData data) {
        roomView.onChatMessage(MessageType.Normal,"" + UserSession.getInstance().getUid(),data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(),msg, data.getHonor(), data.getMystery(), 0);

        RoomManager.getInstance().setCoin(data.getCoin());
        if (data.getBindphone() == 1) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.addText("为保护账户安全，请绑定手机号\n(绑定后，可领300" + CurrencyNames.getIntegralName() + "");

            dialog.setNegativeButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(RoomBaseNewActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }
            });

            dialog.show();
        }
    }

    /**
     * Stores the coin balance, then echoes the user's danmu with the server's `super_dan` value.
     */
    public void onDanmuSent(final String msg, final ChatRoomSendBarrageResponse.ChatRoomSendBarrageData data) {
        RoomManager.getInstance().setCoin(data.getCoin());
        roomView.onChatMessage(MessageType.Danmu,"" + UserSession.getInstance().getUid(),data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(),msg, data.getHonor(), data.getMystery(), data.getSuper_dan());
    }

    /**
     * Copies the new coin, gold, score and sort into `RoomManager`, shows bean count, win coin and
     * the gift line, and then re-sorts this user in the list. The server's rich text goes to the
     * gift marquee under the current room id. A box appears only with a valid time and hash, and
     * the balance is pushed last.
     */
    public void onGiftSent(final ChatRoomSendGiftResponse.ChatRoomSendGiftData data, int giftId, int sendNum, boolean add) {
        RoomManager.getInstance().setCoin(data.getCoin());
        RoomManager.getInstance().setGold(data.getGold());
        if (RoomManager.getInstance().getSelfInfo() != null) {
            RoomManager.getInstance().getSelfInfo().setScore(data.getScore());
            RoomManager.getInstance().getSelfInfo().setSort(data.getSort());
        }
        roomView.onBeanNumChanged(data.getHistoryBeanNum());
        if (data.getWinCoin() > 0) {
            roomView.onWinCoin(data.getGiftName(), sendNum, data.getWinCoin());
        }
        roomView.onGiftMessage(MessageType.Gift,"" + UserSession.getInstance().getUid(), data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(),"" + data.getGiftName() + "" + sendNum, giftId, sendNum,data.getRepeatNum(),data.getGiftName(),data.getWinCoin(),data.getShow(),data.getHonor(), data.getMystery(), data.getSupergift(),data.getSvgaurl());

        // Removing and re-adding the user's own entry with the new score and sort lets the list
        // reorder. When absent, a new entry is built from session data.
        RoomUserInfo toCheck = roomView.findUser("" + UserSession.getInstance().getUid());
        if (toCheck != null) {
            roomView.onUserRemoved(toCheck, false);
            toCheck.setScore(data.getScore());
            toCheck.setSort(data.getSort());
            roomView.onUserUpdate(toCheck, true);
        } else {
            RoomUserInfo info = new RoomUserInfo();
            info.setNickname(UserSession.getInstance().getNickname());
            info.setUid("" + UserSession.getInstance().getUid());
            info.setScore(data.getScore());
            info.setSort(data.getSort());
            info.setAppface(UserSession.getInstance().getAvatar());
            roomView.onUserUpdate(info, true);
        }

        if (data.getRichText() != null && data.getRichText().size() > 0) {
            appendRichMessage(RoomManager.getInstance().getRoomId(), giftId + "", data.getRichText());
        }
        if (data.getTreasure() != null && data.getTreasure().getBoxTime() > 0 && !TextUtils.isEmpty(data.getTreasure().getHashSign())) {
            roomView.onRoomBox(data.getTreasure());
        }
        if (roomView != null) {
            roomView.onBalanceChanged(data.getCoin(), data.getGold(), data.get_num(), data.getId(), add);
        }
    }

    /**
     * `realLike` 1 echoes a like line. 0 clears `liked`, so later taps use the custom-message path
     * in `sendThumbsUp`. Other values change nothing.
     */
    public void onLikeSent(final ChatRoomSendLikeResponse.ChatRoomSendLikeData data) {
        if (data.getRealLike() == 1) {
            roomView.onChatMessage(MessageType.Thumbsup,"" + UserSession.getInstance().getUid(),data.getNickname(), data.getAppface(), data.getLevel(), data.getCostlevel(), data.getRcostlevel(), data.getSex(), "", data.getHonor(), data.getMystery(), 0);
        } else if (data.getRealLike() == 0) {
            liked = false;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
