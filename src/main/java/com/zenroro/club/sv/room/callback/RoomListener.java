/*
 * Declares the callback surface of a live room. One group of methods reports room happenings such
 * as users, chat, gifts, balances, follows and seats. A second group, marked below, drives the
 * overlay's views directly. RoomView.setRoomListener attaches an implementation to the room view,
 * and RoomMsgManager calls onSystemMessage to post a welcome line when a room opens with no cached
 * messages. Several names are overloaded with different parameter lists, so the argument types
 * decide which method runs.
 */
package com.zenroro.club.sv.room.callback;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomHonor;
import com.zenroro.club.sv.bean.RoomLevelUpTips;
import com.zenroro.club.sv.bean.WeekStar;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.bean.RoomUserInfo;
import com.zenroro.club.sv.room.session.MessageType;

import java.util.List;

/**
 * Implementers must provide every method, including both forms each of onChatMessage,
 * onFollowChanged, onEvent and showEvent.
 */
public interface RoomListener {
    public void onShowSeats();
    public void onThumbsUp();
    public void onLianMaiRefused();
    public void onRefreshRank();

    void onReconnect();

    void onStatusChanged(int newStatus);

    void openInput(String text);

    /**
     * isPlaying, findUser and shouldHideOwnMarquee are the only methods here that return a value;
     * all others are void.
     */
    boolean isPlaying();

    void onRequestRoomInfo();

    void onLiveStateChanged(boolean newState);

    void onBlockedUsers(List<String> usrs);

    /**
     * Looks a member up by uid. RoomUserInfo equality is also by uid, so the returned object
     * compares equal to any other instance with that uid.
     */
    public RoomUserInfo findUser(String uid);

    public void onUserRemoved(RoomUserInfo item, boolean appendFirst);

    public void onCountChanged(int count);

    public void showLianMaiApply();

    void onFirstRechargeChanged(boolean show);

    void onUserList(List<RoomUserInfo> users, boolean firstFetch);

    void onEvents(List<Event> events);

    void onNotifyMessage(String uid, String content, List<RichMessage> richMessage);

    void onFollowChanged(String uid, String fname, int follow);

    void onMasterEntered(String appface, String nickname);

    /**
     * Takes the same arguments in the same order as showEnterEffect, so an implementation can hand
     * the values through unchanged.
     */
    void onEnterRoom(String uid, int sex, int level, String nickname, String levelBgColor, int rank, String tips, int bgType, RoomHonor honor,int car, int effect, String royalMsg);

    /**
     * Matches showWinCoin argument for argument.
     */
    void onWinCoin(String giftName, int giftNum, int winCoin);

    public void onNoticeChanged(String announcement);

    void onUserUpdate(RoomUserInfo info, boolean level);

