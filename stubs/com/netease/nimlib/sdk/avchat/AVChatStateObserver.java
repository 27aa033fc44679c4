// Stand-in for the NetEase IM SDK (NIM): events of the local media session of a call. The stand-in has no media,
// so only the channel events (joined, peer joined/left, established, snapshot result) are ever sent.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserver {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onLeaveChannel();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onCallEstablished();

    void onDeviceEvent(int code, String desc);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioEffectPreload(int effectId, int result);

    void onAudioDeviceChanged(int device, Set<Integer> set, boolean shouldSelect);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onAudioMixingEvent(int event);

    void onLowStorageSpaceWarning(long availableSize);

    void onFirstVideoFrameAvailable(String account);

    void onVideoFpsReported(String account, int fps);

    void onAVRecordingCompletion(String account, String filePath);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onLiveEvent(int event);

    void onAudioRecordingCompletion(String filePath);

    void onFirstVideoFrameRendered(String account);

    void onConnectionTypeChanged(int netType);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onSubscribeVideoResult(String account, int result);

    void onSubscribeAudioResult(int result);

    void onRemotePublishVideo(String account);

    void onRemoteUnpublishVideo(String account);

    void onPublishVideoResult(int result);

    void onAudioEffectPlayEvent(int effectId, int event);

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onUnsubscribeVideoResult(String account, int result);

    void onUnsubscribeAudioResult(int result);

    void onUnpublishVideoResult(int result);

    void onAudioMixingProgressUpdated(long progressMs, long durationMs);
}
