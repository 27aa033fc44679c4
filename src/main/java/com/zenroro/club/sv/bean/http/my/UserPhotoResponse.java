/*
 * Maps data as a list of UserPhoto records with img_url, key and pid. img_url and pid have
 * setters, so callers can fill or change them after parsing, while key is read-only.
 */
package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import java.util.List;

/** Response bean: fields as the callers read them and the server sends them (JSON). */
public class UserPhotoResponse extends HttpBaseResponse implements java.io.Serializable {
    private List<UserPhoto> data;

    public List<UserPhoto> getData() {
        return data;
    }

    public static class UserPhoto implements java.io.Serializable {
        private String img_url;
        private String key;
        private int pid;

        /**
         * Only assigns the field; nothing here checks the value or sends it anywhere.
         */
        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getKey() {
            return key;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }
    }
}
