/*
 * Abstract base for the room screens: it turns chat-room callbacks, system tip messages and HTTP
 * replies into calls on a RoomListener, and sends chat, danmu, gift, like and link-mic requests to
 * the server. onCreate reads the room type from the intent and starts observing incoming messages.
 * setRoomListener must be called before most chat callbacks arrive, because they call roomView
 * without a null check. loadRoomUserInfo fetches the user's room data and then calls enterRoom,
 * which registers this activity with ChatRoomHandler and stores the user's own entry in
 * RoomManager. Most chat callbacks are posted through one Handler, which is cleared in onDestroy.
 * The counters and flags they change (onlineCount, liked, admin state) are shared by the HTTP
 * replies and chat callbacks alike.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.share.ShareHandler;
import com.zenroro.club.sv.login.share.ShareState;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.msg.dialog.UserUpgradeDialog;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.callback.RoomListener;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.fragment.RoomMainDialogFragment;
import com.zenroro.club.sv.room.fragment.RoomPlayerFragment;
import com.zenroro.club.sv.room.fragment.RoomStartLiveQiniuFragment;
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
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity for room pages.
 * Handles chat message routing, room data loading,
 * and common room-to-UI bridging.
 */
public abstract class RoomBaseActivity extends BaseActivity implements ChatRoomHandler.ChatRoomListener, RoomView {

    /**
     * Sink for all UI updates. It is assigned only in setRoomListener, which then runs
     * initRoomView; until then the many handlers that call it directly cannot run.
     */
    protected RoomListener roomView;
    /**
     * Read here in two places: a tips-type 225 message calls startStreaming with the room token,
     * and onMasterMessage calls resetSurface. Subclasses are expected to assign it.
     */
    protected RoomPlayerFragment playerFragment;
    /**
     * Used for camera switching, ear-return toggling and joining the conference after an accepted
     * link-mic reply. Only isEarsBack and sendLinkMicReply check it for null before use.
     */
    protected RoomStartLiveQiniuFragment startLiveFragment;
    protected RoomMainDialogFragment mainDialogFragment;
    /**
     * Set to true the first time showMainDialog runs and never reset, so the main dialog fragment
     * is created and shown at most once per activity instance.
     */
    private boolean mainDialogShown;

    /**
     * Taken from the "room_type" intent extra, with 1 as the default. Almost every handler
     * branches on 1 or 2: type 1 loads the online list and handles link-mic answers, and type 2
     * handles link-mic requests and treats the user as admin.
     */
    protected int roomType;
    /**
     * Cleared in onCreate and set at the start of onDestroy. showAnnouncement checks it before
     * building a dialog on a window that may be going away.
     */
    protected boolean destroyed;
    /**
     * True between onStop and the next onResume. onTipsMessage drops upgrade tips while it is set,
     * so those dialogs are not shown while the screen is hidden.
     */
    protected boolean stopped;
    /**
     * Decides how sendThumbsUp sends a like. When true it makes an HTTP sendLike request; when
     * false it sends a custom chat message with realLike 0. loadRoomUserInfo sets it, and
     * onLikeSent clears it when the server answers realLike 0.
     */
    protected boolean liked;
    /**
     * True only while the last chat-room status reported was LOGINED. isChatConnected also counts
     * the handler's polling mode as connected.
     */
    protected boolean chatRoomLoggedIn;
    /**
     * Local count of online users. Join and leave callbacks change it one step at a time, and
     * onOnlineList and loadOnlineList overwrite it with the server total.
     */
    protected int onlineCount;

    /**
     * Created lazily and reused. onScoreNotEnough shows it only when it is not already showing, so
     * repeated failures never stack two copies.
     */
    private NotEnoughScoreDialog balanceDialog;
    /**
     * Holds the current announcement dialog. showAnnouncement dismisses the old one and replaces
     * it with a new instance each time, so at most one of them is on screen.
     */
    private CommonDialog kickDialog;
    /**
     * Rebuilt for every gift reply with result -21, after any earlier instance is dismissed.
     */
    private CommonDialog giftErrorDialog;
    /**
     * Shared by both upgrade tips (208 and 209) in onTipsMessage. A new tip rebinds its content
     * instead of opening a second dialog.
     */
    private UserUpgradeDialog tipsDialog;
    private WeekTop1Dialog infoDialog;
    private WindowManager windowManager;
    /**
     * Built on the first showShareInfo call. Until then it is null, and onActivityResult passes it
     * to Tencent as it is.
     */
    private ShareHandler shareHelper;
    /**
     * Cached share configuration. Once it is set, fetchShareAndShow shares directly without asking
     * the server again. A share object given by a caller replaces it.
     */
    private RoomShareResponse.RoomShare roomShare;
    /**
     * Created along with the activity, so it posts to the looper of the thread that constructs the
     * activity. runOnChatThread posts through it, and onDestroy clears its queue and sets it to
     * null so later posts are dropped.
     */
    private Handler handler = new Handler();

    /**
     * Registered with the NIM message service in onCreate and unregistered in onDestroy through
     * observeChatMessages. It receives batches of incoming messages and handles only system tip
     * messages.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> iMMessages) {
            handleIncomingMessages(iMMessages);
        }

        // Ignores null or empty batches. A message is handled only when its session id equals
        // "911" and its custom type is custom_system_tips; then it is dispatched on the
        // attachment's tips type. Any other message, or any tips type not listed below, is dropped
        // without effect.
        public void handleIncomingMessages(List<IMMessage> iMMessages) {
            if (iMMessages == null || iMMessages.isEmpty()) {
                return;
            }

            for (IMMessage message : iMMessages) {
                if (message.getSessionId() != null && message.getSessionId().equals("911")) {
                    CustomMessageType type = CustomMessageType.fromMessage(message);
                    if (type == CustomMessageType.custom_system_tips) {
                        // The cast relies on messages of type custom_system_tips always carrying a
                        // RoomMessage attachment.
                        final RoomMessage roomMessage = (RoomMessage) message.getAttachment();
                        AppLogger.getInstance().info("attachment.getTipsType():" + roomMessage.getTipsType());
                        // Tips types 208 and 209 go to onTipsMessage, which filters again by the
                        // user's sex and by whether the activity is stopped.
                        if (roomMessage.getTipsType() == 208 || roomMessage.getTipsType() == 209) {
                            onTipsMessage(roomMessage);
                        } else if (roomMessage.getTipsType() == 201) {
                            if (UserSession.getInstance().getSex() != roomMessage.getSex()) {
                                LoginManager.getInstance().updateSex(roomMessage.getSex());
                            }
                            RoomManager.getInstance().setCoin(roomMessage.getMyCoin());
                            RoomManager.getInstance().setGold(roomMessage.getMyGold());
                            if (RoomManager.getInstance().getSelfInfo() != null) {
                                RoomManager.getInstance().getSelfInfo().setScore(roomMessage.getMyGold());
                            }
                            if (roomView != null) {
                                roomView.updateBalance(roomMessage.getMyCoin(), roomMessage.getMyGold(), 0, 0, false);
                            }
                        } else if (roomMessage.getTipsType() == 217) {
                            // Type 217 reuses the single WeekTop1Dialog through showTipsDialog,
                            // replacing whatever it showed before.
                            showTipsDialog(roomMessage.getUrl(), roomMessage.getTitle(),
                                    roomMessage.getContent());
                        } else if (roomMessage.getTipsType() == 223) {
                            // Type 223 is handled only in room type 2. The confirm dialog shows
                            // the applicant's face, name, sex and age, and each button dismisses
                            // it and posts agree or deny for the applicant's uid through
                            // sendLinkMicReply.
                            if (roomType == 2) {
                                final LianMaiConfirmDialog dialog = new LianMaiConfirmDialog(RoomBaseActivity.this);
                                dialog.showUserInfo(roomMessage.getAppFace(), roomMessage.getNickname(),
                                        roomMessage.getSex(), roomMessage.getAge(),
                                        "申请和你语音连麦", "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                sendLinkMicReply(true, roomMessage.getApplyUid());
                                            }
                                        }, "", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                sendLinkMicReply(false, roomMessage.getApplyUid());
                                            }
                                        });
                                dialog.show();
                            }
                        } else if (roomMessage.getTipsType() == 225) {
                            // Type 225 is handled only in room type 1. It shows the accept dialog,
                            // starts streaming with the token carried in the message if a player
                            // fragment exists, and tells the view that the link-mic state changed.
                            if (roomType == 1) {
                                new LianMaiApplyDialog(RoomBaseActivity.this, LianMaiApplyStatus.Accept).show();
                                if (playerFragment != null) {
                                    playerFragment.startStreaming(roomMessage.getRoomToken());
                                }
                                if (roomView != null) {
                                    roomView.onLianMaiChanged();
                                }
                            }
                        } else if (roomMessage.getTipsType() == 224) {
                            // Type 224 is the refusal counterpart of 225 for room type 1. It shows
                            // the refuse dialog and refreshes link-mic state, but starts no
                            // streaming.
                            if (roomType == 1) {
                                new LianMaiApplyDialog(RoomBaseActivity.this, LianMaiApplyStatus.Refuse).show();
                                if (roomView != null) {
                                    roomView.onLianMaiChanged();
                                }
                            }
                        } else if (roomMessage.getTipsType() == 226) {
                            // Type 226 in room type 1 shows the server's text as a toast and then
                            // calls onSimpleEvent, which is empty here, so any further reaction
                            // belongs to a subclass.
                            if (roomType == 1) {
                                CommonUtils.showToast(RoomBaseActivity.this, roomMessage.getMsg());
                                onSimpleEvent();
                            }
                        }
                    }
                }
            }
        }
    };

    /*
     * ******************************** Abstract ********************************
     */

