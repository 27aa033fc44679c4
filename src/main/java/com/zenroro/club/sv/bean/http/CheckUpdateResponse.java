/*
 * Carries the payload of an update-check response: current and newest version strings, an
 * updateType, updateUrl and updateMessage, plus islive and layer int values, each returned as
 * stored.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class CheckUpdateResponse extends HttpBaseResponse {

    private CheckUpdateBean data;

    public CheckUpdateBean getData() {
        return data;
    }

    public void setData(CheckUpdateBean data) {
        this.data = data;
    }

    /**
     * Does no comparison itself: both versions are kept as raw Strings, so callers deciding
     * whether newestVersion is later must compare them, and text order can mislead, since "1.10"
     * sorts before "1.9" as a String.
     */
    public class CheckUpdateBean {
        private int islive;
        private int layer;
        private String currentVersion;
        private String newestVersion;
        /**
         * Plain int with no named constants here, so its meaning rests on the values callers test
         * for; it reads 0 until set.
         */
        private int updateType;
        private String updateUrl;
        private String updateMessage;


        public int getLayer() {
            return layer;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }

        public String getCurrentVersion() {
            return currentVersion;
        }

        public void setCurrentVersion(String currentVersion) {
            this.currentVersion = currentVersion;
        }

        public int getIslive() {
            return islive;
        }

        public void setIslive(int islive) {
            this.islive = islive;
        }

        public String getNewestVersion() {
            return newestVersion;
        }

        public void setNewestVersion(String newestVersion) {
            this.newestVersion = newestVersion;
        }

        public int getUpdateType() {
            return updateType;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public void setUpdateMessage(String updateMessage) {
            this.updateMessage = updateMessage;
        }
    }
}
