/*
 * Wraps one list of FollowFriends items, reached through getData().getFollow_list(). The wrapper
 * and the list are both null until set, so a caller needs two null checks.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.FollowFriends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class FollowFriendsResponse extends HttpBaseResponse {

    private FollowFriendsBean data;

    public FollowFriendsBean getData() {
        return data;
    }

    public void setData(FollowFriendsBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class; it needs an enclosing response instance when built with new.
     */
    public class FollowFriendsBean {
        private List<FollowFriends> follow_list;

        public List<FollowFriends> getFollow_list() {
            return follow_list;
        }

        public void setFollow_list(List<FollowFriends> follow_list) {
            this.follow_list = follow_list;
        }
    }
}