    protected abstract int getLayoutId();

    /**
     * Called from onCreate after setContentView and after roomType is read, so implementations can
     * look up views and branch on the room type.
     */
    protected abstract void initViews();

    /**
     * Called at the end of setRoomListener, once roomView is available.
     */
    protected abstract void initRoomView();

    /**
     * Receives the events that ChatRoomHandler reports through onAutoClosePhone.
     */
    protected abstract void onPhoneCallEvent(Integer event);

    /**
     * Reached through refreshUi, which the type-2 failure paths and onError use.
     */
    protected abstract void showRoomError();

    /**
     * Called with null when a type-1 room is not live, with "" for generic failures, and with a
     * message when the chat room does not exist.
     */
    protected abstract void showError(String errorMsg);

    protected abstract void showToast(String toast);

    /** The live ended or the anchor left the mic: tells the user. */
    protected void showLiveEnd(String message) {
        showToast(message);
    }

    /**
     * Empty default for the RoomView callback; subclasses that support link-mic override it.
     */
    @Override
    public void endLianMai() {

    }

    /**
     * When a subclass returns true, loadRoomUserInfo still applies the user data but skips showing
     * the user's own enter effect.
     */
    protected boolean isFullscreenBlocked() {
        return false;
    }

    /**
     * Receives notices from onNoticeReceived, and also receives null when the announcement
     * dialog's confirm button is pressed.
     */
    protected void showPrompt(final String prompt) {
    }

    /**
     * Hook called when sharing finishes, when share data cannot be loaded, or when the share
     * request fails.
     */
    protected void onShareCancel() {
    }

    /*
     * ******************************** Life Cycle ********************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The content view must exist before initViews, roomType must be read
        // before initViews so subclasses can branch on it, and message observation starts last.
        super.onCreate(savedInstanceState);
        destroyed = false;

        setContentView(getLayoutId());
        // Keeps the screen on while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        roomType = getIntent().getIntExtra("room_type", 1);
        initViews();
        observeChatMessages(true);
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;

        // MobileDataConsent.firstPay is a static flag written by loadRoomUserInfo, so returning to
        // any room hides the first-recharge entry once the last load reported no first-pay offer.
        if (!MobileDataConsent.firstPay && roomView != null) {
            roomView.showFirstRecharge(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        // destroyed is set first so any posted announcement task still in the queue sees it. The
        // observer is removed before super.onDestroy, and the handler queue is cleared and the
        // field set to null so pending posted tasks never reach roomView afterwards.
        destroyed = true;
        observeChatMessages(false);
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Idempotent: only the first call creates the fragment, hands it this activity as its
     * controller, and shows it.
     */
    protected void showMainDialog() {
        if (!mainDialogShown) {
            mainDialogShown = true;
            mainDialogFragment = new RoomMainDialogFragment();
            mainDialogFragment.setController(this);
            mainDialogFragment.show(getSupportFragmentManager(), "RoomMainDialogFragment");
        }
    }

    /*
     * ******************************** Room API ********************************
     */

