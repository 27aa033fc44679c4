package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class GiftModel implements java.io.Serializable {
    /**
     * BackpackGet and Gift extend this class and inherit every field here.
     */
    private int bg;
    /**
     * Write-only: there is a setter but no getter.
     */
    private boolean checked;
    private int coin;
    private String giftUrl;
    private String name;
    private String unit_name;

    public int getBg() {
        return bg;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCoin() {
        return coin;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getName() {
        return name;
    }

    public String getUnit_name() {
        return unit_name;
    }
}
