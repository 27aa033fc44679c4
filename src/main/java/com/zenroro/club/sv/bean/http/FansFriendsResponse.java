/*
 * Wraps a response payload holding a single list of FansFriends entries in the inner
 * FandFriendsBean, returned as the stored reference.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.FansFriends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class FansFriendsResponse extends HttpBaseResponse {
    private FandFriendsBean data;

    public FandFriendsBean getData() {
        return data;
    }

    public void setData(FandFriendsBean data) {
        this.data = data;
    }

    public class FandFriendsBean {
        /**
         * Null until setFans_list runs, so callers should check before iterating.
         */
        private List<FansFriends> fans_list;

        public List<FansFriends> getFans_list() {
            return fans_list;
        }

        public void setFans_list(List<FansFriends> fans_list) {
            this.fans_list = fans_list;
        }
    }
}
