/*
 * Wraps a reply whose data is a RoomUserBean subclass carrying one extra int, realLike, read and
 * written through its getter and setter.
 */
package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.RoomUserBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ChatRoomSendLikeResponse extends HttpBaseResponse {
    private ChatRoomSendLikeData data;

    public ChatRoomSendLikeData getData() {
        return data;
    }

    public void setData(ChatRoomSendLikeData data) {
        this.data = data;
    }

    /**
     * Non-static inner class; creating it in code needs an enclosing ChatRoomSendLikeResponse.
     */
    public class ChatRoomSendLikeData extends RoomUserBean {
        private int realLike; // 真实点赞数量

        public int getRealLike() {
            return realLike;
        }

        public void setRealLike(int realLike) {
            this.realLike = realLike;
        }
    }
}
