// Stand-in for the YouMe voice/video engine (native RTC engine, not served): the static engine API.
// Keeps the engine and channel state in memory for the one local user. Joining a channel reports
// event 2 (joined) to the callback, leaving all channels reports event 5; the member list of a
// channel holds only the local user. No network, audio or video device is used.
package com.youme.voiceengine;

import java.util.LinkedHashSet;
import java.util.Set;

public final class api {
    private static final int EVENT_JOIN_OK = 2;
    private static final int EVENT_LEAVED_ALL = 5;
    private static final int ERROR_INVALID_PARAM = -2;
    private static final int ERROR_WRONG_STATE = -7;
    private static final int ERROR_USER_NOT_FOUND = -12;

    private static volatile boolean inited;
    private static volatile YouMeCallBackInterface callback;
    private static final Set<String> channels = new LinkedHashSet<>();
    private static String localUserId;
    private static boolean speakerMute;
    private static boolean microphoneMute;
    private static int volume = 100;

    private api() {
    }

    /**
     * Marks the engine ready at once and sends no init event to the callback, whereas the real
     * engine finishes initialising asynchronously and reports the result through onEvent.
     */
    public static int init(String appKey, String appSecret, int serverRegionId, String extServerRegionName) {
        if (appKey == null || appSecret == null) {
            return ERROR_INVALID_PARAM;
        }
        inited = true;
        return 0;
    }

    public static int unInit() {
        leaveChannelAll();
        inited = false;
        return 0;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void SetCallback(YouMeCallBackInterface cb) {
        callback = cb;
    }

    public static void SetVideoCallback() {
    }

    private static void event(int event, int error, String channel, Object param) {
        YouMeCallBackInterface cb = callback;
        if (cb != null) {
            cb.onEvent(event, error, channel, param);
        }
    }

    /**
     * The join event reaches the callback synchronously on the calling thread, before this
     * returns, and no server is contacted. The real engine reports the join later through onEvent.
     */
    public static int joinChannelSingleModeWithAppKey(String userId, String channelId, int userRole, String appKey) {
        if (!inited) {
            return ERROR_WRONG_STATE;
        }
        if (userId == null || channelId == null) {
            return ERROR_INVALID_PARAM;
        }
        synchronized (channels) {
            localUserId = userId;
            channels.add(channelId);
        }
        event(EVENT_JOIN_OK, 0, channelId, userId);
        return 0;
    }

    public static int leaveChannelAll() {
        boolean left;
        synchronized (channels) {
            left = !channels.isEmpty();
            channels.clear();
        }
        if (left) {
            event(EVENT_LEAVED_ALL, 0, "", null);
        }
        return 0;
    }

    public static boolean isInChannel(String channelId) {
        synchronized (channels) {
            return channels.contains(channelId);
        }
    }

    static boolean isInAnyChannel() {
        synchronized (channels) {
            return !channels.isEmpty();
        }
    }

    /** Reports the channel's members (only the local user) through onMemberChange. */
    public static int getChannelUserList(String channelId, int maxCount, boolean notifyMemChange) {
        String self;
        synchronized (channels) {
            if (!channels.contains(channelId)) {
                return ERROR_WRONG_STATE;
            }
            self = localUserId;
        }
        YouMeCallBackInterface cb = callback;
        if (cb != null) {
            cb.onMemberChange(channelId, new MemberChange[]{new MemberChange(self, true)}, false);
        }
        return 0;
    }

    /** Nobody but the local user is in a stand-in channel, so there is no one to kick out. */
    public static int kickOtherFromChannel(String userId, String channelId, int lastTime) {
        if (!isInChannel(channelId)) {
            return ERROR_WRONG_STATE;
        }
        return ERROR_USER_NOT_FOUND;
    }

    public static int pauseChannel() {
        return isInAnyChannel() ? 0 : ERROR_WRONG_STATE;
    }

    public static int resumeChannel() {
        return isInAnyChannel() ? 0 : ERROR_WRONG_STATE;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean getSpeakerMute() {
        return speakerMute;
    }

    public static void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    /**
     * The volume and both mute setters only store their values here, so no audio output or capture
     * is affected.
     */
    public static void setVolume(int vol) {
        volume = vol;
    }

    public static int setFarendVoiceLevelCallback(int maxLevel) {
        return 0;
    }

    public static void setExternalInputMode(boolean external) {
    }

    public static void setUserLogPath(String path) {
    }

    public static void setLogLevel(int consoleLevel, int fileLevel) {
    }

    public static void setToken(String token) {
    }

    public static void setAutoSendStatus(boolean auto) {
    }

    public static void setVideoNetResolution(int width, int height) {
    }

    public static void setAudioQuality(int quality) {
    }

    public static void setVideoNoFrameTimeout(int timeoutMs) {
    }

    public static void setAVStatisticInterval(int intervalMs) {
    }

    public static void setVideoCodeBitrate(int minBitrate, int maxBitrate) {
    }

    public static void setVideoHardwareCodeEnable(boolean enabled) {
    }
}
