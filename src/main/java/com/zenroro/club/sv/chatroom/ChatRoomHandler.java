package com.zenroro.club.sv.chatroom;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomAdmins;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.LianMaiListResponse;
import com.zenroro.club.sv.bean.http.RoomGetMsgResponse;
import com.zenroro.club.sv.bean.http.RoomOnlineListResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.phone.PhoneStateManager;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatRoomHandler {
    private MsgDispatchThread dispatcher;
    private MsgPollThread poller;
    private long lastMsgId;
    private ChatRoomListener listener;
    private Context context;
    private boolean polling;
    private Handler handler;
    private int pollIntervalSec;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            fetchRoomMessages();
        }
    };

    private AbortableFuture<EnterChatRoomResultData> enterFuture;

    static class SingletonHolder {
        static final ChatRoomHandler instance = new ChatRoomHandler();
    }

    public static ChatRoomHandler getInstance() {
        return SingletonHolder.instance;
    }

    public void enterRoom(int sex, int level, String appface, String nickname, int score, String levelBgColor,
                          ChatRoomUserInfoResponse.EffectRank effectRank, RoomHonor honor, int car,
                          int effect, String royal_msg, int sort, int super_dan) {
        stopPolling();
        if (enterFuture != null) {
            enterFuture.abort();
            enterFuture = null;
        }
        EnterChatRoomData data = new EnterChatRoomData(RoomManager.getInstance().getRoomId());
        Map<String, Object> extension = new HashMap<>();
        extension.put("sex", sex + "");
        extension.put("level", level + "");
        extension.put("robot", "0");
        extension.put("nickname", nickname);
        extension.put("appface", appface);
        extension.put("score", score + "");
        extension.put("levelBgColor", levelBgColor);
        if (effectRank != null) {
            extension.put("in_rank", effectRank.getRank());
            extension.put("in_tips", effectRank.getTips());
            extension.put("in_bg_type", effectRank.getBgType());
        }
        if (honor != null && honor.getRoom() != null) {
            extension.put("honor", new Gson().toJson(honor.getRoom()));
        }
        if (honor != null) {
            extension.put("honor_new", new Gson().toJson(honor));
        }
        extension.put("car", car + "");
        extension.put("effect", effect + "");
        extension.put("royal_msg", royal_msg);
        extension.put("sort", sort + "");
        data.setNotifyExtension(extension);
        data.setNick(nickname);
        data.setAvatar(UserSession.getInstance().getAvatar());
        enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterFuture.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                AppLogger.getInstance().debug("enterChatRoom---success");
                enterFuture = null;
                if (listener != null) {
                    listener.onEnterSuccess(result);
                }
            }

            @Override
            public void onFailed(int code) {
                AppLogger.getInstance().error("enterChatRoom---enter chat room failed, callback code=" + code);
                enterFuture = null;
                if (listener != null) {
                    listener.onEnterFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                AppLogger.getInstance().error("enter chat room exception, e=" + exception.getMessage());
                enterFuture = null;
                if (listener != null) {
                    listener.onError(exception);
                }
            }
        });
    }

    public void release() {
        try {
            stop();
        } catch (Exception e) {
        }
        RoomManager.getInstance().close();
    }

    /** True while the chat room is being entered. */
    public boolean isEntering() {
        return enterFuture != null;
    }

    /** Leaves the IM chat room of the current room (an entry still running is given up). */
    public void exitChatRoom() {
        if (enterFuture != null) {
            enterFuture.abort();
            enterFuture = null;
        }
        String chatRoomId = RoomManager.getInstance().getRoomId();
        if (!TextUtils.isEmpty(chatRoomId)) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(chatRoomId);
        }
    }

    private void clearListener() {
        listener = null;
    }

    public void start(Context context) {
        stop();
        this.context = context;
        registerObservers(true);
        dispatcher = new MsgDispatchThread();
        dispatcher.setRunning(true);
        dispatcher.start();
    }

    private void stop() {
        context = null;
        if (polling) {
            stopPolling();
        } else {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(RoomManager.getInstance().getRoomId());
            clearListener();
        }
        registerObservers(false);
        if (dispatcher != null)
            dispatcher.setRunning(false);
        dispatcher = null;
    }

    private void stopPolling() {
        if (poller != null)
            poller.setRunning(false);
        poller = null;
        if (handler != null)
            handler.removeCallbacks(pollTask);
        handler = null;
        polling = false;
    }

    public void startPolling(int pollIntervalSec) {
        polling = true;
        this.pollIntervalSec = pollIntervalSec;
        handler = new Handler();
        poller = new MsgPollThread();
        poller.setRunning(true);
        poller.start();
    }

    public boolean isPolling() {
        return polling;
    }

    private void fetchRoomMessages() {
        if (!TextUtils.isEmpty(RoomManager.getInstance().getRoomMsgKey())) {
            ApiClient.get(ServerConfig.getRoomMsgUrl() + "/" + RoomManager.getInstance().getRoomMsgKey(), new RequestParams(),
                    new JsonResponseHandler(RoomGetMsgResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            if (response.getResult() == 1) {
                                RoomGetMsgResponse roomMsg = (RoomGetMsgResponse) response;
                                if (roomMsg.getData() != null && roomMsg.getData().size() > 0) {
                                    if (poller != null) {
                                        poller.addMessages(roomMsg.getData());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                        }
                    });
        } else {
            stop();
        }
    }

    private void handleRoomMsg(RoomGetMsgResponse.RoomGetMsg message) {
        if (message.getCustom() == 0) {
            if (message.getExt() != null) {
                String honor_string = message.getExt().getHonor();
                RoomHonor honor = null;
                try {
                    honor = new Gson().fromJson(honor_string, RoomHonor.class);
                } catch (Exception e) {
                }
                if (message.getExt().getType() == 4) {
                    if (listener != null) {
                        listener.onSimpleEvent();
                    }
                } else if (message.getExt().getType() == 5) {
                    if (message.getFuid().equals("" + UserSession.getInstance().getUid())) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTextMessage(message.getFuid(), message.getAttach(),
                                1, message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(),
                                honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(),
                                message.getExt().getMystery(), message.getExt().getSuper_dan());
                    }
                } else if (message.getExt().getType() == 6) {
                    if (message.getFuid().equals("" + UserSession.getInstance().getUid())) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTextMessage(message.getFuid(), message.getAttach(),
                                0, message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(),
                                honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(),
                                message.getExt().getMystery(), 0);
                    }
                } else if (message.getExt().getType() == 8) {
                    if (listener != null) {
                        listener.onUserInfoUpdated(message.getExt().getUid(), message.getExt().getNickname(), message.getExt().getSex(), message.getExt().getLevel(), honor,
                                message.getExt().getCostlevel(), message.getExt().getRcostlevel(), message.getExt().getMystery());
                    }
                } else if (message.getExt().getType() == 9) {
                    if (listener != null) {
                        listener.onPlainMessage(message.getFuid(), message.getAttach());
                    }
                } else if (message.getExt().getType() == 10) {
                    if (listener != null) {
                        listener.onMasterMessage(message.getFuid(), message.getAttach());
                    }
                } else if (message.getExt().getType() == 11) {
                    if (listener != null) {
                        listener.onNoticeReceived(message.getAttach());
                    }
                } else if (message.getExt().getType() == 23) {
                    //富文本信息
                    if (listener != null) {
                        listener.onRichMessage(message.getExt().getCtype(), message.getExt().getRoomid(), message.getExt().getRichText(),
                                message.getExt().getAppface(), message.getExt().getGiftId() + "", message.getFuid());
                    }
                } else if (message.getExt().getType() == 14) {
                    try {
                        String data_string = message.getExt().getData();
                        RoomOnlineListResponse.RoomOnlineInfo data = new Gson().fromJson(data_string, RoomOnlineListResponse.RoomOnlineInfo.class);
                        if (listener != null) {
                            listener.onOnlineList(data);
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 15) {
                    try {
                        String data_string = message.getExt().getData();
                        RoomAdmins data = new Gson().fromJson(data_string, RoomAdmins.class);
                        if (listener != null) {
                            listener.onAdminList(data.getAdmins());
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 16) {
                    try {
                        String data_string = message.getExt().getData();
                        HttpBaseResponse data = new Gson().fromJson(data_string, HttpBaseResponse.class);
                        if (listener != null) {
                            listener.onMessageReceived(data.getMsg());
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 18) {
                    try {
                        if (listener != null) {
                            listener.onRoomShared(message.getExt().getUid(), message.getExt().getNickname());
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 19) {
                    try {
                        String data_string = message.getExt().getData();
                        RoomLevelUpTips data = new Gson().fromJson(data_string, RoomLevelUpTips.class);
                        if (listener != null) {
                            listener.onLevelUpTips(data);
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 20) {
                    try {
                        String data_string = message.getExt().getData();
                        WeekStar data = new Gson().fromJson(data_string, WeekStar.class);
                        if (listener != null) {
                            listener.onWeekStar(data);
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 21) {
                    if (listener != null) {
                        listener.onRoomRefreshed();
                    }
                } else if (message.getExt().getType() == 22) {
                    try {
                        String data_string = message.getExt().getData();
                        Event data = new Gson().fromJson(data_string, Event.class);
                        if (listener != null) {
                            listener.onActivityEvent(data);
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 25) {
                    try {
                        String data_string = message.getExt().getData();
                        ChatRoomUserInfoResponse.ChatRoomUserInfo data = new Gson().fromJson(data_string, ChatRoomUserInfoResponse.ChatRoomUserInfo.class);
                        data.setUid(message.getFuid());
                        if (listener != null) {
                            listener.onUserInfo(data);
                        }
                    } catch (Exception e) {
                    }
                }else if (message.getExt().getType()==26){//连麦列表数据
                    try {
                        String data_string = message.getExt().getData();
                        LianMaiListResponse bean = new Gson().fromJson(data_string, LianMaiListResponse.class);
                        if (bean.getData()!=null){
                            if (listener!=null){
                                listener.onLianMaiList(bean.getData());
                            }
                        }
                    } catch (Exception e) {

                    }
                } else if (message.getExt().getType() == 27) {
                    if (listener != null) {
                        listener.onAnnouncement(message.getAttach());
                    }
                } else if (message.getExt().getType() == 28) {
                    try {
                        String data_string = message.getExt().getData();
                        HttpBaseResponse data = new Gson().fromJson(data_string, HttpBaseResponse.class);
                        if (listener != null) {
                            listener.onNotifyMessage(data.getMsg());
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 29) {
                    try {
                        String data_string = message.getExt().getData();
                        RedBagMsg data = new Gson().fromJson(data_string, RedBagMsg.class);
                        if (listener != null) {
                            listener.onRedBag(data);
                        }
                    } catch (Exception e) {
                    }
                } else if (message.getExt().getType() == 31) {
                    try {
                        String data_string = message.getExt().getData();
                        ChatRoomUserInfoResponse.WheelSurfBao data = new Gson().fromJson(data_string, ChatRoomUserInfoResponse.WheelSurfBao.class);
                        if (listener != null) {
                            listener.onWheelSurfBao(data);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (message.getCustom() == 1) {
            if (message.getFuid().equals("" + UserSession.getInstance().getUid())) {
                return;
            }
            if (message.getExt() != null) {
                String honor_string = message.getExt().getHonor();
                RoomHonor honor = null;
                try {
                    honor = new Gson().fromJson(honor_string, RoomHonor.class);
                } catch (Exception e) {
                }
                if (message.getExt().getType() == 1) {
                    if (listener != null) {
                        listener.onThumbsUpMessage(message.getFuid(), message.getExt().getNickname(),
                                0, message.getExt().getSex(), message.getExt().getLevel(), honor,
                                message.getExt().getCostlevel(), message.getExt().getRcostlevel(),
                                message.getExt().getMystery());
                    }
                } else if (message.getExt().getType() == 2) {
                    if (listener != null) {
                        listener.onGiftReceived(message.getFuid(), message.getExt().getUid(), message.getExt().getNickname(), message.getExt().getAppface(),
                                message.getExt().getGiftId(), message.getExt().getGiftNum(), message.getExt().getRepeatNum(),
                                message.getExt().getHistoryBeanNum(), message.getExt().getMultiple(), message.getExt().getWinCoin(),
                                message.getExt().getGiftName(), message.getExt().getSex(), message.getExt().getLevel(),
                                message.getExt().getShow(), message.getExt().getScore(), message.getExt().getTreasure(),
                                honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(),
                                message.getExt().getRocketExpire(), message.getExt().getMystery(),
                                message.getExt().getSort(), message.getExt().getSupergift(), message.getExt().getSvgaurl());
                    }
                } else if (message.getExt().getType() == 3) {
                    if (listener != null) {
                        listener.onThumbsUpMessage(message.getFuid(), message.getExt().getNickname(),
                                message.getExt().getRealLike(), message.getExt().getSex(), message.getExt().getLevel(),
                                honor, message.getExt().getCostlevel(), message.getExt().getRcostlevel(),
                                message.getExt().getMystery());
                    }
                }
            }
        }
    }

    public synchronized void registerObservers(boolean register) {
        synchronized (ChatRoomHandler.class) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, register);
            // 踢出事件
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
            PhoneStateManager.getInstance().registerObserver(autoCloseObserver, register);

            // 接收消息
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, register);
        }
    }

    private Observer<Integer> autoCloseObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer value) {
            AppLogger.getInstance().debug("autoClosePhoneObserver-->isFloatingWindow:" + RoomManager.getInstance().isFloatingWindow() + ",value:" + value);
            if (!RoomManager.getInstance().isFloatingWindow()) {
                if (listener != null) {
                    listener.onAutoClosePhone(value);
                }
            } else {
                if (value == 0) {
                    KSYFloatingPlayer.getInstance().destroy();
                } else if (value == 1) {
                    KSYFloatingPlayer.getInstance().start(null);
                }
            }
        }
    };

    /**
     * 在线状态
     */
    private Observer<ChatRoomStatusChangeData> statusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            if (!data.roomId.equals(RoomManager.getInstance().getRoomId())) {
                return;
            }
            AppLogger.getInstance().info("chat room online status changed to " + data.status.name());
            if (!RoomManager.getInstance().isFloatingWindow()) {
                if (listener != null) {
                    listener.onOnlineStatusChanged(data);
                }
            }
        }
    };

    /**
     * 被踢出
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            AppLogger.getInstance().info("kickOutObserver:" + chatRoomKickOutEvent.getReason() + ",context:" + context);
            if (!RoomManager.getInstance().isFloatingWindow()) {
                if (listener != null) {
                    listener.onKickedOut(chatRoomKickOutEvent);
                }
            } else {
                if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID && context != null) {
                    CommonUtils.showToast(context, "直播已结束");
                    RoomManager.getInstance().exitRoom(context);
                }
            }
        }
    };


    /**
     * 消息接收观察者
     */
    private Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (dispatcher != null) {
                dispatcher.enqueue(messages);
            }
        }
    };

    public void handleIncomingMessages(List<ChatRoomMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        try {
            long start = System.currentTimeMillis();
            for (ChatRoomMessage message : messages) {
                long time = System.currentTimeMillis();
                if (message == null) {
                    AppLogger.getInstance().error("receive chat room message null");
                    continue;
                }
                AppLogger.getInstance().info("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
                AppLogger.getInstance().info("║ incomingChatRoomMsg-->type:" + message.getMsgType() + ",content:" + message.getContent());
                AppLogger.getInstance().info("║ ChatRoomMessageExtension--SenderNick:" + message.getChatRoomMessageExtension().getSenderNick());
                AppLogger.getInstance().info("║ ChatRoomMessageExtension--SenderAvatar:" + message.getChatRoomMessageExtension().getSenderAvatar());
                AppLogger.getInstance().info("║ ChatRoomMessageExtension--SenderExtension:" + message.getChatRoomMessageExtension().getSenderExtension());
                if (message.getMsgType() == MsgTypeEnum.text) {
                    //文字消息表情消息
                    handleTextMessage(message);
                } else if (message.getMsgType() == MsgTypeEnum.notification) {
                    handleNotification(message);
                } else if (message.getMsgType() == MsgTypeEnum.custom
                        && !message.getFromAccount().equals("" + UserSession.getInstance().getUid())) {
                    //自定义消息
                    handleCustomMessage(message);
                }
                AppLogger.getInstance().info("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

            }
        } catch (Exception e) {

        }
    }

    private void handleNotification(ChatRoomMessage message) {
        ChatRoomNotificationAttachment chatRoomNotificationAttachment;

        if (message.getAttachment() == null) {
            return;
        }
        String roomId = message.getSessionId();
        chatRoomNotificationAttachment = (ChatRoomNotificationAttachment) message.getAttachment();
        AppLogger.getInstance().info("║ handleNotification-->NotificationType:" + chatRoomNotificationAttachment.getType());
        AppLogger.getInstance().info("║ handleNotification-->ChatRoomNotificationAttachment--extention:" + chatRoomNotificationAttachment.getExtension());
        List<String> targets = chatRoomNotificationAttachment.getTargets();
        AppLogger.getInstance().info("║ handleNotification-->targets:" + targets);
        if (targets != null) {
            for (String target : targets) {
                ChatRoomMember member = new ChatRoomMember();
                member.setAccount(target);
                member.setExtension(chatRoomNotificationAttachment.getExtension());
                if (chatRoomNotificationAttachment.getExtension() != null) {
                    if (!TextUtils.isEmpty((String) chatRoomNotificationAttachment.getExtension().get("nickname"))) {
                        member.setNick((String) chatRoomNotificationAttachment.getExtension().get("nickname"));
                    }
                    if (!TextUtils.isEmpty((String) chatRoomNotificationAttachment.getExtension().get("appface"))) {
                        member.setAvatar((String) chatRoomNotificationAttachment.getExtension().get("appface"));
                    }
                }
                handleMemberChanged(message, chatRoomNotificationAttachment.getType(), member);
            }
        }
    }

    private void handleMemberChanged(ChatRoomMessage message, NotificationType type, ChatRoomMember member) {
        AppLogger.getInstance().info("║ handleMemberChanged-->member:" + member);
        if (member == null) {
            return;
        }
        switch (type) {
            case ChatRoomMemberExit:
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    if (listener != null) {
                        listener.onMemberExit(member);
                    }
                }
                break;
            case ChatRoomManagerAdd:
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    member.setMemberType(MemberType.ADMIN);
                    if (listener != null) {
                        listener.onAdminAdded(member);
                    }
                }
                break;
            case ChatRoomManagerRemove:
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    member.setMemberType(MemberType.NORMAL);
                    if (listener != null) {
                        listener.onAdminRemoved(member);
                    }
                }
                break;
            case ChatRoomMemberBlackAdd:
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    member.setInBlackList(true);
                    if (listener != null) {
                        listener.onBlackListAdded(member);
                    }
                }
                break;
            case ChatRoomMemberBlackRemove:

                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    member.setInBlackList(false);
                    if (listener != null) {
                        listener.onBlackListRemoved(member);
                    }
                }
                break;
            case ChatRoomMemberMuteAdd:
                member.setMuted(true);
                break;
            case ChatRoomMemberMuteRemove:
                member.setMuted(false);
                member.setMemberType(MemberType.GUEST);
                break;
            case ChatRoomCommonAdd:
                member.setMemberType(MemberType.NORMAL);
                break;
            case ChatRoomCommonRemove:
                member.setMemberType(MemberType.GUEST);
                break;
            default:
                break;
        }
    }

    private void handleTextMessage(ChatRoomMessage message) {
        int type = 0;
        Map<String, Object> senderExtension = message.getRemoteExtension();
        AppLogger.getInstance().info("║ handleTextMessage----senderExtension:" + senderExtension);
        if (senderExtension == null || senderExtension.size() <= 0) {
            return;
        }
        try {
            type = (Integer) senderExtension.get("type");
            if (type == 2) {
                return;
            }
            if (type == 3) {
                return;
            }
            if (type == 4) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    if (listener != null) {
                        listener.onSimpleEvent();
                    }
                }
            } else if (type == 5) {
                if (message.getFromAccount().equals("" + UserSession.getInstance().getUid())) {
                    return;
                }
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int sex = (int) senderExtension.get("sex");
                    int level = (int) senderExtension.get("level");
                    String nickname = (String) senderExtension.get("nickname");
                    String honor_string = (String) senderExtension.get("honor");
                    int costlevel = 0, rcostlevel = 0, mystery = 0, super_dan = 0;
                    try {
                        costlevel = (int) senderExtension.get("costlevel");
                    } catch (Exception e) {
                    }
                    try {
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    } catch (Exception e) {
                    }
                    try {
                        mystery = (int) senderExtension.get("mystery");
                    } catch (Exception e) {
                    }
                    try {
                        super_dan = (int) senderExtension.get("super_dan");
                    } catch (Exception e) {
                    }
                    RoomHonor honor = new Gson().fromJson(honor_string, RoomHonor.class);
                    if (listener != null) {
                        listener.onTextMessage(message.getFromAccount(), message.getContent(),
                                1, nickname, sex, level, honor, costlevel, rcostlevel, mystery, super_dan);
                    }
                }
            } else if (type == 6) {
                if (message.getFromAccount().equals("" + UserSession.getInstance().getUid())) {
                    return;
                }
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int sex = (int) senderExtension.get("sex");
                    int level = (int) senderExtension.get("level");
                    String nickname = (String) senderExtension.get("nickname");
                    int costlevel = 0, rcostlevel = 0;
                    try {
                        costlevel = (int) senderExtension.get("costlevel");
                    } catch (Exception e) {
                    }
                    try {
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    } catch (Exception e) {
                    }
                    String honor_string = (String) senderExtension.get("honor");
                    RoomHonor honor = new Gson().fromJson(honor_string, RoomHonor.class);
                    int mystery = 0;
                    try {
                        mystery = (int) senderExtension.get("mystery");
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onTextMessage(message.getFromAccount(), message.getContent(),
                                0, nickname, sex, level, honor, costlevel, rcostlevel, mystery, 0);
                    }
                }
            } else if (type == 7) {
                return;
            } else if (type == 8) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int sex = (int) senderExtension.get("sex");
                    int level = (int) senderExtension.get("level");
                    String uid = String.valueOf(senderExtension.get("uid"));
                    String nickname = (String) senderExtension.get("nickname");
                    int costlevel = 0, rcostlevel = 0;
                    try {
                        costlevel = (int) senderExtension.get("costlevel");
                    } catch (Exception e) {
                    }
                    try {
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    } catch (Exception e) {
                    }
                    String honor_string = (String) senderExtension.get("honor");
                    RoomHonor honor = new Gson().fromJson(honor_string, RoomHonor.class);
                    int mystery = 0;
                    try {
                        mystery = (int) senderExtension.get("mystery");
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onUserInfoUpdated(uid, nickname, sex, level, honor, costlevel, rcostlevel, mystery);
                    }
                }
            } else if (type == 9) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    if (listener != null) {
                        listener.onPlainMessage(message.getFromAccount(), message.getContent());
                    }
                }
            } else if (type == 10) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    KSYFloatingPlayer.getInstance().reload(null);
                    if (RoomManager.getInstance().getRoomView().getPlaySurface() != null) {
                        KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(null);
                        KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(RoomManager.getInstance().getRoomView().getPlaySurface());
                    }
                } else {
                    if (listener != null) {
                        listener.onMasterMessage(message.getFromAccount(), message.getContent());
                    }
                }
            } else if (type == 11) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    if (listener != null) {
                        listener.onNoticeReceived(message.getContent());
                    }
                }
            } else if (type == 23) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int ctype = (int) senderExtension.get("ctype");
                    String roomid = String.valueOf(senderExtension.get("roomid"));
                    List<Map<String, String>> richText = (List<Map<String, String>>) senderExtension.get("richText");
                    String appface = null;
                    String giftId = null;
                    String uid = null;
                    List<RichMessage> messages = new ArrayList<>();
                    for (Map<String, String> item : richText) {
                        String item_type = item.get("type");
                        String item_content = item.get("content");
                        String item_color = item.get("color");
                        if (item_type.equals("appface")) {
                            appface = item_content;
                        } else if (item_type.equals("giftid")) {
                            giftId = item_content;
                        } else if (item_type.equals("senduid")) {
                            uid = item_content;
                        } else {
                            RichMessage richMessage = new RichMessage();
                            richMessage.setType(item_type);
                            richMessage.setContent(item_content);
                            richMessage.setColor(item_color);
                            messages.add(richMessage);
                        }
                    }
                    if (listener != null) {
                        listener.onRichMessage(ctype, roomid, messages, appface, giftId, TextUtils.isEmpty(uid) ? message.getFromAccount() : uid);
                    }
                }
            } else if (type == 14) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    RoomOnlineListResponse.RoomOnlineInfo data = new Gson().fromJson(data_string, RoomOnlineListResponse.RoomOnlineInfo.class);
                    if (listener != null) {
                        listener.onOnlineList(data);
                    }
                }
            } else if (type == 15) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    RoomAdmins data = new Gson().fromJson(data_string, RoomAdmins.class);
                    if (listener != null) {
                        listener.onAdminList(data.getAdmins());
                    }
                }
            } else if (type == 16) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    HttpBaseResponse data = new Gson().fromJson(data_string, HttpBaseResponse.class);
                    if (listener != null) {
                        listener.onMessageReceived(data.getMsg());
                    }
                }
            } else if (type == 17) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    List<String> data_list = (List<String>) senderExtension.get("data");
                    if (listener != null) {
                        listener.onDataListReceived(data_list);
                    }
                }
            } else if (type == 18) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String uid = String.valueOf(senderExtension.get("uid"));
                    String nickname = (String) senderExtension.get("nickname");
                    if (listener != null) {
                        listener.onRoomShared(uid, nickname);
                    }
                }
            } else if (type == 19) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    RoomLevelUpTips data = new Gson().fromJson(data_string, RoomLevelUpTips.class);
                    if (listener != null) {
                        listener.onLevelUpTips(data);
                    }
                }
            } else if (type == 20) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = new Gson().toJson(senderExtension.get("data"));
                    WeekStar data = new Gson().fromJson(data_string, WeekStar.class);
                    if (listener != null) {
                        listener.onWeekStar(data);
                    }
                }
            } else if (type == 21) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    if (listener != null) {
                        listener.onRoomRefreshed();
                    }
                }
            } else if (type == 22) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    Event data = new Gson().fromJson(data_string, Event.class);
                    if (listener != null) {
                        listener.onActivityEvent(data);
                    }
                }
            } else if (type == 25) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    ChatRoomUserInfoResponse.ChatRoomUserInfo data = new Gson().fromJson(data_string, ChatRoomUserInfoResponse.ChatRoomUserInfo.class);
                    data.setUid(message.getFromAccount());
                    if (listener != null) {
                        listener.onUserInfo(data);
                    }
                }
            }else if (type==26){//连麦列表数据
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    // 解析失败时静默忽略
                    try {
                        String data_string = senderExtension.get("data").toString();
                        LianMaiListResponse.LianMaiListData data = new Gson().fromJson(data_string, LianMaiListResponse.LianMaiListData.class);
                        if (listener!=null){
                            listener.onLianMaiList(data);
                        }
                    } catch (Exception e) {
                    }
                }
            }else if (type == 27) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    if (listener != null) {
                        listener.onAnnouncement(message.getContent());
                    }
                }
            } else if (type == 28) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    // 解析失败时静默忽略
                    try {
                        String data_string = senderExtension.get("data").toString();
                        HttpBaseResponse data = new Gson().fromJson(data_string, HttpBaseResponse.class);
                        if (listener != null) {
                            listener.onNotifyMessage(data.getMsg());
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (type == 29) {
                //红包
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    RedBagMsg data = new Gson().fromJson(data_string, RedBagMsg.class);
                    if (listener != null) {
                        listener.onRedBag(data);
                    }
                }
            } else if (type == 31) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    String data_string = senderExtension.get("data").toString();
                    ChatRoomUserInfoResponse.WheelSurfBao data = new Gson().fromJson(data_string, ChatRoomUserInfoResponse.WheelSurfBao.class);
                    if (listener != null) {
                        listener.onWheelSurfBao(data);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    private void handleCustomMessage(ChatRoomMessage message) {
        int type = 0;

        Map<String, Object> senderExtension = message.getRemoteExtension();
        AppLogger.getInstance().info("║ handleCustomMessage----senderExtension:" + senderExtension);
        if (senderExtension == null || senderExtension.size() <= 0) {
            return;
        }
        try {
            type = (int) senderExtension.get("type");
            if (type == 0) {
            } else if (type == 1) {
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int realLike = (int) senderExtension.get("realLike");
                    String honor_string = (String) senderExtension.get("honor");
                    int costlevel = 0, rcostlevel = 0;
                    try {
                        costlevel = (int) senderExtension.get("costlevel");
                    } catch (Exception e) {
                    }
                    try {
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    } catch (Exception e) {
                    }
                    RoomHonor honor = new Gson().fromJson(honor_string, RoomHonor.class);
                    int mystery = 0;
                    try {
                        mystery = (int) senderExtension.get("mystery");
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onThumbsUpMessage(message.getFromAccount(), "", 0, 0, 0, honor, costlevel, rcostlevel, mystery);
                    }
                }
            } else if (type == 2) {//直播间礼物
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int giftId = 0;
                    try {
                        giftId = (int) senderExtension.get("giftId");
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                        String value = null;
                        try {
                            value = (String) senderExtension.get("giftId");
                        } catch (Exception ex) {
                            AppLogger.getInstance().logError(ex);
                        }
                        if (!TextUtils.isEmpty(value)) {
                            giftId = Integer.valueOf(value);
                        }
                    }
                    int giftNum = (int) senderExtension.get("giftNum");
                    int repeatNum = (int) senderExtension.get("repeatNum");
                    long historyBeanNum = 0;
                    Object value = senderExtension.get("historyBeanNum");
                    if (value instanceof Long) {
                        historyBeanNum = (long) value;
                    } else {
                        historyBeanNum = (int) value;
                    }
                    int multiple = (int) senderExtension.get("multiple");
                    int winCoin = (int) senderExtension.get("winCoin");
                    int level = (int) senderExtension.get("level");
                    int sex = (int) senderExtension.get("sex");
                    int show = (int) senderExtension.get("show");
                    int score = (int) senderExtension.get("score");
                    int sort = 0;
                    try {
                        sort = (int) senderExtension.get("sort");
                    } catch (Exception e) {
                    }
                    int costlevel = 0, rcostlevel = 0;
                    try {
                        costlevel = (int) senderExtension.get("costlevel");
                    } catch (Exception e) {
                    }
                    try {
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    } catch (Exception e) {
                    }
                    String uid = String.valueOf(senderExtension.get("uid"));
                    String appface = (String) senderExtension.get("appface");
                    String nickname = (String) senderExtension.get("nickname");
                    String giftName = (String) senderExtension.get("giftName");
                    RoomBox treasure = null;
                    if (senderExtension.get("treasure") != null) {
                        try {
                            treasure = new Gson().fromJson(senderExtension.get("treasure").toString(), RoomBox.class);
                        } catch (JsonSyntaxException e) {
                        }
                    }
                    String honor_string = (String) senderExtension.get("honor");
                    RoomHonor honor = new Gson().fromJson(honor_string, RoomHonor.class);
                    int rocketExpire = (int) senderExtension.get("rocketExpire");
                    int mystery = 0;
                    try {
                        mystery = (int) senderExtension.get("mystery");
                    } catch (Exception e) {
                    }
                    int supergift = 0;
                    try {
                        supergift = (int) senderExtension.get("supergift");
                    } catch (Exception e) {
                    }
                    String svgaurl = null;
                    try {
                        svgaurl = (String) senderExtension.get("svgaurl");
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onGiftReceived(message.getFromAccount(), uid, nickname, appface, giftId, giftNum, repeatNum, historyBeanNum, multiple, winCoin, giftName, sex, level, show, score, treasure, honor,
                                costlevel, rcostlevel, rocketExpire, mystery, sort, supergift, svgaurl);
                    }
                }
            } else if (type == 3) {//点赞
                if (RoomManager.getInstance().isFloatingWindow()) {
                    RoomManager.getInstance().handleMessage(message);
                } else {
                    int realLike = (int) senderExtension.get("realLike");
                    int level = (int) senderExtension.get("level");
                    int sex = (int) senderExtension.get("sex");
                    String nickname = (String) senderExtension.get("nickname");
                    String honor_string = (String) senderExtension.get("honor");
                    int costlevel = 0, rcostlevel = 0;
                    try {
                        costlevel = (int) senderExtension.get("costlevel");
                    } catch (Exception e) {
                    }
                    try {
                        rcostlevel = (int) senderExtension.get("rcostlevel");
                    } catch (Exception e) {
                    }
                    RoomHonor honor = new Gson().fromJson(honor_string, RoomHonor.class);
                    int mystery = 0;
                    try {
                        mystery = (int) senderExtension.get("mystery");
                    } catch (Exception e) {
                    }
                    if (listener != null) {
                        listener.onThumbsUpMessage(message.getFromAccount(), nickname, realLike, sex, level, honor, costlevel, rcostlevel, mystery);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    private class MsgDispatchThread extends Thread {
        private boolean running;
        private Queue<ChatRoomMessage> queue;

        public MsgDispatchThread() {
            super();
            queue = new ConcurrentLinkedQueue();
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void enqueue(List<ChatRoomMessage> messages) {
            queue.addAll(messages);
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                if (queue.size() > 0) {
                    ChatRoomMessage message = queue.poll();
                    if (message != null && RoomManager.getInstance().getRoomId() != null && message.getSessionId().equals(RoomManager.getInstance().getRoomId())) {
                        long time = System.currentTimeMillis();
                        AppLogger.getInstance().info("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
                        AppLogger.getInstance().info("║ incomingChatRoomMsg-->type:" + message.getMsgType() + ",content:" + message.getContent());
                        AppLogger.getInstance().info("║ ChatRoomMessageExtension--SenderNick:" + message.getChatRoomMessageExtension().getSenderNick());
                        AppLogger.getInstance().info("║ ChatRoomMessageExtension--SenderAvatar:" + message.getChatRoomMessageExtension().getSenderAvatar());
                        AppLogger.getInstance().info("║ ChatRoomMessageExtension--SenderExtension:" + message.getChatRoomMessageExtension().getSenderExtension());
                        if (message.getMsgType() == MsgTypeEnum.text) {
                            //文字消息表情消息
                            handleTextMessage(message);
                        } else if (message.getMsgType() == MsgTypeEnum.notification) {
                            handleNotification(message);
                        } else if (message.getMsgType() == MsgTypeEnum.custom
                                && !message.getFromAccount().equals("" + UserSession.getInstance().getUid())) {
                            //自定义消息
                            handleCustomMessage(message);
                        }
                        AppLogger.getInstance().info("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class MsgPollThread extends Thread {
        private boolean running;

        private Vector<RoomGetMsgResponse.RoomGetMsg> pendingMsgs;

        public MsgPollThread() {
            super();
            pendingMsgs = new Vector<>();
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void addMessages(List<RoomGetMsgResponse.RoomGetMsg> messages) {
            pendingMsgs.addAll(messages);
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                if (handler != null)
                    handler.post(pollTask);
                if (pendingMsgs.size() > 0) {
                    int size = pendingMsgs.size();
                    // 新消息在一个轮询间隔内均匀分发
                    int newMsgCount = 0;
                    for (int i = 0; i < size; ++i) {
                        if (pendingMsgs.get(i).getMsgid() > lastMsgId) {
                            lastMsgId = pendingMsgs.get(i).getMsgid();
                            if (newMsgCount == 0)
                                newMsgCount = size - i;
                            handleRoomMsg(pendingMsgs.get(i));
                            try {
                                if (newMsgCount > 0) {
                                    Thread.sleep(pollIntervalSec * 1000 / newMsgCount);
                                } else {
                                    Thread.sleep(pollIntervalSec * 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (i == size - 1) {
                            try {
                                Thread.sleep(pollIntervalSec * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    try {
                        Thread.sleep(pollIntervalSec * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void registerListener(ChatRoomListener roomListener, boolean register) {
        AppLogger.getInstance().info("registerRoomHelperObserver：" + roomListener + ",register:" + register);
        if (roomListener == null) {
            return;
        }
        if (register) {
            listener = roomListener;
        } else {
            listener = null;
        }
    }

    public interface ChatRoomListener {
        void onEnterSuccess(EnterChatRoomResultData result);

        void onEnterFailed(int code);

        void onError(Throwable exception);

        void onSimpleEvent();

        void onPlainMessage(String uid, String msg);

        void onNoticeReceived(String msg);

        void onMasterMessage(String uid, String msg);

        void onThumbsUpMessage(String uid, String nickname, int realUserLike, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery);

        void onTextMessage(String fromUid, String msg, int msgType, String nickname, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery, int super_dan);

        void onGiftReceived(String fromUid, String uid, String nickname, String appface, int giftId, int giftNum, int repeatNum, long historyBeanNum,
                            int multiple, int winCoin, String giftName, int sex, int level, int show, int score, RoomBox treasure, RoomHonor honor,
                            int costlevel, int rcostlevel, int rocketExpire, int mystery, int sort, int supergift, String svgaurl);

        void onRoomRefreshed();

        void onLevelUpTips(RoomLevelUpTips tips);

        void onWeekStar(WeekStar weekStar);

        void onRedBag(RedBagMsg data);

        void onRoomShared(String uid, String nickname);

        void onRichMessage(int ctype, String roomid, List<RichMessage> messages, String appface, String giftid, String uid);

        void onMemberExit(ChatRoomMember member);

        void onAdminAdded(ChatRoomMember member);

        void onAdminRemoved(ChatRoomMember member);

        void onBlackListAdded(ChatRoomMember member);

        void onBlackListRemoved(ChatRoomMember member);

        void onOnlineList(RoomOnlineListResponse.RoomOnlineInfo data);

        void onAdminList(List<String> data);

        void onDataListReceived(List<String> ids);

        void onMessageReceived(String msg);

        void onNotifyMessage(String msg);

        void onAnnouncement(String msg);

        void onWheelSurfBao(ChatRoomUserInfoResponse.WheelSurfBao bao);

        void onAutoClosePhone(Integer value);

        void onOnlineStatusChanged(ChatRoomStatusChangeData data);

        void onKickedOut(ChatRoomKickOutEvent event);

        void onActivityEvent(Event event);

        void onUserInfoUpdated(String uid, String nickname, int sex, int level, RoomHonor honor, int costlevel, int rcostlevel, int mystery);

        void onUserInfo(ChatRoomUserInfoResponse.ChatRoomUserInfo data);
        void onLianMaiList(LianMaiListResponse.LianMaiListData data);

    }
}
