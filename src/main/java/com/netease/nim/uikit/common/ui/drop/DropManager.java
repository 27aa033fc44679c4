package com.netease.nim.uikit.common.ui.drop;

/** Holds the screen's DropCover; null until a screen sets one up. */
public class DropManager {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final DropManager INSTANCE = new DropManager();
    private DropCover dropCover;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public DropCover getDropCover() {
        return dropCover;
    }
}
