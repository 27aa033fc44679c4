/*
 * Serializable honor bundle: a color string, one HonorRoom, a list u of HonorRoom, a medal list of
 * HonorTag, a single HonorTag and an int array user.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;
import java.util.List;

public class RoomHonor implements Serializable{
    private  String color;

    private HonorRoom room;

    private  List<HonorRoom> u;

    private List<HonorTag> medal;

    private HonorTag tag;

    /**
     * getUser returns this array itself rather than a copy, so writing into it changes this
     * object; the list getters behave the same way.
     */
    private int[] user;

    public List<HonorTag> getMedal() {
        return medal;
    }

    public void setMedal(List<HonorTag> medal) {
        this.medal = medal;
    }

    public HonorTag getTag() {
        return tag;
    }

    public void setTag(HonorTag tag) {
        this.tag = tag;
    }

    public List<HonorRoom> getU() {
        return u;
    }

    public void setU(List<HonorRoom> u) {
        this.u = u;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public HonorRoom getRoom() {
        return room;
    }

    public void setRoom(HonorRoom room) {
        this.room = room;
    }

    public int[] getUser() {
        return user;
    }

    public void setUser(int[] user) {
        this.user = user;
    }



}
