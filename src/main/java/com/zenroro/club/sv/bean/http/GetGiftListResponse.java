/*
 * A response whose data is one Gift, a GiftModel subclass that may nest further Gift objects
 * through real_gift, to any depth.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;
import java.util.ArrayList;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class GetGiftListResponse extends HttpBaseResponse implements java.io.Serializable {
    /**
     * A single Gift, not a list, even though a Gift can hold a list of others.
     */
    private Gift data;

    public Gift getData() {
        return data;
    }

    public static class Gift extends GiftModel implements java.io.Serializable {
        private String count;
        private int effect;
        private int giftid;
        private String pic;
        /**
         * The same type as its owner, so walking it recursively visits nested gifts. The list is
         * null, not empty, when absent, and the getter returns it without copying.
         */
        private ArrayList<Gift> real_gift;
        private String tips;
        private int type;

        public String getCount() {
            return count;
        }

        public int getEffect() {
            return effect;
        }

        public int getGiftid() {
            return giftid;
        }

        public String getPic() {
            return pic;
        }

        public ArrayList<Gift> getReal_gift() {
            return real_gift;
        }

        public String getTips() {
            return tips;
        }

        public int getType() {
            return type;
        }
    }
}
