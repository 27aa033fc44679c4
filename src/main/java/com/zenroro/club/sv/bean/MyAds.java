/*
 * Wraps an int and a list of MyAd entries, each entry with four String fields; all of them are
 * read-only.
 */
package com.zenroro.club.sv.bean;

import java.util.List;

/** Bean of the app's JSON: fields as the callers read and write them. */
public class MyAds implements java.io.Serializable {
    private int flg;
    /**
     * Null when unset, not an empty list, so callers must check it before iterating; the getter
     * returns this field itself, not a copy.
     */
    private List<MyAds.MyAd> list;

    public int getFlg() {
        return flg;
    }

    public List<MyAds.MyAd> getList() {
        return list;
    }

    public static class MyAd implements java.io.Serializable {
        private String desc;
        private String icon;
        private String link;
        private String title;

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }
    }
}
