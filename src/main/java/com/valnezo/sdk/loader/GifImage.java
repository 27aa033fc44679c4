package com.valnezo.sdk.loader;

import com.valnezo.sdk.codec.gif.GifFrameInfo;

import java.io.File;

/**
 * A loaded image as its frames on disk. Images are kept whole in one file and shown as a single
 * frame (the first frame of a GIF): frames are not split out.
 */
public class GifImage {
    private final File file;
    private final int width;
    private final int height;

    GifImage(File file, int width, int height) {
        this.file = file;
        this.width = width;
        this.height = height;
    }

    /**
     * Every index gives the same whole file, and the index is not checked.
     */
    public File getFrameFile(int index) {
        return file;
    }

    public boolean isAnimated() {
        return false;
    }

    public int getFrameCount() {
        return 1;
    }

    public int getFrameDelay(int index) {
        return 0;
    }

    public int getFrameBackground(int index) {
        return 0;
    }

    /**
     * A new array on each call, so callers may change it.
     */
    public int[] getFrameOffset(int index) {
        return new int[]{0, 0};
    }

    public GifFrameInfo.DisposalMethod getDisposalMethod(int index) {
        return GifFrameInfo.DisposalMethod.UNSPECIFIED;
    }

    /**
     * The width and height GifLoader read from the file's bounds.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
