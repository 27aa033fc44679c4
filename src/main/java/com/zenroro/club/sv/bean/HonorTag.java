package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class HonorTag implements java.io.Serializable {
    /**
     * exp is kept as a String, so parse it before numeric use.
     */
    private String exp;
    private int hid;
    private String title;

    public String getExp() {
        return exp;
    }

    public int getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }
}
