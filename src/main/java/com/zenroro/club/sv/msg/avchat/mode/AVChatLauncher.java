/*
 * Maps a numeric call mode to the CallMode enum and hands call start requests to whichever
 * activity AppManager reports as current, cast to BaseActivity.
 */
package com.zenroro.club.sv.msg.avchat.mode;

import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatLauncher {
    /**
     * Maps 0 to IM, 1 and 2 to Fast, and 3 to Mission; any other value, for example 7, matches no
     * case and keeps the IM default.
     */
    public static CallMode toCallMode(int callMode) {
        CallMode mode = CallMode.IM;
        switch (callMode) {
            case 0:
                mode = CallMode.IM;
                break;
            case 1:
            case 2:
                mode = CallMode.Fast;
                break;
            case 3:
                mode = CallMode.Mission;
                break;

        }
        return mode;
    }

    /**
     * With no current activity nothing happens, so the call page is not opened.
     */
    public static void launchAVChat(AVChatData data, int chatType, final ImCheckResponse.ImCheck imCheck, boolean isNormal, int userType, String callId) {
        BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
        if (activity != null) {
            activity.launchAVChatPage(data, chatType, imCheck, isNormal, userType, callId);
        }
    }

    /**
     * Same guard as launchAVChat: with no current activity the request is dropped.
     */
    public static void startAVChat(String account, int callType, int callMode, final ImCheckResponse.ImCheck imCheck, int userType) {
        BaseActivity activity = (BaseActivity) AppManager.getCurrentActivity();
        if (activity != null) {
            activity.startAVChatPage(account, callType, callMode, imCheck, userType);
        }
    }
}
