/*
 * Wraps the data payload of a response under the shared HttpBaseResponse base: an inner AnchorLive
 * object with appface, nickname, roomid, rtmp, ag_key and roomtoken strings plus a ChatRoom.
 * Values pass through getters and setters unchanged, and data stays null until set.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.chatroom.ChatRoom;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class AnchorLiveResponse extends HttpBaseResponse {
    private AnchorLive data;

    public AnchorLive getData() {
        return data;
    }

    public void setData(AnchorLive data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so building one by hand needs an enclosing response, as in
     * response.new AnchorLive().
     */
    public class AnchorLive {
        private String appface;
        private String nickname;
        /**
         * Text here although UserInfo keeps roomid as an int, so comparing or copying the two
         * needs a conversion.
         */
        private String roomid;
        private String rtmp;
        private String ag_key;
        private String roomtoken;


        /**
         * Object reference, null until setChatRoom runs; the getter returns that same instance.
         */
        private ChatRoom chatRoom;

        public String getRoomtoken() {
            return roomtoken;
        }

        public void setRoomtoken(String roomtoken) {
            this.roomtoken = roomtoken;
        }

        public String getAg_key() {
            return ag_key;
        }

        public void setAg_key(String ag_key) {
            this.ag_key = ag_key;
        }

        public String getAppface() {
            return appface;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRoomid() {
            return roomid;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }

        public ChatRoom getChatRoom() {
            return chatRoom;
        }

        public void setChatRoom(ChatRoom chatRoom) {
            this.chatRoom = chatRoom;
        }
    }

}
