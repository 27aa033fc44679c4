package com.zenroro.club.sv.bean.sweetcircle;


/** Bean of the app's JSON: fields as the callers read and write them. */
public class SweetCircleImg implements java.io.Serializable {
    /**
     * width and height read 0 when the JSON omits them; guard against zero before dividing for an
     * aspect ratio.
     */
    private int height;
    private String post;
    private String url;
    private String url2;
    private int width;

    public int getHeight() {
        return height;
    }

    public String getPost() {
        return post;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public int getWidth() {
        return width;
    }
}
