/*
 * Holds a package id and a sticker id in final fields set by the constructor.
 */
package com.valnezo.store.message;

public class StickerInfo {

    public final String packageId;
    public final String stickerId;

    public StickerInfo(String packageId, String stickerId) {
        this.packageId = packageId;
        this.stickerId = stickerId;
    }
}
