package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class WeekStar implements java.io.Serializable {
    private String giftUrl;
    private String msg;
    /**
     * tuid is the only field with a setter, so callers may replace it after parsing.
     */
    private String tuid;
    private String url;

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getUrl() {
        return url;
    }
}
