package com.netease.nim.uikit.api;

/** Settings of the IM UI kit. */
public class UIKitOptions {
    /** Folder of the kit's files (attachments, voice). */
    public String appCacheDir;
}
