/*
 * Reads one ReportContent under data whose list holds more ReportContent items. click is the one
 * field with a setter, so callers can flip it per item after parsing.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class ReportResponse extends HttpBaseResponse implements java.io.Serializable {
    private ReportContent data;

    public ReportContent getData() {
        return data;
    }

    public static class ReportContent implements java.io.Serializable {
        /**
         * Stays false after parsing unless the JSON sends it; setClick changes only this object.
         */
        private boolean click;
        private List<ReportContent> list;
        private String name;
        private int rid;

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

        public List<ReportContent> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public int getRid() {
            return rid;
        }
    }
}
