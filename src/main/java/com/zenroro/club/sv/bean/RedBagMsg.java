package com.zenroro.club.sv.bean;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class RedBagMsg implements java.io.Serializable {
    /**
     * Write-only: it is set but never read here.
     */
    private RedBagInfo redbaginfo;

    public void setRedbaginfo(RedBagInfo redbaginfo) {
        this.redbaginfo = redbaginfo;
    }

    /**
     * An empty nested type with no fields.
     */
    public static class RedBagInfo implements java.io.Serializable {
    }
}
