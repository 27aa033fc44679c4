package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;
import com.zenroro.club.sv.bean.Friends;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class StudyFriendsResponse extends HttpBaseResponse implements java.io.Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * count comes from the server and is not derived from list, so it can differ from
         * list.size().
         */
        private int count;
        private List<Friends> list;

        public int getCount() {
            return count;
        }

        public List<Friends> getList() {
            return list;
        }
    }
}
