/*
 * Holds a chat-room data reply: the response wraps one ChatRoomUserInfo, a RoomUserBean subclass
 * with room, owner, stream, counter and list fields. That data object points to three sibling
 * inner classes of the response, StreamInfo, EffectRank and WheelSurfBao, through its fields.
 * Every value is stored and returned by plain getters and setters with no checks or derived
 * values, so ints read 0 and objects and lists read null until set.
 */
package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.Event;
import com.zenroro.club.sv.bean.RedBagMsg;
import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.bean.RoomUserBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class ChatRoomUserInfoResponse extends HttpBaseResponse {

    private ChatRoomUserInfo data;

    public ChatRoomUserInfo getData() {
        return data;
    }

    public void setData(ChatRoomUserInfo data) {
        this.data = data;
    }

    /**
     * Non-static inner class extending RoomUserBean; it inherits that class's members and needs an
     * enclosing ChatRoomUserInfoResponse when built in code.
     */
    public class ChatRoomUserInfo extends RoomUserBean {
        private String royal_msg;
        private int follow;
        /**
         * Room identity is spread over fields of different types: chatRoomid and room_numid are
         * Strings, roomid and numid are ints. Each is set on its own, so code must read the field
         * whose type it needs.
         */
        private String chatRoomid;
        private int roomid;
        private String roomname;
        private String masterName;
        private String pushStream;
        private String pushMsg;
        private String masterIcon;
        /**
         * historyLikeNum is an int and stops at 2,147,483,647, while historyBeanNum below is a
         * long and can go past that, for instance to 5,000,000,000.
         */
        private int historyLikeNum;
        private int likeFlag;
        private int coin;
        private long historyBeanNum;
        private int rocketExpire;
        private int broadcast_err;
        /**
         * The lists event, treasure, admins and dayGirlGod are kept by reference and may be null,
         * so an empty list and a list that was never set are distinct states here.
         */
        private List<Event> event; // 活动事件
        /**
         * Unlike the gift reply, which carries one RoomBox under treasure, this field holds a List
         * of RoomBox.
         */
        private List<RoomBox> treasure;
        private List<String> admins;
        /**
         * StreamInfo is an inner class of the outer response, not of ChatRoomUserInfo, so it is
         * created with response.new StreamInfo().
         */
        private StreamInfo streamInfo;
        /**
         * The underscore makes its accessors getWheel_bao and setWheel_bao; the value is a
         * WheelSurfBao, null until set.
         */
        private WheelSurfBao wheel_bao;

        private String levelBgColor;//level的背景色
        /**
         * EffectRank is another sibling inner class of the response; null here means no rank
         * object was set.
         */
        private EffectRank effectRank;
        private List<String> dayGirlGod;
        private int islive;
        private int accountType;
        private int sort;
        private String roombg;//房间的背景

        private int appid;
        /**
         * The type is the nested RedBagInfo of RedBagMsg, not a class declared in this file.
         */
        private RedBagMsg.RedBagInfo redbag; //红包信息
        /**
         * Kept exactly as given and null until setSig is called.
         */
        private String sig;

        private String room_numid;
        /**
         * numid is an int while room_numid above is a String; nothing here converts between them
         * or keeps the two in step.
         */
        private int numid;
        private int firstPay;
        /**
         * effect and car are plain ints with no range check, so any value passed to their setters
         * is kept.
         */
        private int effect;
        private int car;

        public WheelSurfBao getWheel_bao() {
            return wheel_bao;
        }

        public void setWheel_bao(WheelSurfBao wheel_bao) {
            this.wheel_bao = wheel_bao;
        }

        public RedBagMsg.RedBagInfo getRedbag() {
            return redbag;
        }

        public void setRedbag(RedBagMsg.RedBagInfo redbag) {
            this.redbag = redbag;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        public int getAppid() {
            return appid;
        }

        public void setAppid(int appid) {
            this.appid = appid;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public int getIslive() {
            return islive;
        }

        public void setIslive(int islive) {
            this.islive = islive;
        }

        public int getBroadcast_err() {
            return broadcast_err;
        }

        public void setBroadcast_err(int broadcast_err) {
            this.broadcast_err = broadcast_err;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getRoyal_msg() {
            return royal_msg;
        }

        public void setRoyal_msg(String royal_msg) {
            this.royal_msg = royal_msg;
        }

        public int getEffect() {
            return effect;
        }

        public void setEffect(int effect) {
            this.effect = effect;
        }

        public int getCar() {
            return car;
        }

        public void setCar(int car) {
            this.car = car;
        }

        public String getRoom_numid() {
            return room_numid;
        }

        public void setRoom_numid(String room_numid) {
            this.room_numid = room_numid;
        }

        public int getRocketExpire() {
            return rocketExpire;
        }

        public void setRocketExpire(int rocketExpire) {
            this.rocketExpire = rocketExpire;
        }

        public int getFirstPay() {
            return firstPay;
        }

        public void setFirstPay(int firstPay) {
            this.firstPay = firstPay;
        }

        public String getLevelBgColor() {
            return levelBgColor;
        }

        public void setLevelBgColor(String levelBgColor) {
            this.levelBgColor = levelBgColor;
        }

        public EffectRank getEffectRank() {
            return effectRank;
        }

        public void setEffectRank(EffectRank effectRank) {
            this.effectRank = effectRank;
        }

        public List<String> getDayGirlGod() {
            return dayGirlGod;
        }

        public void setDayGirlGod(List<String> dayGirlGod) {
            this.dayGirlGod = dayGirlGod;
        }

        public List<RoomBox> getTreasure() {
            return treasure;
        }

        public void setTreasure(List<RoomBox> treasure) {
            this.treasure = treasure;
        }

        public List<String> getAdmins() {
            return admins;
        }

        public void setAdmins(List<String> admins) {
            this.admins = admins;
        }

        public StreamInfo getStreamInfo() {
            return streamInfo;
        }

        public void setStreamInfo(StreamInfo streamInfo) {
            this.streamInfo = streamInfo;
        }

        public List<Event> getEvent() {
            return event;
        }

        public void setEvent(List<Event> event) {
            this.event = event;
        }

        public String getRoombg() {
            return roombg;
        }

        public void setRoombg(String roombg) {
            this.roombg = roombg;
        }

        public String getPushStream() {
            return pushStream;
        }

        public void setPushStream(String pushStream) {
            this.pushStream = pushStream;
        }

        public String getPushMsg() {
            return pushMsg;
        }

        public void setPushMsg(String pushMsg) {
            this.pushMsg = pushMsg;
        }

        public String getMasterIcon() {
            return masterIcon;
        }

        public void setMasterIcon(String masterIcon) {
            this.masterIcon = masterIcon;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public String getChatRoomid() {
            return chatRoomid;
        }

        public void setChatRoomid(String chatRoomid) {
            this.chatRoomid = chatRoomid;
        }

        public String getMasterName() {
            return masterName;
        }

        public void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        public int getRoomid() {
            return roomid;
        }

        public void setRoomid(int roomid) {
            this.roomid = roomid;
        }

        public int getLikeFlag() {
            return likeFlag;
        }

        public void setLikeFlag(int likeFlag) {
            this.likeFlag = likeFlag;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }


        public int getNumid() {
            return numid;
        }

        public void setNumid(int numid) {
            this.numid = numid;
        }

        public long getHistoryBeanNum() {
            return historyBeanNum;
        }

        public void setHistoryBeanNum(long historyBeanNum) {
            this.historyBeanNum = historyBeanNum;
        }

        public int getHistoryLikeNum() {
            return historyLikeNum;
        }

        public void setHistoryLikeNum(int historyLikeNum) {
            this.historyLikeNum = historyLikeNum;
        }
    }

    /**
     * Sibling inner class of the response holding an int status and a String content;
     * ChatRoomUserInfo.streamInfo points to it, and it is created through an enclosing response
     * instance.
     */
    public class StreamInfo {
        private int status;
        private String content;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }


    /**
     * Holds an int rank, a String tips and an int bgType; none is validated, so rank can be zero
     * or negative if set that way.
     */
    public class EffectRank {
        private int rank;
        private String tips;
        private int bgType;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public int getBgType() {
            return bgType;
        }

        public void setBgType(int bgType) {
            this.bgType = bgType;
        }
    }

    /**
     * Reached through getWheel_bao; countdown and giftid are ints that read 0 until set, and msg
     * reads null.
     */
    public class WheelSurfBao {
        private int countdown;
        private int giftid;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getCountdown() {
            return countdown;
        }

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        public int getGiftid() {
            return giftid;
        }

        public void setGiftid(int giftid) {
            this.giftid = giftid;
        }
    }
}