    /**
     * Its parameters line up one to one with addGiftMessage, including the trailing mystery,
     * superGift and svgaUrl.
     */
    void onGiftMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex, String content,
                       int giftId,int giftNum, int combo,String giftName,int winCoin, int show,RoomHonor honor,int mystery, int superGift, String svgaUrl);

    /**
     * Same ordering rule as onGiftMessage: level, costlevel, rcostlevel and sex are all ints in a
     * fixed order.
     */
    public void onChatMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex, String content, RoomHonor honor, int mystery,int superDanmu);

    /**
     * RoomMsgManager.loadMessages calls this with MessageType.System, an empty sendid and two
     * string resources as nickname and content, but only when no cached messages exist.
     */
    void onSystemMessage(MessageType type, String sendid, String nickname, String content);

    void onWheelSurf(ChatRoomUserInfoResponse.WheelSurfBao wheelSurfBao);

    public void onWeekStar(WeekStar weekStar);
    //vip 升级
    void onLevelUpTips(RoomLevelUpTips levelUpTips);

    void onRoomBox(RoomBox roomBox);

    void onRedBag(RedBagMsg redBagMsg);

    void onEvent(Event event);

    /**
     * Takes the same five arguments, in the same order, as addRichNotice.
     */
    void onBroadcast(int ctype, List<RichMessage> richMessage, String appface, String giftId, String uid);

    /**
     * This overload takes an int type and rich parts. It is a different method from the
     * MessageType form above, and a MessageType argument selects that one instead.
     */
    void onChatMessage(int type, String nickname, List<RichMessage> richMessage);

    /**
     * coin, gold, num and giftId are all ints; argument order alone keeps them apart.
     */
    void onBalanceChanged(int coin, int gold, int num,int giftId, boolean inBackpack);

    void onUserJoined(long rid);

    void onSeatChanged(int status);

    // ---- the room overlay's own view operations (called by the room screens) ----

    void onFollowChanged(int follow);

    /**
     * The list form of onEvent is a separate overload from onEvent(Event); showEvent is split the
     * same way.
     */
    void onEvent(List<Event> events);

    void addMessage(MessageType type, String uid, String nickname, String content);

    /**
     * addSystemMessage, addChatMessage and addGiftMessage take the same arguments in the same
     * order as onSystemMessage and the MessageType forms of onChatMessage and onGiftMessage.
     */
    void addSystemMessage(MessageType type, String uid, String nickname, String content);

    void addChatMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex,
                        String content, RoomHonor honor, int mystery, int superDanmu);

    void addGiftMessage(MessageType type, String uid, String nickname, String appface, int level, int costlevel, int rcostlevel, int sex,
                        String content, int giftId, int giftNum, int combo, String giftName, int winCoin, int show, RoomHonor honor,
                        int mystery, int superGift, String svgaUrl);

    void addRichMessage(String roomid, String giftId, List<RichMessage> richMessage);

    void addRichNotice(int ctype, List<RichMessage> richMessage, String appface, String giftId, String uid);

    void showMarquee(int bgResId, String roomid, List<RichMessage> richMessage);

    boolean shouldHideOwnMarquee();

    void clearMessages();

    /**
     * addUser and removeUser take RoomUserInfo, whose equals and hashCode use only uid. Any
     * equals-based lookup such as List.remove therefore matches users by uid.
     */
    void addUser(RoomUserInfo user, boolean notify);

    void removeUser(RoomUserInfo user, boolean notify);

    void setTopUsers(List<RoomUserInfo> users, boolean refresh);

    void setOnlineCount(int count);

    void setMasterInfo(String appface, String nickname);

    void onMasterEnter();

    void setRoomNumId(String numId);

    void setFollow(int follow);

    void setAdmin(boolean admin);

    void setManagerVisible(boolean visible);

    /**
     * Bean counts are long here, unlike the int coin and gold values passed to onBalanceChanged.
     */
    void onBeanNumChanged(long beans);

    void setHistoryBeanNum(long beans);

    void addRoomBox(RoomBox box);

    void showWinCoin(String giftName, int giftNum, int winCoin);

    void showRocket(int expire);

    void updateRocket(int expire);

    void playLikeAnimation();

    void showEvent(Event event);

    void showEvent(List<Event> events);

    void showDayGirlGod(List<String> uids);

    void showFirstRecharge(boolean show);

    void showLevelUpTips(RoomLevelUpTips tips);

    void showWeekStar(WeekStar weekStar);

    void showNotice(String notice);

    void updateDataList(List<String> ids);

    void onLianMaiChanged();

    void onLianMaiAccepted();

    void refreshLianMaiList();

    void changeMode(int mode);

    void showLiveLayout();

    void showLiveViews();

    void showMenu();

    /** The entrance of a user, with the level and ranking banners of the room. */
    void showEnterEffect(String uid, int sex, int level, String nickname, String levelBgColor, int rank, String tips, int bgType,
                         RoomHonor honor, int car, int effect, String royalMsg);

    /** The user's coins and gold after spending; num is what is left of backpack gift giftId. */
    void updateBalance(int coin, int gold, int num, int giftId, boolean inBackpack);

    /** The anchor's chat room is ready: the overlay starts its message list. */
    void initChatRoom(String chatRoomId, String uid);
}
