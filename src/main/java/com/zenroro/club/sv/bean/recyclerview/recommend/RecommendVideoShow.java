/*
 * A single row with an img string and a numText string, shown through the video show layout and
 * NewLikeTopVideoShowHolder.
 */
package com.zenroro.club.sv.bean.recyclerview.recommend;

import com.zenroro.club.sv.bean.recyclerview.SimpleVisitable;

public class RecommendVideoShow extends SimpleVisitable {

    private String img;

    private String numText;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNumText() {
        return numText;
    }

    public void setNumText(String numText) {
        this.numText = numText;
    }
}
