/*
 * A response whose data is a list of BackpackGet items, each a GiftModel extended with four
 * fields.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class BackpackGetResponse extends HttpBaseResponse implements java.io.Serializable {
    private List<BackpackGet> data;

    public List<BackpackGet> getData() {
        return data;
    }

    /**
     * Inherits GiftModel's fields and methods, including setChecked, so an item also carries bg,
     * coin, giftUrl, name and unit_name.
     */
    public static class BackpackGet extends GiftModel implements java.io.Serializable {
        private int id;
        private int isim;
        private int num;
        private String pic;

        public int getId() {
            return id;
        }

        public int getIsim() {
            return isim;
        }

        public int getNum() {
            return num;
        }

        /**
         * The only setter added here; it lets callers change num on an item in the list in place.
         */
        public void setNum(int num) {
            this.num = num;
        }

        public String getPic() {
            return pic;
        }
    }
}
