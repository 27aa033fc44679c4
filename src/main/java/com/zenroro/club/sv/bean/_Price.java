package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class _Price implements java.io.Serializable {
    /**
     * Both are ints, so absent values read as 0.
     */
    private int bean;
    private int coin;

    public int getBean() {
        return bean;
    }

    public int getCoin() {
        return coin;
    }
}
