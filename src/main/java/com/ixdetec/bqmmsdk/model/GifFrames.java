/*
 * Plain holder for an animated emoji's frame data, tied to a guid and a package id. frameCount is
 * stored on its own and is not derived from the lists; the lists have no setters and the getters
 * return them live, so callers fill them in place, pairing a path and a duration at the same
 * index.
 */
package com.ixdetec.bqmmsdk.model;

import java.util.ArrayList;
import java.util.List;

/** The frames of an animated emoji: one image file and one duration (ms) per frame. */
public class GifFrames {
    private int frameCount;
    private String guid;
    private String packageId;
    private List<String> framePaths = new ArrayList<>();
    private List<Integer> frameDurations = new ArrayList<>();

    public int getFrameCount() { return frameCount; }
    public void setFrameCount(int count) { this.frameCount = count; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public List<String> getFramePaths() { return framePaths; }
    public List<Integer> getFrameDurations() { return frameDurations; }
}
