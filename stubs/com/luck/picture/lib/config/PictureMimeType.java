// Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib, JitPack only, not served on Maven Central).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() { return 0; }
    public static int ofImage() { return 1; }
    public static int ofVideo() { return 2; }
    public static int ofAudio() { return 3; }

    /** 1 image, 2 video, 3 audio, from a type string such as "video/mp4"; anything else counts as an image. */
    public static int isPictureType(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) return ofVideo();
            if (pictureType.startsWith("audio")) return ofAudio();
        }
        return ofImage();
    }

    public static int pictureToVideo(String pictureType) {
        return isPictureType(pictureType);
    }
}
