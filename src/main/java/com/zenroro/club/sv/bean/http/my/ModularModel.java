/*
 * Describes one entry of a grid of modules by an integer id, an int image value, a title and an
 * oval flag. The three constructors chain down to the four-argument one, so values left out
 * default to image 0, title null and oval false. Equality and the string form both rest on the id
 * alone.
 */
package com.zenroro.club.sv.bean.http.my;

import com.zenroro.club.sv.bean.http.TaskGetAllResponse;

public class ModularModel {
    /**
     * Ids 1 through 13 that callers pass as the id; each value is distinct, so equals can tell
     * entries apart.
     */
    public static final int MODULAR_ID_PYQ = 1;
    public static final int MODULAR_ID_SPLJ = 2;
    public static final int MODULAR_ID_YQYD = 3;
    public static final int MODULAR_ID_WDQB = 4;
    public static final int MODULAR_ID_ZBGL= 5;
    public static final int MODULAR_ID_WDRZ = 6;
    public static final int MODULAR_ID_WDDJ = 7;
    public static final int MODULAR_ID_ZDDZH = 8;
    public static final int MODULAR_ID_GZZX = 9;
    public static final int MODULAR_ID_BZZX = 10;
    public static final int MODULAR_ID_SZ = 11;
    public static final int MODULAR_ID_ZNL = 12;
    public static final int MODULAR_ID_FPZX = 13;

    private String title;
    private int image;

    private boolean oval;

    private int id;

    public ModularModel(int id) {
        this(id,0,null);
    }

    public ModularModel(int id, int image, String title) {
        this(id,image,title,false);
    }

    public ModularModel(int id, int image, String title, boolean oval) {
        this.image = image;
        this.title = title;
        this.oval = oval;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOval() {
        return oval;
    }

    /**
     * Unlike the field, this setter takes a task light: null clears the flag, a type of 0 clears
     * it, and any other type sets it, so a type of 2 gives true.
     */
    public void setOval(TaskGetAllResponse.TaskLight oval) {
        if (oval == null){
            this.oval = false;
            return;
        }
        this.oval = oval.getType() == 0?false:true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj.toString().equals(String.valueOf(id));
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
