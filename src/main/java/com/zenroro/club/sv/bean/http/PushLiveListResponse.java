/*
 * Reads one PushLive under data whose list holds more PushLive entries; status is the only field
 * callers can change after parsing, through setStatus.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class PushLiveListResponse extends HttpBaseResponse implements java.io.Serializable {
    private PushLive data;

    public PushLive getData() {
        return data;
    }

    public static class PushLive implements java.io.Serializable {
        private String appface;
        private int level;
        private List<PushLive> list;
        private String nickname;
        /**
         * setStatus only assigns this field on this object; nothing here sends the change
         * anywhere, and a missing key starts it at 0.
         */
        private int status;
        private int uid;

        public String getAppface() {
            return appface;
        }

        public int getLevel() {
            return level;
        }

        public List<PushLive> getList() {
            return list;
        }

        public String getNickname() {
            return nickname;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUid() {
            return uid;
        }
    }
}
