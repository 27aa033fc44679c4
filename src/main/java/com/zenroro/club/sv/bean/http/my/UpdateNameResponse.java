/*
 * Holds the payload of a profile-update reply: the base response fields plus a data object
 * carrying birthday, nickname, intro and an integer task reward.
 */
package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class UpdateNameResponse extends HttpBaseResponse {

    private UpdateName data;

    public UpdateName getData() {
        return data;
    }

    public void setData(UpdateName data) {
        this.data = data;
    }

    /**
     * Declared as an inner, non-static class, so each instance belongs to an enclosing
     * UpdateNameResponse, and creating one by hand needs an outer instance first.
     */
    public class UpdateName {
        private String birthday;
        private String nickname;
        private int taskReward;
        private String intro;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getTaskReward() {
            return taskReward;
        }

        public void setTaskReward(int taskReward) {
            this.taskReward = taskReward;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }

}
