/*
 * A SweetCircleHelper subtype holding a num count, an appface string and an isnew int, each read
 * and written through a plain getter and setter with no checks.
 */
package com.zenroro.club.sv.bean.sweetcircle;

import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;

public class SweetCircleLove extends SweetCircleHelper{
    private int num;
    private String appface;
    private int isnew;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAppface() {
        return appface;
    }

    public void setAppface(String appface) {
        this.appface = appface;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
