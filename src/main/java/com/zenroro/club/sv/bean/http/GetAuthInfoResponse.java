/*
 * A response whose data holds four String fields and an int state, read through getters only.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class GetAuthInfoResponse extends HttpBaseResponse implements java.io.Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements java.io.Serializable {
        /**
         * demo_img_url and demo_video_url are separate from img_url and video_url; each is read
         * independently, and any of them may be null.
         */
        private String demo_img_url;
        private String demo_video_url;
        private String img_url;
        /**
         * An int, so an absent state reads 0 and can't be told apart from a 0 that was sent.
         */
        private int state;
        private String video_url;

        public String getDemo_img_url() {
            return demo_img_url;
        }

        public String getDemo_video_url() {
            return demo_video_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getState() {
            return state;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
