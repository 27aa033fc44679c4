// Stand-in for ImmersionBar's BarHide (com.gyf.immersionbar 3.x; 3.0.0 is not served, later releases are AndroidX-only).
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
