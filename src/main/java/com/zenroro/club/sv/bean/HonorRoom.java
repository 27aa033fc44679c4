package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class HonorRoom implements java.io.Serializable {
    /**
     * hid is an int, as in HonorTag, and absent ints read as 0.
     */
    private int hid;
    private String title;
    private int width;

    public int getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }
}
