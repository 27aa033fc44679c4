// Stand-in for the carrier one-tap sign-in SDK (see QuickLogin): callbacks of views added to its page.
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

public class LoginUiHelper {
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}
