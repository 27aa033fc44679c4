/*
 * Carries a ranking reply: the response holds one UserTopRank, which in turn holds a list of
 * UserInfo entries.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class UserTopRankResponse extends HttpBaseResponse {
    private UserTopRank data;

    public UserTopRank getData() {
        return data;
    }

    public void setData(UserTopRank data) {
        this.data = data;
    }


    /**
     * Non-static inner class, so code outside the response builds it through an enclosing
     * instance, as in response.new UserTopRank().
     */
    public class UserTopRank {
        private List<UserInfo> weekList;

        public List<UserInfo> getWeekList() {
            return weekList;
        }

        /**
         * Keeps the caller's list reference as is, so later edits to that list show through
         * getWeekList.
         */
        public void setWeekList(List<UserInfo> weekList) {
            this.weekList = weekList;
        }
    }
}
