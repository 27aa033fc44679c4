package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class TagResponse extends HttpBaseResponse implements java.io.Serializable {

    /**
     * Tags has no setter, so click keeps its parsed value and reads false when the key is missing.
     */
    public static class Tags implements java.io.Serializable {
        private boolean click;
        private String name;

        public boolean isClick() {
            return click;
        }

        public String getName() {
            return name;
        }
    }
}
