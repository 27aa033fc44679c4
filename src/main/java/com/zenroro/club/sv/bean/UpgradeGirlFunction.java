package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class UpgradeGirlFunction implements java.io.Serializable {
    /**
     * All three fields are read-only and null when absent from the JSON.
     */
    private String content;
    private String tips;
    private String url;

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }
}
