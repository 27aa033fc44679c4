package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class GiftModel implements java.io.Serializable {
    private int bg;
    private String name;
    private String unit_name;

    public int getBg() {
        return bg;
    }

    public String getName() {
        return name;
    }

    public String getUnit_name() {
        return unit_name;
    }
}
