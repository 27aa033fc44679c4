package com.ixdetec.bqmmsdk.resourceutil;

/** Keyboard state shared by its parts: the tab to show after the tabs are rebuilt. */
public final class ResourceState {
    public static int selectedPosition = -1;

    private ResourceState() {
    }
}
