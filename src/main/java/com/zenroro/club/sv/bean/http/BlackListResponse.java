/*
 * Carries the data part of a response under HttpBaseResponse: one inner object holding two lists
 * of Friends, named blacklist and mutelist.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class BlackListResponse extends HttpBaseResponse {
    private BlackListData data;

    public BlackListData getData() {
        return data;
    }

    public void setData(BlackListData data) {
        this.data = data;
    }

    /**
     * Each getter returns the stored list reference, which stays null until its setter runs, so
     * callers should check before iterating.
     */
    public class BlackListData {
        private List<Friends> blacklist;
        private List<Friends> mutelist;

        public List<Friends> getBlacklist() {
            return blacklist;
        }

        public void setBlacklist(List<Friends> blacklist) {
            this.blacklist = blacklist;
        }

        public List<Friends> getMutelist() {
            return mutelist;
        }

        public void setMutelist(List<Friends> mutelist) {
            this.mutelist = mutelist;
        }
    }
}
