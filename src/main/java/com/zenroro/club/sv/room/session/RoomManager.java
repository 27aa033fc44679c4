/*
 * Holds process-wide state for the current live room: its identity and stream, the user's role in
 * it, the floating window view, and chat messages cached while that window shows. Room screens
 * call reset or clear and then use the setters to fill it. The floating window setter keeps
 * loggedIn in step. Leaving goes through exitRoom, which either tears down the floating window and
 * player via closeFloatingWindow or only releases the chat handler; close then wipes all room and
 * role fields. The message getters hand out the internal lists themselves, so callers share them.
 */
package com.zenroro.club.sv.room.session;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.zenroro.club.sv.chatroom.ChatRoomHandler;
import com.zenroro.club.sv.room.bean.RoomMsgBean;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingWindowView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class RoomManager {
    /**
     * The nested holder is initialized on the first getInstance call, and class initialization
     * guarantees a single instance without locking.
     */
    private static class InstanceHolder {
        final static RoomManager instance = new RoomManager();
    }

    public static RoomManager getInstance() {
        return InstanceHolder.instance;
    }

    private String roomId;
    private String extraId;
    private String nickname;
    private String chatRoomId;
    private String appFace;

    private KSYFloatingWindowView floatingWindow;
    private RoomUserInfo userInfo;
    /**
     * True while a floating window is set. setFloatingWindow keeps it in step, and resumeRoom or
     * setLoggedIn can set it with no window.
     */
    private boolean loggedIn = false;
    /**
     * Raw chat messages, capped at the newest 50 by addMessage; roomMsgs holds up to 50 text
     * messages converted for display.
     */
    private List<ChatRoomMessage> messages = new ArrayList<>();
    private List<RoomMsgBean> roomMsgs = new ArrayList<>();
    private String roomBg;
    private int roomType;
    private String pullStream;
    private List<String> blockedIds;
    private int seatCount;
    private int hallFlag;

    /**
     * Clears room identity, stream, seat count, blocked ids, user info and both message caches. It
     * keeps the floating window, loggedIn, hallFlag, roomActivity and the role fields that clear
     * handles.
     */
    public void reset() {
        roomId = null;
        extraId = null;
        nickname = null;
        chatRoomId = null;
        appFace = null;
        roomBg = null;
        roomType = 0;
        pullStream = null;
        seatCount = 0;
        clearMessages();
        clearRoomMsgs();
        blockedIds = null;
        userInfo = null;
    }

    /**
     * A linear scan by equals; a null id or a null or empty list answers false.
     */
    public boolean isBlocked(String id) {
        if (id != null) {
            if (blockedIds != null && blockedIds.size() > 0) {
                for (String blocked : blockedIds) {
                    if (blocked.equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setBlockedIds(List<String> blockedIds) {
        // Keeps the caller's list itself, so later changes to that list change what isBlocked
        // answers.
        this.blockedIds = blockedIds;
    }

    public void addMessage(ChatRoomMessage msg) {
        messages.add(msg);
        // Trims to the newest 50, removing from the high index down so earlier removals do not
        // shift the ones still to go. Example: at 51 entries the loop starts at i = 0 and removes
        // only the oldest.
        if (messages.size() > 50) {
            for (int i = messages.size() - 50 - 1; i >= 0; i--) {
                messages.remove(i);
            }
        }
    }

    public List<ChatRoomMessage> getMessages() {
        return messages;
    }

    public void clearMessages() {
        messages.clear();
    }

    public void clearRoomMsgs(){
        roomMsgs.clear();
    }

    public List<RoomMsgBean> getRoomMsgs(){
        return roomMsgs;
    }

    public KSYFloatingWindowView getFloatingWindow() {
        return floatingWindow;
    }

    public void setFloatingWindow(KSYFloatingWindowView floatingWindow) {
        this.floatingWindow = floatingWindow;
        // A null view clears loggedIn and any other view sets it.
        if (this.floatingWindow != null) {
            setLoggedIn(true);
        } else {
            setLoggedIn(false);
        }
    }

    public void removeFloatingWindow(Context context) {
        // The window service is taken from the application context, whatever context is passed.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (RoomManager.getInstance().getFloatingWindow() != null) {
            // The view leaves the window manager before the reference is dropped; dropping it also
            // clears loggedIn.
            wm.removeView(RoomManager.getInstance().getFloatingWindow());
            RoomManager.getInstance().setFloatingWindow(null);
        }
    }

    public void release(Context context) {
        // Stops the player, removes the window, then releases the chat handler; the room fields
        // stay until close.
        KSYFloatingPlayer.getInstance().release();
        RoomManager.getInstance().removeFloatingWindow(context);
        ChatRoomHandler.getInstance().release();
    }

    public RoomUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RoomUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getAppFace() {
        return appFace;
    }

    public void setAppFace(String appFace) {
        this.appFace = appFace;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public String getPullStream() {
        return pullStream;
    }

    public void setPullStream(String pullStream) {
        this.pullStream = pullStream;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public void setHallFlag(int hallFlag) {
        this.hallFlag = hallFlag;
    }

    // ---- the room the user is in: who is who, balances, and the way back from the floating window ----
    private Activity roomActivity;
    private RoomUserInfo selfInfo;
    private List<String> admins = new ArrayList<>();
    private int adminState;
    private int role;
    private String userId;
    private String masterName;
    private String masterIcon;
    private String faceUrl;
    private String rtmpUrl;
    private String token;
    private String coins;
    private int gold;

    /** Forgets the room as reset does, and the user's place in it. */
    public void clear() {
        // Beyond reset, this drops the user's role data; coins, gold, hallFlag and roomActivity
        // survive.
        reset();
        selfInfo = null;
        // A new list replaces the old one rather than clearing it, so a list earlier handed to
        // setAdmins is left intact.
        admins = new ArrayList<>();
        adminState = 0;
        role = 0;
        userId = null;
        masterName = null;
        masterIcon = null;
        faceUrl = null;
        rtmpUrl = null;
        token = null;
    }

    /** The chat room is released: the room is gone. */
    public void close() {
        // exitRoom reads the screen reference before calling here, so it can still finish the
        // screen afterwards.
        roomActivity = null;
        clear();
    }

    /** The room goes on in the floating window while another screen shows. */
    public boolean isFloatingWindow() {
        return floatingWindow != null;
    }

    public boolean isActive() {
        return isFloatingWindow();
    }

    /**
     * Needs a room id and either a registered room screen or a showing floating window.
     */
    public boolean isInRoom() {
        return roomId != null && (roomActivity != null || isFloatingWindow());
    }

    public void setFloatingView(KSYFloatingWindowView view) {
        setFloatingWindow(view);
    }

    public KSYFloatingWindowView getRoomView() {
        return floatingWindow;
    }

    /** While the room is in the floating window its messages wait here for the room screen. */
    public void handleMessage(ChatRoomMessage message) {
        addMessage(message);
        // Every message enters the raw cache; only text messages also become Normal entries, with
        // an empty nick when the message has no extension.
        if (message.getMsgType() == com.netease.nimlib.sdk.msg.constant.MsgTypeEnum.text) {
            String nick = message.getChatRoomMessageExtension() == null ? "" : message.getChatRoomMessageExtension().getSenderNick();
            roomMsgs.add(new RoomMsgBean(MessageType.Normal, message.getFromAccount(), nick, message.getContent()));
            // One entry is added per call, so removing the single oldest keeps the list at 50.
            if (roomMsgs.size() > 50) roomMsgs.remove(0);
        }
    }

    public List<RoomMsgBean> getCachedMessages() {
        return getRoomMsgs();
    }

    public void clearCachedMessages() {
        clearRoomMsgs();
    }

    /** Back from the floating window to the room screen: the window goes, the player stays. */
    public void onReturnToRoom(Activity activity) {
        // A null activity leaves the window in place.
        if (activity != null) removeFloatingWindow(activity);
    }

    public void resumeRoom() {
        // Marks the session live without setting a window, so isLoggedIn can be true while
        // getFloatingWindow is null.
        loggedIn = true;
    }

    /** The user closes the floating window: the room ends. */
    public void closeFloatingWindow(Context context) {
        // Release comes before close so the window is removed while its reference is still held.
        release(context);
        close();
    }

    /** Leaves the room for good, from the room screen or the floating window. */
    public void exitRoom(Context context) {
        // The screen is read before close nulls it, and is finished afterwards unless it is
        // already finishing. With a floating window, the player and window go too; without one,
        // only the chat handler is released.
        Activity activity = roomActivity;
        if (isFloatingWindow()) {
            closeFloatingWindow(context);
        } else {
            ChatRoomHandler.getInstance().release();
            close();
        }
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    public void leaveRoom(Context context) {
        exitRoom(context);
    }

    public void leave_room(Context context) {
        exitRoom(context);
    }

    public Activity getRoomActivity() {
        return roomActivity;
    }

    public void setRoomActivity(Activity roomActivity) {
        this.roomActivity = roomActivity;
    }

    /** The room screen that listens to the chat room. */
    public Activity getChatRoomListener() {
        return roomActivity;
    }

    /** The key of the room's message history on the message server. */
    public String getRoomMsgKey() {
        return chatRoomId;
    }

    public RoomUserInfo getSelfInfo() { return selfInfo; }
    public void setSelfInfo(RoomUserInfo selfInfo) { this.selfInfo = selfInfo; }
    public String getSelfAvatar() { return selfInfo == null ? null : selfInfo.getAppface(); }

    /**
     * A null list becomes an empty one, so admins is never null and isAdmin needs no null check on
     * it.
     */
    public void setAdmins(List<String> admins) { this.admins = admins == null ? new ArrayList<String>() : admins; }
    public boolean isAdmin(String uid) { return uid != null && admins.contains(uid); }
    public int getAdminState() { return adminState; }
    public void setAdminState(int adminState) { this.adminState = adminState; }
    /** 1 when the user manages the room (admin), else 0. */
    public void setRole(int role) { this.role = role; }
    public int getManagerState() { return role; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    /** The user who streams the room: the anchor is the owner. */
    public boolean isOwner() { return userId != null && userId.equals(extraId == null ? userId : extraId); }
    /** The anchor's IM account. */
    public String getAnchorAccount() { return extraId; }
    public String getRoomName() { return nickname; }
    public String getRoomTitle() { return nickname; }
    public String getRoombg() { return roomBg; }

    public String getMasterName() { return masterName; }
    public void setMasterName(String masterName) { this.masterName = masterName; }
    public String getMasterIcon() { return masterIcon; }
    public void setMasterIcon(String masterIcon) { this.masterIcon = masterIcon; }
    /**
     * getAppface, getRoomAvatar and getAvatarUrl all read the appFace field that both setAppFace
     * and setAppface write.
     */
    public String getAppface() { return appFace; }
    public void setAppface(String appface) { this.appFace = appface; }
    public String getRoomAvatar() { return appFace; }
    public String getAvatarUrl() { return appFace; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }

    public String getRtmpUrl() { return rtmpUrl; }
    public void setRtmpUrl(String rtmpUrl) { this.rtmpUrl = rtmpUrl; }
    /** The token of the link-mic conference. */
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    /** The user's coins and gold as the room last heard them. */
    public void setCoins(String coins) { this.coins = coins; }
    /**
     * Stores the count as its decimal string; setCoin forwards here.
     */
    public void setCoins(int coins) { this.coins = String.valueOf(coins); }
    public void setCoin(int coin) { setCoins(coin); }
    public void setGold(int gold) { this.gold = gold; }
}
