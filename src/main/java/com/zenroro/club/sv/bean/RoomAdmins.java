package com.zenroro.club.sv.bean;

import java.util.List;

/** Bean of the app's JSON: fields as the callers read and write them. */
public class RoomAdmins implements java.io.Serializable {
    /**
     * Null when the JSON has no admins; check it before iterating.
     */
    private List<String> admins;

    public List<String> getAdmins() {
        return admins;
    }
}
