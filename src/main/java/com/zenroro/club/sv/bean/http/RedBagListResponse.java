/*
 * Maps data as an array of RedBag entries, each with its sender's nickname and appface, several
 * int values and the task attached to it. All fields are named after their JSON keys and only have
 * getters.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class RedBagListResponse extends HttpBaseResponse implements java.io.Serializable {
    private List<RedBag> data;

    public List<RedBag> getData() {
        return data;
    }

    public static class RedBag implements java.io.Serializable {
        private String appface;
        /**
         * countdown and snatched are plain ints as sent, with no unit or range checked here; a
         * missing key reads as 0, the same as a sent 0.
         */
        private int countdown;
        private int id;
        private String nickname;
        private int snatched;
        /**
         * taskid and tasktitle match the taskid and title of RedBagCfgResponse.RedBagTask.
         */
        private int taskid;
        private String tasktitle;
        private String title;

        public String getAppface() {
            return appface;
        }

        public int getCountdown() {
            return countdown;
        }

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSnatched() {
            return snatched;
        }

        public int getTaskid() {
            return taskid;
        }

        public String getTasktitle() {
            return tasktitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
