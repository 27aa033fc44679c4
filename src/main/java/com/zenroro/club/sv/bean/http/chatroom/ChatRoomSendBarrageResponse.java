/*
 * Holds a reply whose data is a RoomUserBean subclass. That subclass inherits every member of
 * RoomUserBean and adds four int fields, each read and written through a plain getter and setter.
 */
package com.zenroro.club.sv.bean.http.chatroom;

import com.zenroro.club.sv.bean.RoomUserBean;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class ChatRoomSendBarrageResponse extends HttpBaseResponse {
    private ChatRoomSendBarrageData data;

    public ChatRoomSendBarrageData getData() {
        return data;
    }

    public void setData(ChatRoomSendBarrageData data) {
        this.data = data;
    }

    /**
     * Non-static inner subclass of RoomUserBean; an instance can be passed wherever a RoomUserBean
     * is expected, and outside code creates it through an enclosing response.
     */
    public class ChatRoomSendBarrageData extends RoomUserBean {
        private int bindphone;
        private int super_dan;
        /**
         * coin and price are separate ints; nothing here checks that one covers the other.
         */
        private int coin;//自己的金币数
        private int price; // 当前弹幕的价格

        public int getBindphone() {
            return bindphone;
        }

        public void setBindphone(int bindphone) {
            this.bindphone = bindphone;
        }

        public int getSuper_dan() {
            return super_dan;
        }

        public void setSuper_dan(int super_dan) {
            this.super_dan = super_dan;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
