package com.netease.nim.uikit.business.preference;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/** The user's IM settings. */
public class UserPreferences {

    /** Voice messages play through the earpiece (off unless the user turned it on). */
    public static boolean isEarPhoneModeEnable() {
        Context c = NimUIKit.getContext();
        // Without a UIKit context the setting reads as off, so the earpiece mode is never on
        // before the kit has a context.
        return c != null && c.getSharedPreferences("nim_user", Context.MODE_PRIVATE).getBoolean("earphone_mode", false);
    }
}
