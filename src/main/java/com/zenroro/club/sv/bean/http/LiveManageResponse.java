/*
 * A response whose data holds a list of LiveManageBean entries plus two ints, max and used.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;
import com.zenroro.club.sv.bean.LiveManageBean;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class LiveManageResponse extends HttpBaseResponse implements java.io.Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        private List<LiveManageBean> list;
        /**
         * max and used are kept as sent; nothing here checks them against each other or against
         * the list size.
         */
        private int max;
        private int used;

        public List<LiveManageBean> getList() {
            return list;
        }

        public int getMax() {
            return max;
        }

        public int getUsed() {
            return used;
        }
    }
}
