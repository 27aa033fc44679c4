/*
 * Reads one Data under data whose list reuses GetGiftListResponse.Gift, so any change to that
 * class changes this parsing too. The ints bao_val, full_bao_val, coin, price and total are kept
 * exactly as sent.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class WheelSurfGetResponse extends HttpBaseResponse implements java.io.Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * bao_val and full_bao_val are independent ints, and nothing here keeps one within the
         * other; a caller that divides by full_bao_val must guard against 0.
         */
        private int bao_val;
        private int coin;
        private int full_bao_val;
        private List<GetGiftListResponse.Gift> list;
        private int price;
        private String tips;
        private int total;

        public int getBao_val() {
            return bao_val;
        }

        public int getCoin() {
            return coin;
        }

        public int getFull_bao_val() {
            return full_bao_val;
        }

        public List<GetGiftListResponse.Gift> getList() {
            return list;
        }

        public int getPrice() {
            return price;
        }

        public String getTips() {
            return tips;
        }

        public int getTotal() {
            return total;
        }
    }
}
