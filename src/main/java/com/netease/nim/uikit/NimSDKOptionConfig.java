package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;

/** Options the IM SDK starts with: its storage folder under the app's files. */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        // The SDK's files go in a "nim" subfolder, e.g. ".../files/nim".
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        options.preloadAttach = true;
        return options;
    }

    /** The app's external files folder, or its internal one when there is no external storage. */
    public static String getAppCacheDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable.
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
