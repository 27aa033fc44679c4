package com.zenroro.club.sv.room.session;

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

/**
 * Process-wide holder of the current room's state. The nested holder class creates the single
 * instance on the first getInstance call.
 */
public class RoomManager {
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
    private boolean loggedIn = false;
    private List<ChatRoomMessage> messages = new ArrayList<>();
    private List<RoomMsgBean> roomMsgs = new ArrayList<>();
    private String roomBg;
    private int roomType;
    private String pullStream;
    private List<String> blockedIds;
    private int seatCount;
    private int hallFlag;

    /**
     * Clears room fields, both message buffers, the blocked list and the user info.
     * floatingWindow, loggedIn and hallFlag are left as they are.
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
     * Returns false for a null id or a null or empty list. Otherwise the match is exact and
     * case-sensitive.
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
        this.blockedIds = blockedIds;
    }

    /**
     * Keeps only the newest 50 messages.
     */
    public void addMessage(ChatRoomMessage msg) {
        messages.add(msg);
        if (messages.size() > 50) {
            // Removes from the highest index down to 0 so the oldest entries go first without
            // shifting the ones still to remove. For example, size 53 removes indices 2, 1 and 0,
            // leaving 50.
            for (int i = messages.size() - 50 - 1; i >= 0; i--) {
                messages.remove(i);
            }
        }
    }

    /**
     * Returns the live list, so later adds and clears are visible through it.
     */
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

    /**
     * loggedIn mirrors whether a floating window is held, so passing null also marks the session
     * logged out.
     */
    public void setFloatingWindow(KSYFloatingWindowView floatingWindow) {
        this.floatingWindow = floatingWindow;
        if (this.floatingWindow != null) {
            setLoggedIn(true);
        } else {
            setLoggedIn(false);
        }
    }

    /**
     * Does nothing when no window is held. The view is detached from the WindowManager before the
     * reference is dropped.
     */
    public void removeFloatingWindow(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (RoomManager.getInstance().getFloatingWindow() != null) {
            wm.removeView(RoomManager.getInstance().getFloatingWindow());
            RoomManager.getInstance().setFloatingWindow(null);
        }
    }

    /**
     * Stops the floating player first, then detaches the window, which clears loggedIn, then
     * releases the chat handler.
     */
    public void release(Context context) {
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
}
