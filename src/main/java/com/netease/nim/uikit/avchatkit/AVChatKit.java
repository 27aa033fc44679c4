/*
 * Static holders of the call screens' options and profile provider. Both stay null until init and
 * setUserInfoProvider run.
 */
package com.netease.nim.uikit.avchatkit;

import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;

/** Setup of the audio/video call screens: options and the profiles they show. */
public class AVChatKit {
    private static AVChatOptions avChatOptions;
    private static IUserInfoProvider userInfoProvider;

    /**
     * Replaces any earlier options; passing null clears them.
     */
    public static void init(AVChatOptions options) {
        avChatOptions = options;
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }
}
