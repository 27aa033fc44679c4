/*
 * Maps data as a list of Industry items; onClick is the one field with a setter, so callers can
 * mark items after parsing.
 */
package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class IndustryResponse extends HttpBaseResponse implements java.io.Serializable {
    private List<Industry> data;

    public List<Industry> getData() {
        return data;
    }

    public static class Industry implements java.io.Serializable {
        private int id;
        private String name;
        /**
         * Starts false unless the JSON sends it; setOnClick changes only this object, so a mark is
         * not kept once the list is parsed again.
         */
        private boolean onClick;
        private String query;
        /**
         * id and trade_id are separate ints from the JSON, and neither is derived from the other
         * here.
         */
        private int trade_id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isOnClick() {
            return onClick;
        }

        public void setOnClick(boolean onClick) {
            this.onClick = onClick;
        }

        public String getQuery() {
            return query;
        }

        public int getTrade_id() {
            return trade_id;
        }
    }
}
