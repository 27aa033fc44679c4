/*
 * Reads one PresentDetail under data whose list field holds more PresentDetail objects, so the
 * same type serves as both the outer record and each item.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class PresentDetailResponse extends HttpBaseResponse implements java.io.Serializable {
    private PresentDetail data;

    public PresentDetail getData() {
        return data;
    }

    public static class PresentDetail implements java.io.Serializable {
        private String datetime;
        /**
         * Each item is itself a PresentDetail, so a deeper list is read the same way; it is null
         * when the JSON lacks the key.
         */
        private List<PresentDetail> list;
        private String mode;
        private int money;
        private int state;

        public String getDatetime() {
            return datetime;
        }

        public List<PresentDetail> getList() {
            return list;
        }

        public String getMode() {
            return mode;
        }

        public int getMoney() {
            return money;
        }

        public int getState() {
            return state;
        }
    }
}
