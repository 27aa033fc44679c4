/*
 * Carries a reply whose data is one MissionData: a chatting tip, a title and an array of content
 * lines, all exposed through plain getters and setters on top of the status fields inherited from
 * HttpBaseResponse.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

public class MissionResponse extends HttpBaseResponse {
    private MissionData data;

    public MissionData getData() {
        return data;
    }

    public void setData(MissionData data) {
        this.data = data;
    }

    public class MissionData{
        private String tips_chatting;
        private String tips_title;
        /**
         * The array is stored and returned by reference, so changes made through the getter's
         * result show up in this object. It stays null until setTips_content runs.
         */
        private String[] tips_content;

        public String getTips_chatting() {
            return tips_chatting;
        }

        public void setTips_chatting(String tips_chatting) {
            this.tips_chatting = tips_chatting;
        }

        public String getTips_title() {
            return tips_title;
        }

        public void setTips_title(String tips_title) {
            this.tips_title = tips_title;
        }

        public String[] getTips_content() {
            return tips_content;
        }

        public void setTips_content(String[] tips_content) {
            this.tips_content = tips_content;
        }

    }
}
