package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class VoiceShowInfo implements java.io.Serializable {
    /**
     * duration is a long and state is an int; absent values read as 0.
     */
    private long duration;
    private int state;
    private String url;

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
