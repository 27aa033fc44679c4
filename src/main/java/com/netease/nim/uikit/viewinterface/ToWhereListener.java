package com.netease.nim.uikit.viewinterface;

import android.content.Context;
import android.content.Intent;

/** Opens an app screen that the kit asks for by number (study, recharge, ...); the app decides the screen. */
public interface ToWhereListener {
    /**
     * What each where value means is for the app to define.
     */
    void to(Context context, int where, Intent intent);
}
