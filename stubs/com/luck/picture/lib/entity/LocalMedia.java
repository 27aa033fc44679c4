// Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib, JitPack only, not served on Maven Central):
// one picked image, video or audio file.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private long duration;
    private boolean isCut;
    private boolean compressed;
    private int mimeType = 1;
    private String pictureType = "image/jpeg";
    private int width;
    private int height;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    /**
     * Always null here, and isCut and isCompressed stay false, since nothing crops or compresses
     * the picks; PictureSelector fills these in when it does.
     */
    public String getCutPath() { return cutPath; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public boolean isCut() { return isCut; }
    public boolean isCompressed() { return compressed; }
    public int getMimeType() { return mimeType; }
    public void setMimeType(int mimeType) { this.mimeType = mimeType; }
    public String getPictureType() { return pictureType; }

    /** Also sets the numeric type (PictureMimeType.ofImage/ofVideo/ofAudio) that the type string names. */
    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
        this.mimeType = com.luck.picture.lib.config.PictureMimeType.isPictureType(pictureType);
    }

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "', pictureType='" + pictureType + "', duration=" + duration
                + ", width=" + width + ", height=" + height + '}';
    }
}
