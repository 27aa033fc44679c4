/*
 * Wraps a response payload of configuration values: an int levelVersion, a masterLevelURL string,
 * nickname and appface strings, and two int values, unfinish and skillFlag, all passed through
 * plain accessors.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CfgResourceResponse extends HttpBaseResponse {
    /**
     * Public and also reachable through getData and setData, so either path reads or replaces the
     * same reference.
     */
    public CfgResourceData data;

    public CfgResourceData getData() {
        return data;
    }

    public void setData(CfgResourceData data) {
        this.data = data;
    }

    /**
     * Some fields are declared between accessors; none has an initializer, so ints read 0 and
     * Strings null until set, and the declaration order has no effect.
     */
    public class CfgResourceData {
        private int levelVersion;
        private String masterLevelURL;
        private String nickname;
        private String appface;


        public int getUnfinish() {
            return unfinish;
        }

        public void setUnfinish(int unfinish) {
            this.unfinish = unfinish;
        }

        private int unfinish;

        public int getSkillFlag() {
            return skillFlag;
        }

        public void setSkillFlag(int skillFlag) {
            this.skillFlag = skillFlag;
        }

        private int skillFlag;


        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAppface() {
            return appface;
        }

        public void setAppface(String appface) {
            this.appface = appface;
        }


        public String getMasterLevelURL() {
            return masterLevelURL;
        }

        public void setMasterLevelURL(String masterLevelURL) {
            this.masterLevelURL = masterLevelURL;
        }

        public int getLevelVersion() {
            return levelVersion;
        }

        public void setLevelVersion(int levelVersion) {
            this.levelVersion = levelVersion;
        }
    }
}