    protected void loadRoomUserInfo() {
        // Type 1 also requests the online list. The two requests run at the same time and their
        // replies may arrive in either order; both end with syncSelfInfo.
        if (roomType == 1) {
            loadOnlineList();
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(params),
                new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // A result of 1 with non-null data runs the full setup and returns at its
                        // end. Any other result or missing data falls through to the generic error
                        // path below.
                        if (response.getResult() == 1) {
                            ChatRoomUserInfoResponse data = (ChatRoomUserInfoResponse) response;
                            if (data.getData() != null) {
                                ChatRoomUserInfoResponse.ChatRoomUserInfo userInfo = data.getData();
                                if (userInfo != null) {
                                    if (UserSession.getInstance().getSex() != userInfo.getSex()) {
                                        LoginManager.getInstance().updateSex(userInfo.getSex());
                                    }

                                    // In a type-1 room that is not live, the code shows the error
                                    // and destroys the floating player before entering. The chat
                                    // room is never joined and no UI state is set.
                                    if (roomType == 1 && userInfo.getIslive() == 0) {
                                        showError(null);
                                        KSYFloatingPlayer.getInstance().destroy();
                                        return;
                                    }

                                    // A like flag of 1 makes liked false and any other value makes
                                    // it true. For example, flag 0 gives liked true, so the next
                                    // thumbs-up goes through the HTTP sendLike request.
                                    liked = userInfo.getLikeFlag() != 1;

                                    // Many values are passed, but the base enterRoom only stores
                                    // uid, nickname, face, score, sort and mystery. It registers
                                    // with ChatRoomHandler and inserts the user's own list entry.
                                    enterRoom(userInfo.getBroadcast_err(), userInfo.getSex(), userInfo.getLevel(),
                                            userInfo.getAppface(), userInfo.getNickname(), userInfo.getScore(),
                                            userInfo.getLevelBgColor(), userInfo.getEffectRank(), userInfo.getHonor(),
                                            userInfo.getCar(), userInfo.getEffect(), userInfo.getRoyal_msg(), userInfo.getSort(), userInfo.getMystery());

                                    roomView.setRoomNumId(data.getData().getRoom_numid());
                                    roomView.setHistoryBeanNum(userInfo.getHistoryBeanNum());
                                    roomView.setFollow(userInfo.getFollow());
                                    if (userInfo.getEvent() != null) {
                                        roomView.showEvent(userInfo.getEvent());
                                    }

                                    // Type 2 resets the count to 1. Type 1 with stream status 0
                                    // posts the stream's content as a system message without
                                    // counting. Otherwise the user is counted with onlineCount++
                                    // on top of whatever the online-list reply may already have
                                    // set.
                                    if (roomType == 2) {
                                        onlineCount = 1;
                                    } else if (userInfo.getStreamInfo() != null && userInfo.getStreamInfo().getStatus() == 0) {
                                        roomView.addSystemMessage(MessageType.Master, "", getString(R.string.room_system_title), userInfo.getStreamInfo().getContent());
                                    } else {
                                        onlineCount++;
                                    }

                                    // Type 2 always makes the user admin. Type 1 makes the user
                                    // admin only if their uid is in the server's admin list. The
                                    // stored admin state is what onAdminList and onUserInfo
                                    // compare against later, so they toast only on changes.
                                    RoomManager.getInstance().setAdmins(userInfo.getAdmins());
                                    if (roomType == 2 || (roomType == 1 && RoomManager.getInstance().isAdmin(UserSession.getInstance().getUid() + ""))) {
                                        RoomManager.getInstance().setAdminState(1);
                                        roomView.setAdmin(true);
                                    } else {
                                        RoomManager.getInstance().setAdminState(0);
                                        roomView.setAdmin(false);
                                    }

                                    if (userInfo.getTreasure() != null && userInfo.getTreasure().size() > 0) {
                                        for (RoomBox box : userInfo.getTreasure()) {
                                            roomView.addRoomBox(box);
                                        }
                                    }

                                    if(userInfo.getDayGirlGod()!=null) {
                                        roomView.showDayGirlGod(userInfo.getDayGirlGod());
                                    }

                                    // Writes the static first-pay flag that onResume reads, and
                                    // shows or hides the first-recharge entry to match.
                                    if(userInfo.getFirstPay()>0) {
                                        MobileDataConsent.firstPay = true;
                                        roomView.showFirstRecharge(true);
                                    }
                                    else {
                                        MobileDataConsent.firstPay = false;
                                        roomView.showFirstRecharge(false);
                                    }

                                    if(userInfo.getRocketExpire()>0) {
                                        roomView.updateRocket(userInfo.getRocketExpire());
                                    }

                                    // Everything above is applied even when a subclass blocks
                                    // fullscreen; only the enter effect for the user is skipped.
                                    if (isFullscreenBlocked()) {
                                        return;
                                    }

                                    // Without an effect rank the effect uses rank 0, empty tips
                                    // and background type 0.
                                    String tips = "";
                                    int value = 0;
                                    int bgType = 0;
                                    if (userInfo.getEffectRank() != null) {
                                        value = userInfo.getEffectRank().getRank();
                                        tips = userInfo.getEffectRank().getTips();
                                        bgType = userInfo.getEffectRank().getBgType();
                                    }
                                    roomView.showEnterEffect(UserSession.getInstance().getUid() + "", userInfo.getSex(), userInfo.getLevel(),
                                            userInfo.getNickname(), userInfo.getLevelBgColor(), value, tips, bgType, userInfo.getHonor(),
                                            userInfo.getCar(), userInfo.getEffect(), userInfo.getRoyal_msg());

                                    return;
                                }
                            }
                        }
                        // Generic failure path. Type 2 falls back through refreshUi to
                        // showRoomError, and type 1 tears down the floating player.
                        showError("");
                        if (roomType == 2) {
                            refreshUi();
                        } else if (roomType == 1) {
                            KSYFloatingPlayer.getInstance().destroy();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On a network failure the code still enters the room, using session data:
                        // error 5, level 0, the session login key as the nickname, and zeros or
                        // nulls for the rest.
                        enterRoom(5, UserSession.getInstance().getSex(), 0,
                                UserSession.getInstance().getAppface(), UserSession.getInstance().getLoginKey(), 0, null, null, null, 0, 0, null, 0, 0);
                    }
                });
    }

    /**
     * Registers this activity with ChatRoomHandler, replaces RoomManager's self entry with a new
     * one built from the session uid and the given values, and then calls syncSelfInfo.
     * syncSelfInfo calls roomView, so setRoomListener must have run first.
     */
    protected void enterRoom(int broadcastErr, int sex, int level, String appface, String nickname, int score, String levelBgColor,
                             ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor,
                             int car, int effect, String royalMsg, int sort, int mystery) {
        AppLogger.getInstance().debug("enterRoom");
        setVoiceEnabled(true);

        RoomUserInfo info = new RoomUserInfo();
        info.setUid(UserSession.getInstance().getUid() + "");
        info.setNickname(nickname);
        info.setAppface(appface);
        info.setScore(score);
        info.setSort(sort);
        info.setMystery(mystery);
        RoomManager.getInstance().setSelfInfo(info);
        syncSelfInfo();
    }

    /**
     * Unregisters the listener before leaving the chat room, so callbacks fired while exiting do
     * not reach this activity.
     */
    protected void exitRoom() {
        setVoiceEnabled(false);
        ChatRoomHandler.getInstance().exitChatRoom();
    }

    protected void setVoiceEnabled(boolean enabled) {
        // The name speaks of voice, but the call only passes the flag to
        // ChatRoomHandler.registerListener with this activity as the listener. enterRoom passes
        // true; exitRoom and finishRoom pass false.
        ChatRoomHandler.getInstance().registerListener(this, enabled);
    }

    /**
     * 进入成功
     */
    @Override
    public void onEnterSuccess(EnterChatRoomResultData result) {
        // onEnterDone is empty here, so a successful join has no effect in this class beyond the
        // handler's own work.
        onEnterDone();
    }

    /**
     * 进入失败
     */
    @Override
    public void onEnterFailed(int code) {
        // Code 13003 shows a kicked-by-admin toast, 404 shows a no-such-room error, and any other
        // code shows a generic error. Each case then runs the same per-type cleanup and reports a
        // failure trace only if the NIM client itself is not logged in.
        if (code == 13003) {
            showToast("您被管理员踢出了直播间");
        } else if (code == 404) {
            showError("聊天室不存在");
        } else {
            showError("");
        }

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
     * 网络异常
     */
    @Override
    public void onError(Throwable exception) {
        // Network errors always go to the error view through refreshUi. The failure trace is
        // reported only when the NIM client is not logged in.
        refreshUi();
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            LoginManager.getInstance().reportFailTraceDaily();
        }
    }

    /**
     * 聊天室上下线状态通知
     */
    @Override
    public void onOnlineStatusChanged(ChatRoomStatusChangeData data) {
        // Only LOGINED marks the chat as connected; every other handled status clears it. Statuses
        // not listed leave the flag unchanged.
        if (data.status == StatusCode.CONNECTING) {
            chatRoomLoggedIn = false;
        } else if (data.status == StatusCode.LOGINING) {
            chatRoomLoggedIn = false;
        } else if (data.status == StatusCode.LOGINED) {
            chatRoomLoggedIn = true;
        } else if (data.status == StatusCode.UNLOGIN) {
            chatRoomLoggedIn = false;
            // On UNLOGIN the code reads the enter error code for the current chat room id and logs
            // it. It shows the raw number as a toast for every code except 415.
            int errorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(RoomManager.getInstance().getChatRoomId());
            AppLogger.getInstance().warn("chat room enter error code:" + errorCode);
            if (errorCode != 415) {
                CommonUtils.showToast(RoomBaseActivity.this, errorCode + "");
            }
        } else if (data.status == StatusCode.NET_BROKEN) {
            chatRoomLoggedIn = false;
            CommonUtils.showToast(RoomBaseActivity.this, getString(R.string.net_broken));
        } else if (data.status == StatusCode.KICKOUT) {
            chatRoomLoggedIn = false;
            int tcpError = roomType;
        }
    }

    /**
     * 被踢通知
     */
    @Override
    public void onKickedOut(ChatRoomKickOutEvent event) {
        // A blacklisted reason shows the kicked toast. An invalid chat room shows the error only
        // in type-1 rooms. Other reasons are ignored here.
        if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            showToast("您被管理员踢出了直播间");
        } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            if (roomType == 1) {
                showError("");
            }
        }
    }

    @Override
    public void onAutoClosePhone(final Integer event) {
        onPhoneCallEvent(event);
    }

    @Override
    public void onUserInfo(final ChatRoomUserInfoResponse.ChatRoomUserInfo info) {
        // Joins are handled in a posted task. Entries with a null or empty uid, and the user's own
        // uid, are dropped before any list or count changes.
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getUid())) {
                    return;
                }

                if (info.getUid().equals(UserSession.getInstance().getUid() + "")) {
                    return;
                }

                RoomUserInfo old;
                // A join whose uid equals the room id is the anchor. In type 1 an existing entry
                // is removed and the count is adjusted, so a known anchor leaves the count
                // unchanged: 10 becomes 9 and then 10 again, while a new one makes it 11. In type
                // 2 the code sets admin and raises onMasterEnter.
                if (info.getUid().equals(RoomManager.getInstance().getRoomId())) {
                    if (roomType == 1) {
                        old = roomView.findUser(info.getUid());
                        if (old != null) {
                            roomView.removeUser(old, true);
                            onlineCount--;
                        }

                        onlineCount++;
                        roomView.setOnlineCount(onlineCount);
                    } else if (roomType == 2) {
                        roomView.setAdmin(true);
                        roomView.onMasterEnter();
                    }

                    // toRoomUserInfo is run twice here only to read the face and nickname for the
                    // master header.
                    roomView.setMasterInfo(toRoomUserInfo(info).getAppface(), toRoomUserInfo(info).getNickname());
                } else if (info.getUid().equals(UserSession.getInstance().getUid() + "")) {
                    if (RoomManager.getInstance().isAdmin(UserSession.getInstance().getUid() + "")) {
                        if (RoomManager.getInstance().getAdminState() != 1) {
                            RoomManager.getInstance().setAdminState(1);
                            roomView.setAdmin(true);
                        }
                    } else {
                        RoomManager.getInstance().setAdminState(0);
                        roomView.setAdmin(false);
                    }

                    old = roomView.findUser(info.getUid());
                    if (old != null) {
                        roomView.removeUser(old, false);
                        onlineCount--;
                    }
                    roomView.addUser(toRoomUserInfo(info), true);
                    onlineCount++;
                    roomView.setOnlineCount(onlineCount);
                } else {
                    old = roomView.findUser(info.getUid());
                    if (old != null) {
                        roomView.removeUser(old, false);
                        onlineCount--;
                    }

                    roomView.addUser(toRoomUserInfo(info), true);
                    onlineCount++;
                    roomView.setOnlineCount(onlineCount);
                }

                // Without an effect rank the enter effect gets null tips, rank 0 and background 0,
                // where loadRoomUserInfo uses empty tips for the user's own effect.
                String tips = null;
                int value = 0;
                int bgType = 0;
                if (info.getEffectRank() != null) {
                    value = info.getEffectRank().getRank();
                    tips = info.getEffectRank().getTips();
                    bgType = info.getEffectRank().getBgType();
                }

                roomView.showEnterEffect(info.getUid(), info.getSex(), info.getLevel(),
                        info.getNickname(), info.getLevelBgColor(), value, tips, bgType,
                        info.getHonor(), info.getCar(), info.getEffect(), info.getRoyal_msg());
            }
        });
    }

    /**
     * 有人离开聊天室
     */
    @Override
    public void onMemberExit(final ChatRoomMember member) {
        // The log line reads the member before the task is posted. Only the anchor leaving a
        // type-1 room lowers the count; other members' exits change neither the count nor the user
        // list.
        AppLogger.getInstance().debug("onRoomMemberExit-->nick:" + member.getNick() + ", uid:" + member.getAccount());
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(member.getAccount())) {
                    return;
                }

                if (roomType == 1 && member.getAccount().equals(RoomManager.getInstance().getRoomId())) {
                    onlineCount--;
                    roomView.setOnlineCount(onlineCount);
                }
            }
        });
    }

    /**
     * 收到弹幕消息
     */
    @Override
    public void onTextMessage(final String fromUser, final String content, final int type,
                              final String nickname, final int sex, final int level,
                              final RoomHonor honor, final int costLevel, final int rcostLevel,
                              final int mystery, final int superDanmu) {
        AppLogger.getInstance().debug("onReceiveTextMessage-->content:" + content
                + ", type:" + type + ",message.getFromAccount():" + fromUser);
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // Messages without a nickname are dropped. Type 0 becomes a normal chat line and
                // any other type becomes danmu carrying its superDanmu value. Both use the room
                // avatar rather than a sender face.
                if (TextUtils.isEmpty(nickname)) {
                    return;
                }

                if (type == 0) {
                    roomView.addChatMessage(MessageType.Normal, fromUser, nickname,
                            RoomManager.getInstance().getRoomAvatar(), level, costLevel, rcostLevel, sex,
                            content, honor, mystery, 0);
                } else {
                    roomView.addChatMessage(MessageType.Danmu, fromUser, nickname,
                            RoomManager.getInstance().getRoomAvatar(), level, costLevel, rcostLevel, sex,
                            content, honor, mystery, superDanmu);
                }
            }
        });
    }

    /**
     * 收到纯文本系统消息
     */
    @Override
    public void onPlainMessage(final String fromUser, final String text) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // Plain system text is shown only in type-1 rooms; type-2 rooms ignore it.
                if (roomType == 1) {
                    roomView.addSystemMessage(MessageType.Master, fromUser, getString(R.string.room_system_title), text);
                }
            }
        });
    }

    @Override
    public void appendRichMessage(final String roomid, final String giftId, final List<RichMessage> richMessage) {

    }

    @Override
    public void onMasterMessage(final String uid, final String msg) {
        Log.e("RoomBaseActivity", "onReceiveMasterInCome");
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // In type 1 the anchor text becomes a system line and the player surface is reset.
                // playerFragment is used without a null check, so it must be set in type-1 rooms.
                if (roomType == 1) {
                    roomView.addSystemMessage(MessageType.Master, uid, getString(R.string.room_system_title), msg);
                    playerFragment.resetSurface();
                }
            }
        });
    }

    /**
     * 收到富文本消息
     */
    @Override
    public void onRichMessage(final int ctype, final String roomid, final List<RichMessage> messages,
                              final String appface, final String giftid, final String uid) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // ctype 1 adds a rich gift line but skips the user's own messages; onGiftSent adds
                // the user's own rich text from the HTTP reply instead. ctype 2 is a rich notice.
                // ctype 3 and 4 are marquees with different backgrounds. The owner id is passed
                // only in type 1. Other ctypes are ignored.
                if (messages == null) {
                    return;
                }

                if (ctype == 1) {
                    String owner = roomType == 1 ? roomid : null;
                    if (uid != null && uid.equals(UserSession.getInstance().getUid() + "")) {
                        return;
                    }

                    roomView.addRichMessage(owner, giftid, messages);
                } else if (ctype == 2) {
                    roomView.addRichNotice(2, messages, appface, giftid, uid);
                } else if (ctype == 3) {
                    // The ctype-3 marquee is hidden for the user's own messages only when the view
                    // asks for that through shouldHideOwnMarquee; ctype 4 always shows.
                    if (roomView.shouldHideOwnMarquee() && uid != null && uid.equals(UserSession.getInstance().getUid() + "")) {
                        return;
                    }

                    String owner = roomType == 1 ? roomid : null;
                    roomView.showMarquee(R.drawable.room_marquee_zi_bg, owner, messages);
                } else if (ctype == 4) {
                    String owner = roomType == 1 ? roomid : null;
                    roomView.showMarquee(R.drawable.room_marquee_fen_bg, owner, messages);
                }
            }
        });
    }

    /**
     * 收到礼物
     */
    @Override
    public void onGiftReceived(String fromAccount, String uid, String userName, String appFace, int giftId,
                               int giftNum, int combo, long historyBeanNum, int multiple, int winCoin,
                               String giftName, int sex, int level, int show, int score, RoomBox box,
                               RoomHonor honor, int costLevel, int rcostLevel, final int rocketExpire,
                               int mystery, int sort, int superGift, String svgaUrl) {
        System.currentTimeMillis();
        // Unlike most callbacks, the gift handling below runs on the calling thread; only the
        // rocket update is posted.
        roomView.setHistoryBeanNum(historyBeanNum);

        // The sender is looked up by fromAccount. If found, the entry is removed and added again
        // with the new score and sort so the ranking reflects the gift. Otherwise a new entry is
        // built, keyed by uid.
        RoomUserInfo target = roomView.findUser(fromAccount);
        if (target != null) {
            roomView.removeUser(target, false);
            target.setScore(score);
            target.setSort(sort);
            roomView.addUser(target, true);
        } else {
            target = new RoomUserInfo();
            target.setNickname(userName);
            target.setUid(uid);
            target.setScore(score);
            target.setSort(sort);
            target.setAppface(appFace);
            roomView.addUser(target, true);
        }

        // The message text is the gift name followed by the count, for example "Rose" and 3 give
        // "Rose3".
        roomView.addGiftMessage(MessageType.Gift, uid, userName, appFace, level, costLevel, rcostLevel, sex, giftName + "" + giftNum,
                giftId, giftNum, combo, giftName, winCoin, show, honor, mystery, superGift, svgaUrl);
        // A treasure box is added only when it has a positive box time and a non-empty hash sign;
        // incomplete boxes are ignored.
        if (box != null && box.getBoxTime() > 0 && !TextUtils.isEmpty(box.getHashSign())) {
            AppLogger.getInstance().warn("onReceiveGiftMessage:addRoomBox");
            roomView.addRoomBox(box);
        }

        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                if (rocketExpire > 0) {
                    roomView.updateRocket(rocketExpire);
                }
            }
        });
    }

    @Override
    public void onRoomRefreshed() {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // A room refresh resets the rocket countdown by passing 0.
                roomView.updateRocket(0);
            }
        });
    }

    /**
     * 收到管理员列表
     */
    @Override
    public void onAdminList(final List<String> admins) {
        // The admin list is always stored. In type 1 the stored admin state turns the list into
        // change events: state 0 and now listed sets 1 and toasts once, state 1 and no longer
        // listed toasts removal, and an unchanged role shows no toast.
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                RoomManager.getInstance().setAdmins(admins);
                if (roomType == 1) {
                    if (RoomManager.getInstance().isAdmin(UserSession.getInstance().getUid() + "")) {
                        if (RoomManager.getInstance().getAdminState() != 1) {
                            RoomManager.getInstance().setAdminState(1);
                            roomView.setAdmin(true);
                            CommonUtils.showToast(RoomBaseActivity.this, "你已被设为管理员");
                        }
                    } else {
                        if (RoomManager.getInstance().getAdminState() == 1) {
                            CommonUtils.showToast(RoomBaseActivity.this, "你已被解除管理员");
                        }
                        RoomManager.getInstance().setAdminState(0);
                        roomView.setAdmin(false);
                    }
                }
            }
        });
    }

    @Override
    public void onAnnouncement(final String content) {

    }

    /**
     * 系统消息
     */
    @Override
    public void onMessageReceived(final String message) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                roomView.addSystemMessage(MessageType.System, "", getString(R.string.room_system_title), message);
            }
        });
    }

    @Override
    public void onUserInfoUpdated(final String uid, final String nickname, final int sex,
                                  final int level,
                                  final RoomHonor honor, final int costLevel, final int rcostLevel, final int mystery) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // A follow is shown as a Follow chat line with no avatar and no text.
                roomView.addChatMessage(MessageType.Follow, uid, nickname, "", level, costLevel, rcostLevel, sex, "", honor, mystery, 0);
            }
        });
    }

    @Override
    public void onAdminAdded(ChatRoomMember member) {

    }

    /**
     * 黑名单通知
     */
    @Override
    public void onBlackListAdded(ChatRoomMember member) {
        AppLogger.getInstance().debug("onReceiveBlackListAdd-->nick:" + member.getNick() + ", uid:" + member.getAccount());
    }

    @Override
    public void onAdminRemoved(ChatRoomMember member) {

    }

    @Override
    public void onBlackListRemoved(ChatRoomMember member) {

    }

    @Override
    public void onThumbsUpMessage(final String uid, final String nickname,
                               final int realLike,
                               final int sex, final int level,
                               final RoomHonor honor, final int costLevel, final int rcostLevel, final int mystery) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // A chat line appears only for real likes (realLike 1), but the like animation
                // plays for every thumbs-up message.
                if (realLike == 1) {
                    roomView.addChatMessage(MessageType.Thumbsup, uid, nickname, "", level, costLevel, rcostLevel,
                            sex, "", honor, mystery, 0);
                }
                roomView.playLikeAnimation();
            }
        });
    }

    @Override
    public void onNoticeReceived(final String notice) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                showPrompt(notice);
            }
        });
    }

    /**
     * 在线用户列表
     */
    @Override
    public void onOnlineList(final RoomOnlineListResponse.RoomOnlineInfo info) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                // Null info or a null top list are ignored. Otherwise the count is replaced by the
                // server total.
                if (info == null || info.getTops() == null) {
                    return;
                }
                onlineCount = info.getOnline();
                roomView.setOnlineCount(onlineCount);

                // Outside type 2, if the server's entry for the user shows a lower score than the
                // local self entry, the local entry replaces it. The loop breaks right after
                // changing the list, so the for-each iterator is never advanced over the changed
                // list.
                if (roomType != 2) {
                    RoomUserInfo old = RoomManager.getInstance().getSelfInfo();
                    if (old != null) {
                        for (RoomUserInfo item : info.getTops()) {
                            if (item.getUid().equals(old.getUid())) {
                                if (old.getScore() > item.getScore()) {
                                    info.getTops().remove(item);
                                    info.getTops().add(old);
                                }
                                break;
                            }
                        }
                    }
                }
                // The second argument is false here and true in loadOnlineList, which separates
                // chat-pushed lists from HTTP-loaded ones for the view.
                roomView.setTopUsers(info.getTops(), false);
            }
        });
    }

    @Override
    public void onDataListReceived(final List<String> idList) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                roomView.updateDataList(idList);
            }
        });
    }

    @Override
    public void onRoomShared(final String uid, final String nickname) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                roomView.addChatMessage(MessageType.Share, uid, nickname, null, 0, 0, 0, 0, null, null, 0, 0);
            }
        });
    }

    /**
     * 升级提示
     */
    @Override
    public void onLevelUpTips(final RoomLevelUpTips levelUpTips) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                roomView.showLevelUpTips(levelUpTips);
            }
        });
    }

    @Override
    public void onWheelSurfBao(ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao) {

    }

    /**
     * 红包
     */
    @Override
    public void onRedBag(final RedBagMsg redBagMsg) {

    }

    /**
     * 本周top1
     */
    @Override
    public void onWeekStar(final WeekStar weekStar) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                roomView.showWeekStar(weekStar);
            }
        });
    }

    /**
     * 活动通知
     */
    @Override
    public void onActivityEvent(final Event event) {
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                roomView.showEvent(event);
            }
        });
    }

    public void onActionEvent() {

    }

    @Override
    public void onLianMaiList(final LianMaiListResponse.LianMaiListData data) {
        // The pushed data is not read; the view is told to reload its link-mic list.
        runOnChatThread(new Runnable() {
            @Override
            public void run() {
                refreshLianMaiList();
            }
        });
    }

    @Override
    public void onNotifyMessage(final String data) {
        // Not posted through the handler, so it runs on the caller's thread, and it is one of the
        // few places that checks roomView for null.
        if (roomView != null) {
            roomView.addSystemMessage(MessageType.WheelSurfAward, "", "", data);
        }
    }

    @Override
    public void onSimpleEvent() {

    }

    @Override
    public void showBeautyPanel(boolean isLive, View view) {

    }

    @Override
    public void setLoading(boolean enabled) {

    }

    /*
     * ******************************** RoomView ********************************
     */


    @Override
    public void updateNetWarning(int mode) {
        // Has no effect until showMainDialog has created the fragment.
        if (mainDialogFragment != null) {
            mainDialogFragment.updateNetWarning(mode);
        }
    }

    @Override
    public void onScoreNotEnough() {
        if (balanceDialog == null) {
            balanceDialog = new NotEnoughScoreDialog(this);
            balanceDialog.setCancelable(true);
            balanceDialog.setCanceledOnTouchOutside(true);
        }
        if (!balanceDialog.isShowing()) {
            balanceDialog.show();
        }
    }

    @Override
    public int getRoomType() {
        return roomType;
    }

    public void refreshLianMaiList() {
        if (roomView != null) {
            roomView.refreshLianMaiList();
        }
    }

    /**
     * The user's own barrage is added locally from the HTTP reply under the session uid, and the
     * returned coin balance is stored.
     */
    public void onBarrageSent(String message, ChatRoomSendBarrageResponse.ChatRoomSendBarrageData info) {
        roomView.addChatMessage(MessageType.Normal, UserSession.getInstance().getUid() + "", info.getNickname(), info.getAppface(),
                info.getLevel(), info.getCostlevel(), info.getRcostlevel(), info.getSex(), message, info.getHonor(), info.getMystery(), 0);
        RoomManager.getInstance().setCoin(info.getCoin());
    }


    /**
     * Same as onBarrageSent but adds a danmu line, carrying the reply's super_dan value.
     */
    public void onDanmuSent(String message, ChatRoomSendBarrageResponse.ChatRoomSendBarrageData info) {
        RoomManager.getInstance().setCoin(info.getCoin());
        roomView.addChatMessage(MessageType.Danmu, UserSession.getInstance().getUid() + "",
                info.getNickname(), info.getAppface(),
                info.getLevel(), info.getCostlevel(), info.getRcostlevel(), info.getSex(), message, info.getHonor(), info.getMystery(), info.getSuper_dan());
    }

    /**
     * Applies a successful own-gift reply in order: balances and self score in RoomManager, the
     * history count, an optional win-coin display, the gift line, the re-ranked list entry,
     * optional rich text and treasure box, and finally the balance display with the bag counts.
     */
    public void onGiftSent(ChatRoomSendGiftResponse.ChatRoomSendGiftData info, int giftId, int giftNum, boolean showInBag) {
        RoomManager.getInstance().setCoin(info.getCoin());
        RoomManager.getInstance().setGold(info.getGold());
        if (RoomManager.getInstance().getSelfInfo() != null) {
            RoomManager.getInstance().getSelfInfo().setScore(info.getScore());
            RoomManager.getInstance().getSelfInfo().setSort(info.getSort());
        }
        roomView.setHistoryBeanNum(info.getHistoryBeanNum());
        if (info.getWinCoin() > 0) {
            roomView.showWinCoin(info.getGiftName(), giftNum, info.getWinCoin());
        }
        roomView.addGiftMessage(MessageType.Gift, UserSession.getInstance().getUid() + "", info.getNickname(),
                info.getAppface(), info.getLevel(), info.getCostlevel(), info.getRcostlevel(), info.getSex(), info.getGiftName() + "" + giftNum,
                giftId, giftNum, info.getRepeatNum(), info.getGiftName(), info.getWinCoin(), info.getShow(), info.getHonor(), info.getMystery(), info.getSupergift(), info.getSvgaurl());

        // As in onGiftReceived, the entry is removed and added again to re-rank it. If the user is
        // not listed, a new entry uses the session login key as the nickname.
        RoomUserInfo target = roomView.findUser(UserSession.getInstance().getUid() + "");
        if (target != null) {
            roomView.removeUser(target, false);
            target.setScore(info.getScore());
            target.setSort(info.getSort());
            roomView.addUser(target, true);
        } else {
            target = new RoomUserInfo();
            target.setNickname(UserSession.getInstance().getLoginKey());
            target.setUid(UserSession.getInstance().getUid() + "");
            target.setScore(info.getScore());
            target.setSort(info.getSort());
            target.setAppface(UserSession.getInstance().getAppface());
            roomView.addUser(target, true);
        }

        if (info.getRichText() != null) {
            roomView.addRichMessage(RoomManager.getInstance().getRoomId(), giftId + "", info.getRichText());
        }
        if (info.getTreasure() != null && info.getTreasure().getBoxTime() > 0 && !TextUtils.isEmpty(info.getTreasure().getHashSign())) {
            roomView.addRoomBox(info.getTreasure());
        }
        if (roomView != null) {
            roomView.updateBalance(info.getCoin(), info.getGold(), info.get_num(), info.getId(), showInBag);
        }
    }

    public void onLikeSent(ChatRoomSendLikeResponse.ChatRoomSendLikeData pojo) {
        // realLike 1 adds a thumbs-up line. realLike 0 clears liked, so later thumbs-ups in this
        // activity go out as custom chat messages instead of HTTP requests.
        if (pojo.getRealLike() == 1) {
            roomView.addChatMessage(MessageType.Thumbsup, UserSession.getInstance().getUid() + "", pojo.getNickname(), pojo.getAppface(),
                    pojo.getLevel(), pojo.getCostlevel(), pojo.getRcostlevel(), pojo.getSex(), "", pojo.getHonor(), pojo.getMystery(), 0);
        } else if (pojo.getRealLike() == 0) {
            liked = false;
        }
    }

    /**
     * On success the count and top list come from the server and syncSelfInfo makes sure the
     * user's own entry appears. A failure is ignored and leaves the current list as it is.
     */
    private void loadOnlineList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/room/onlinelist"), new RequestParams(params),
                new JsonResponseHandler(RoomOnlineListResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            RoomOnlineListResponse data = (RoomOnlineListResponse) response;
                            if (data.getData() != null) {
                                onlineCount = data.getData().getOnline();
                                roomView.setOnlineCount(onlineCount);
                                roomView.setTopUsers(data.getData().getTops(), true);
                                syncSelfInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    @Override
    public void finishRoom() {
        // Unregisters the chat listener before finishing so no callbacks reach the closing
        // activity.
        setVoiceEnabled(false);
        finish();
    }

    @Override
    public void setRoomListener(RoomListener listener) {
        // Type-1 rooms fill the master header from RoomManager right away. initRoomView runs last,
        // once the listener is assigned.
        roomView = listener;
        if (roomType == 1) {
            roomView.setMasterInfo(RoomManager.getInstance().getRoomAvatar(),
                    RoomManager.getInstance().getRoomTitle());
        }
        initRoomView();
    }

    @Override
    public void showAnnouncement(String content) {
        final String message = content;
        // Posted so it runs after current work and is skipped once destroyed. Each call replaces
        // any showing announcement with a new dialog that cannot be cancelled. Any exception from
        // show is logged instead of thrown.
        runOnChatThread(new Runnable() {
            public void run() {
                if (!destroyed) {
                    if (kickDialog != null && kickDialog.isShowing()) {
                        kickDialog.dismiss();
                    }
                    kickDialog = null;
                    kickDialog = new CommonDialog(RoomBaseActivity.this);
                    kickDialog.setCancelable(false);
                    kickDialog.setCanceledOnTouchOutside(false);
                    kickDialog.addText(message);
                    kickDialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            kickDialog.dismiss();
                            // Confirming the dialog also calls showPrompt with null.
                            showPrompt(null);
                        }
                    });
                    try {
                        kickDialog.show();
                    } catch (Exception e) {
                        AppLogger.getInstance().error(e);
                    }
                }
            }
        });
    }

    @Override
    public void showManageDialog(boolean canManage, boolean isManager, boolean isGagged, String targetUid, int mystery) {
        // The management dialog is anchored to the bottom of the screen and can be dismissed by
        // back or by an outside tap.
        ManageListDialog dialog = new ManageListDialog(RoomBaseActivity.this, RoomManager.getInstance().getChatRoomId(), canManage,
                isManager, isGagged, targetUid, mystery);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onAnchorFollowed() {
        roomView.setFollow(1);
    }

    @Override
    public void sendChatMessage(int type, String text) {
        sendChatMsg(type, text);
    }

    @Override
    public boolean isChatConnected() {
        // Counts as connected either after LOGINED or while ChatRoomHandler reports polling.
        return chatRoomLoggedIn || ChatRoomHandler.getInstance().isPolling();
    }

    @Override
    public void switchCamera() {
        startLiveFragment.switchCamera();
    }

    @Override
    public void toggleEarsBack() {
        startLiveFragment.toggleEarsBack();
    }

    @Override
    public boolean isEarsBack() {
        // Unlike switchCamera and toggleEarsBack, this returns false when no live fragment exists.
        if (startLiveFragment == null) {
            return false;
        }
        return startLiveFragment.isEarsBack();
    }

    @Override
    public void sendGift(int giftId, long cost, int giftNum, String giftName, boolean showInBag) {
        // The gift target is the room id, and the cost argument is not forwarded.
        sendGiftTcp(RoomManager.getInstance().getRoomId(), giftId, giftNum,
                giftName, showInBag);
    }

    @Override
    public void sendThumbsUp() {
        // Thumbs-up is sent only in type-1 rooms; other types ignore it.
        if (roomType == 1) {
            sendThumbsUp(RoomManager.getInstance().getRoomId());
        }
    }

    @Override
    public void refreshUi() {
        showRoomError();
    }

    @Override
    public void showShareInfo(int type, RoomShareResponse.RoomShare share) {
        // The helper and its callback are created once; a finished share goes to onShareCancel.
        if (shareHelper == null) {
            shareHelper = new ShareHandler(this);
            shareHelper.setCallback(new ShareHandler.ShareCallback() {
                @Override
                public void onShareFinished() {
                    onShareCancel();
                }
            });
        }
        fetchShareAndShow(type, share);
    }

    @Override
    public void closeRoom() {
        // Finishes the room first, then puts a floating player view over other apps through the
        // application-context window manager.
        finishRoom();
        WindowManager manager = getWindowManager(getApplicationContext());
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        KSYFloatingWindowView ksyFloatingWindowView = new KSYFloatingWindowView(getApplicationContext());

        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        // The window type depends on the API level: application overlay from 26, TYPE_PHONE on 25,
        // and system alert below that.
        if (Build.VERSION.SDK_INT >= 26) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == 25) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        wmParams.format = PixelFormat.RGBA_8888;

        // Not focusable and not touch-modal, so touches outside the small window pass through to
        // whatever is underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The x position is set to the full screen width and y to 0, anchoring the window from the
        // top left.
        wmParams.x = screenWidth;
        wmParams.y = 0;

        ksyFloatingWindowView.setLayoutParams(wmParams);
        // The view is stored in RoomManager only if adding it succeeds; a failure is only logged.
        try {
            manager.addView(ksyFloatingWindowView, wmParams);
            RoomManager.getInstance().setFloatingView(ksyFloatingWindowView);
        } catch (Exception e) {
            AppLogger.getInstance().error(e);
        }
    }

    @Override
    public void mentionUser(String nickname) {
        if (roomView != null) {
            roomView.showNotice(nickname);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showRoomMenu() {
        if (roomView != null) {
            roomView.showMenu();
        }
    }

    private WindowManager getWindowManager(Context context) {
        // Fetched once from the given context and cached for later calls.
        if (windowManager == null) {
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    private void fetchShareAndShow(final int type, RoomShareResponse.RoomShare share) {
        // A share object from the caller replaces the cache. With no cache, a loading dialog is
        // shown and the share config is requested. A missing reply, missing config, non-1 result
        // or network failure each end in onShareCancel, and a network failure also shows a toast.
        if (share != null) {
            roomShare = share;
        }

        if (roomShare == null) {
            final LoadingDialog loading = LoadingDialogHelper.show(RoomBaseActivity.this, "",
                    true);
            HashMap<String, String> params = CommonUtils.getCommonParams();
            params.put("roomid", RoomManager.getInstance().getRoomId());
            ApiClient.postWithDialog(loading, ServerConfig.getApiUrl("/live/share/get"), new RequestParams(params),
                    new JsonResponseHandler(RoomShareResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            loading.dismiss();
                            if (response.getResult() == 1) {
                                RoomShareResponse data = (RoomShareResponse) response;
                                if (data.getData() == null || data.getData().getShareCfg() == null) {
                                    onShareCancel();
                                } else {
                                    roomShare = data.getData();
                                    shareToPlatform(type);
                                }
                            } else {
                                onShareCancel();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            loading.dismiss();
                            onShareCancel();
                            CommonUtils.showToast(
                                    RoomBaseActivity.this,
                                    getString(R.string.fail_to_net));
                        }
                    });
        } else {
            shareToPlatform(type);
        }
    }

    private void shareToPlatform(int type) {
        // Shares only from the cached config; with none it cancels. The share origin is set to
        // Room before the bean is handed to the share helper.
        if (roomShare == null) {
            onShareCancel();
            return;
        }

        ShareState.setOrigin(ShareState.ShareOrigin.Room);
        ShareBean shareBean = new ShareBean();
        shareBean.setTargetUrl(roomShare.getShareUrl());
        shareBean.setImageIconURL(roomShare.getShareCfg().getIcon());
        shareBean.setShareContent(roomShare.getShareCfg().getContent());
        shareBean.setShareTitle(roomShare.getShareCfg().getTitle());
        shareBean.setImg(roomShare.getShareCfg().getImg());
        shareHelper.share(shareBean, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to Tencent with the share helper as listener. For request code
        // 10100 with one of the listed result codes, the data is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareHelper);

        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, shareHelper);
            }
        }
    }


    /*
     * ******************************** Private Helpers ********************************
     */

    private RoomUserInfo toRoomUserInfo(ChatRoomUserInfoResponse.ChatRoomUserInfo source) {
        // Copies only uid, face, nickname, score, sort and mystery; the other fields of the source
        // are not carried over.
        RoomUserInfo info = new RoomUserInfo();
        info.setUid(source.getUid());
        String appface = source.getAppface();
        String nickname = source.getNickname();
        int score = source.getScore();
        int sort = source.getSort();
        int mystery = source.getMystery();
        info.setAppface(appface);
        info.setNickname(nickname);
        info.setScore(score);
        info.setSort(sort);
        info.setMystery(mystery);
        return info;
    }

    private void showTipsDialog(String url, String title, String content) {
        // Reuses one dialog, closes it if it is showing, rebinds the new url, title and content,
        // and shows it again.
        if (infoDialog == null) {
            infoDialog = new WeekTop1Dialog(this);
        }
        if (infoDialog.isShowing()) {
            infoDialog.dismiss();
        }

        infoDialog.bindData(url, title, content);
        infoDialog.show();
    }

    private void observeChatMessages(boolean register) {
        // The same observer is registered with true and removed with false, so the calls in
        // onCreate and onDestroy must pair up.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    private void syncSelfInfo() {
        // Type 2 removes the user's own entry from the list and lowers the count. Other types add
        // the user's entry when it is missing, and remove the listed entry when the local score is
        // higher; for example, a local score of 500 against a listed 300 removes the listed entry.
        RoomUserInfo self = RoomManager.getInstance().getSelfInfo();
        if (roomType == 2) {
            RoomUserInfo remote = roomView.findUser(self.getUid());
            if (remote != null) {
                roomView.removeUser(remote, false);
                onlineCount--;
                roomView.setOnlineCount(onlineCount);
            }
        } else if (self != null) {
            RoomUserInfo remote = roomView.findUser(self.getUid());
            if (remote != null) {
                if (self.getScore() > remote.getScore()) {
                    roomView.removeUser(remote, false);
                }
            } else {
                roomView.addUser(self, true);
            }
        }
    }

    private void onTipsMessage(RoomMessage message) {
        // Nothing is shown while stopped. Type 208 shows only when the session sex is 1. Type 209
        // shows only when the sex is 2 and a function is present. Both reuse one dialog and call
        // show only if it is not already showing.
        if (stopped) {
            return;
        }
        if(message.getTipsType() == 208) {
            if(UserSession.getInstance().getSex() != 1){
                return;
            }
            if (tipsDialog == null) {
                tipsDialog = new UserUpgradeDialog(RoomBaseActivity.this);
                tipsDialog.setCancelable(true);
                tipsDialog.setCanceledOnTouchOutside(true);
            }
            tipsDialog.showBoyUpgrade(message.getLevel(), message.getMask(), message.getSucc(), message.getUrl());
            if(!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
        }
        else if(message.getTipsType() == 209){
            if(UserSession.getInstance().getSex() != 2){
                return;
            }
            if(message.getFunction() == null){
                return;
            }
            if (tipsDialog == null) {
                tipsDialog = new UserUpgradeDialog(RoomBaseActivity.this);
                tipsDialog.setCancelable(true);
                tipsDialog.setCanceledOnTouchOutside(true);
            }
            tipsDialog.showGirlUpgrade(message.getLevel(), message.getFunction(), message.getUrl());
            if(!tipsDialog.isShowing()) {
                tipsDialog.show();
            }
        }
    }

    private void sendThumbsUp(final String roomId) {
        AppLogger.getInstance().debug("thumbsupTcp");
        // Runs on the UI thread and only in type 1. When liked is true the like goes through HTTP.
        // Otherwise a custom chat message is sent whose attachment serializes to an empty string,
        // with a remote extension of type 1 and realLike 0.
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
                        ChatRoomMessage acc = ChatRoomMessageBuilder.createChatRoomCustomMessage(RoomManager.getInstance().getChatRoomId(),
                                attachment);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", 1);
                        map.put("realLike", 0);
                        acc.setRemoteExtension(map);
                        NIMClient.getService(ChatRoomService.class).sendMessage(acc, true);
                    }
                }
            }
        });
    }


    private void sendChatMsg(int type, String content) {
        AppLogger.getInstance().info("chatMsgTcp");
        // Type 0 sends a barrage and type 1 a danmu, both to the chat room id; other types are
        // ignored.
        if (type == 0) {
            sendBarrage(RoomManager.getInstance().getChatRoomId(), content);
        } else if (type == 1) {
            sendDanmu(RoomManager.getInstance().getChatRoomId(), content);
        }
    }

    private void sendGiftTcp(String targetUid, int giftId, int giftNum, String giftName, boolean showInBag) {
        AppLogger.getInstance().debug("giftTcp");
        // Despite the name, this only delegates to the HTTP sendGift with the current chat room
        // id.
        sendGift(RoomManager.getInstance().getChatRoomId(), targetUid, giftId, giftNum, giftName, showInBag);
    }

    private String buildMsgId() {
        // Evaluated left to right. If getUid returns a number, it is added arithmetically to the
        // millisecond time before conversion: uid 42 at time 1000 gives "1042".
        return UserSession.getInstance().getUid() + System.currentTimeMillis() + "";
    }

    private void openRecharge() {
        Intent intent = new Intent(this, RechargeDialogActivity.class);
        startActivity(intent);
    }

    private void sendLinkMicReply(boolean accept, String uid){
        // Chooses the agree or deny endpoint. Only a successful accept joins the conference, and
        // only if a live fragment exists. A non-1 result shows the server message, and a network
        // failure shows a generic toast.
        final String url = ServerConfig.getApiUrl(accept ? "/live/linkmic/agree" :
                "/live/linkmic/deny");
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", uid);
        ApiClient.post(url, new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            if (accept && startLiveFragment != null) {
                                startLiveFragment.joinConference();
                            }
                        } else {
                            CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(RoomBaseActivity.this, getString(R.string.fail_to_net));
                    }
                });
    }

    /*
     * ******************************** Chat API ********************************
     */

    public void sendBarrage(String chatRoomId, String msg) {
        final String message = msg;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("chatRoomid", chatRoomId);
        params.put("msg", msg);
        params.put("msgId", buildMsgId());
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/chat/sendMsg"),
                new RequestParams(params),
                new JsonResponseHandler(ChatRoomSendBarrageResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ChatRoomSendBarrageResponse data = (ChatRoomSendBarrageResponse) response;

                            if (data.getData() != null) {
                                onBarrageSent(message, data.getData());
                            }
                        } else if (response.getResult() == -5) {
                            openRecharge();
                        } else {
                            if (!TextUtils.isEmpty(response.getMsg())) {
                                CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    /**
     * Unlike sendBarrage, any non-1 result shows the server message, with no recharge path and no
     * empty check.
     */
    public void sendDanmu(String chatRoomId, String msg) {
        final String message = msg;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("chatRoomid", chatRoomId);
        params.put("msg", msg);
        params.put("msgId", buildMsgId());
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/gift/sendBarrage"),
                new RequestParams(params),
                new JsonResponseHandler(ChatRoomSendBarrageResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ChatRoomSendBarrageResponse data = (ChatRoomSendBarrageResponse) response;
                            if (data.getData() != null) {
                                onDanmuSent(message, data.getData());
                            }
                        } else {
                            CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

    /**
     * The "from" parameter is added only for gifts sent from the bag. Result 1 applies the reply
     * through onGiftSent and then updates the rocket countdown; -5 opens recharge, -55 shows the
     * not-enough-score dialog, -21 shows a dialog that cannot be cancelled, and other results show
     * a toast.
     */
    public void sendGift(String chatRoomId, String targetUid, final int giftId, final int giftNum, String giftName,
                         final boolean showInBag) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("tuid", targetUid);
        params.put("chatRoomid", chatRoomId);
        params.put("giftId", giftId + "");
        params.put("giftNum", giftNum + "");
        params.put("msgId", buildMsgId());
        if (showInBag) {
            params.put("from", "");
        }
        ApiClient.post(ServerConfig.getApiUrl("/live/gift/sendGift"),
                new RequestParams(params),
                new JsonResponseHandler(ChatRoomSendGiftResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ChatRoomSendGiftResponse data = (ChatRoomSendGiftResponse) response;
                            if (data.getData() != null) {
                                onGiftSent(data.getData(), data.getData().getGiftId(), giftNum, showInBag);
                                if(data.getData().getRocketExpire() > 0){//火箭倒计时
                                    roomView.updateRocket(data.getData().getRocketExpire());
                                }
                            }
                        } else if (response.getResult() == -5) {
                            openRecharge();
                        } else if (response.getResult() == -55) {
                            onScoreNotEnough();
                        } else if (response.getResult() == -21) {
                            // The old dialog is dismissed and replaced. Its negative button closes
                            // it and opens the royal event page in the banner web view.
                            if (giftErrorDialog != null) {
                                if (giftErrorDialog.isShowing()) {
                                    giftErrorDialog.dismiss();
                                }
                            }
                            giftErrorDialog = null;
                            giftErrorDialog = new CommonDialog(RoomBaseActivity.this);
                            giftErrorDialog.setCancelable(false);
                            giftErrorDialog.setCanceledOnTouchOutside(false);
                            giftErrorDialog.addText(response.getMsg());
                            giftErrorDialog.setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    giftErrorDialog.dismiss();
                                }
                            });
                            giftErrorDialog.setNegativeButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    giftErrorDialog.dismiss();
                                    Intent intent = new Intent(RoomBaseActivity.this, BannerWebViewActivity.class);
                                    intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                                    intent.putExtra("title", "");
                                    startActivity(intent);
                                }
                            });
                            giftErrorDialog.show();
                        } else {
                            CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    /**
     * On success the reply goes to onLikeSent, which may clear liked. A non-1 result shows the
     * server message, and failures are silent.
     */
    public void sendLike(final String roomId, String chatRoomId) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", roomId);
        params.put("chatRoomid", chatRoomId);
        params.put("msgId", buildMsgId());
        ApiClient.post(ServerConfig.getApiUrl("/live/gift/sendLike"),
                new RequestParams(params),
                new JsonResponseHandler(ChatRoomSendLikeResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ChatRoomSendLikeResponse data = (ChatRoomSendLikeResponse) response;
                            if (data.getData() != null) {
                                onLikeSent(data.getData());
                            }
                        } else {
                            CommonUtils.showToast(RoomBaseActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    @Override
    public void showDialog(boolean cancelable, String content, String positiveBtn,
                           final View.OnClickListener positiveListener, String negativeBtn, final View.OnClickListener negativeListener) {
        // Each button dismisses the dialog before calling the caller's listener. Both listeners
        // are called unconditionally, so callers must pass non-null ones.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.addText(content);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setPositiveButton(positiveBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                positiveListener.onClick(v);
            }
        });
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
     * Not a separate thread: tasks are posted to this activity's handler and run in order on its
     * looper. After onDestroy the handler is null and tasks are silently dropped.
     */
    protected void runOnChatThread(Runnable delayTask) {
        if (handler == null) {
            return;
        }

        handler.post(delayTask);
    }

    /**
     * Empty hook reached only from onEnterSuccess.
     */
    private void onEnterDone() {

    }
}
