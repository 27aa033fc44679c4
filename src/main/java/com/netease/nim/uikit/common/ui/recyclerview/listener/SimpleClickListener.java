package com.netease.nim.uikit.common.ui.recyclerview.listener;

/** Item clicks of the kit's lists; its TAG names their log lines. */
public class SimpleClickListener {
    /**
     * The log tag; changing it changes what log filters match.
     */
    public static final String TAG = "SimpleClickListener";
}
