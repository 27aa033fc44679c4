/*
 * Reads a RoomShare under data: details and shareUrl strings plus a nested ShareCfg with content,
 * icon, img and title. Each nested class is static and Serializable, so the whole tree can be
 * written with Java serialization.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class RoomShareResponse extends HttpBaseResponse implements java.io.Serializable {
    private RoomShare data;

    public RoomShare getData() {
        return data;
    }

    public static class RoomShare implements java.io.Serializable {
        private String details;
        /**
         * Null when the JSON has no shareCfg key, so a call such as getShareCfg().getTitle() needs
         * a null check first.
         */
        private ShareCfg shareCfg;
        private String shareUrl;

        public String getDetails() {
            return details;
        }

        public ShareCfg getShareCfg() {
            return shareCfg;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        /**
         * Static and nested inside RoomShare, so other code names it
         * RoomShareResponse.RoomShare.ShareCfg.
         */
        public static class ShareCfg implements java.io.Serializable {
            private String content;
            private String icon;
            private String img;
            private String title;

            public String getContent() {
                return content;
            }

            public String getIcon() {
                return icon;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
