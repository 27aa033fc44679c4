/*
 * Maps a JSON answer whose data is an array of gift records into a list of MyGift; result and msg
 * come from HttpBaseResponse, and the records are only read back through getters.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class MyGiftResponse extends HttpBaseResponse implements java.io.Serializable {
    private List<MyGift> data;

    public List<MyGift> getData() {
        return data;
    }

    /**
     * gift_num and timeline stay strings exactly as sent, so callers must parse them before using
     * them as numbers; giftid reads 0 when the JSON lacks that key.
     */
    public static class MyGift implements java.io.Serializable {
        private String gift_name;
        private String gift_num;
        private int giftid;
        private String nickname;
        private String timeline;

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_num() {
            return gift_num;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTimeline() {
            return timeline;
        }
    }
}
