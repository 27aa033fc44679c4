// Stand-in for the NetEase IM SDK (NIM): call signalling (call, accept, hang up) between accounts of the in-memory
// hub, and a plain stand-in for the media engine: no audio or video is captured, sent or shown; the local switches
// (mute, speaker, video, preview) are only remembered. Events for an account reach the observers when that account
// is the logged-in one; a call to an account that is not logged in rings when it logs in.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the NIM SDK, whose call results come back from its servers, every callback and state
 * event here runs at once inside the calling method, on the caller's thread, and chat ids are
 * counted up from 1 within this process.
 */
public class AVChatManager {
    private static final String STATE = "avState", INCOMING = "avIncoming", CALLEE_ACK = "avCalleeAck",
            CONTROL = "avControl", HANGUP = "avHangUp", ONLINE_ACK = "avOnlineAck", TIMEOUT = "avTimeout";
    private static final int PEER_BUSY = 11001;
    private static final long RING_TIMEOUT_MS = 45000;
    private static final AVChatManager INSTANCE = new AVChatManager();

    private static final class Call {
        long id;
        String caller, callee, extra;
        AVChatType type;
        long acceptedAt;
    }

    private final Map<Long, Call> calls = new HashMap<>();
    private long nextId = 1;
    private boolean rtc, video, preview, audioMuted, videoMuted, speaker;
    private AVChatCameraCapturer capturer;
    private final AVChatParameters parameters = new AVChatParameters();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        calls.clear();
        rtc = video = preview = audioMuted = videoMuted = speaker = false;
        capturer = null;
    }

    // ---- signalling ----

    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        String me = NimHub.account;
        Call c;
        int error = 0;
        synchronized (this) {
            c = null;
            if (me == null) error = ResponseCode.RES_ECONNECTION;
            else if (account == null || account.equals(me)) error = ResponseCode.RES_EPARAM;
            else if (inCall(account)) error = PEER_BUSY;
            else {
                c = new Call();
                c.id = nextId++;
                c.caller = me;
                c.callee = account;
                c.type = type;
                c.extra = option == null ? null : option.extendMessage;
                calls.put(c.id, c);
            }
        }
        if (c == null) {
            callback.onFailed(error);
            return;
        }
        final long id = c.id;
        if (Looper.getMainLooper() != null) new Handler(Looper.getMainLooper()).postDelayed(() -> timeout(id), RING_TIMEOUT_MS);
        callback.onSuccess(new AVChatData(c.id, account, type, c.extra));
        for (AVChatStateObserver o : stateObservers()) o.onJoinedChannel(ResponseCode.RES_SUCCESS, null, null, 0);
    }

    public void accept2(long chatId, AVChatCallback<Void> callback) {
        Call c;
        synchronized (this) {
            c = calls.get(chatId);
            if (c != null && c.callee.equals(NimHub.account) && c.acceptedAt == 0) c.acceptedAt = System.currentTimeMillis();
            else c = null;
        }
        if (c == null) {
            callback.onFailed(ResponseCode.RES_ENONEXIST);
            return;
        }
        callback.onSuccess(null);
        for (AVChatStateObserver o : stateObservers()) {
            o.onJoinedChannel(ResponseCode.RES_SUCCESS, null, null, 0);
            o.onUserJoined(c.caller);
            o.onCallEstablished();
        }
    }

    /** Ends the call; before it was answered, the callee's hang-up is a rejection. A call record is stored. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        Call c;
        synchronized (this) {
            c = calls.remove(chatId);
        }
        if (c == null) {
            if (callback != null) callback.onFailed(ResponseCode.RES_ENONEXIST);
            return;
        }
        String me = NimHub.account, peer = c.caller.equals(me) ? c.callee : c.caller;
        if (callback != null) callback.onSuccess(null);
        for (AVChatStateObserver o : stateObservers()) o.onLeaveChannel();
        if (peer.equals(NimHub.account)) {
            if (c.acceptedAt == 0 && c.callee.equals(me)) {
                NimHub.fire(CALLEE_ACK, new AVChatCalleeAckEvent(chatId, me, AVChatEventType.CALLEE_ACK_REJECT));
            } else {
                NimHub.fire(HANGUP, new AVChatCommonEvent(chatId, me, AVChatEventType.PEER_HANG_UP));
            }
        }
        int seconds = c.acceptedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - c.acceptedAt) / 1000);
        record(c, c.acceptedAt != 0 ? AVChatRecordState.Success
                : c.callee.equals(me) ? AVChatRecordState.Rejected : AVChatRecordState.Missed, seconds);
    }

    /** A call still unanswered when the ring time is over ends as missed. */
    private void timeout(long chatId) {
        Call c;
        synchronized (this) {
            c = calls.get(chatId);
            if (c == null || c.acceptedAt != 0) return;
            calls.remove(chatId);
        }
        if (c.caller.equals(NimHub.account) || c.callee.equals(NimHub.account)) NimHub.fire(TIMEOUT, chatId);
        record(c, AVChatRecordState.Missed, 0);
    }

    private static void record(Call c, AVChatRecordState state, int seconds) {
        IMMessage record = new IMMessage(c.callee, SessionTypeEnum.P2P, MsgTypeEnum.avchat);
        record.setFromAccount(c.caller);
        record.setAttachment(new AVChatAttachment(c.type, state, seconds));
        NimHub.deliver(record);
    }

    /** Rings the calls that wait for the account that has just logged in. */
    public void onLogin(String account) {
        List<AVChatData> ringing = new ArrayList<>();
        synchronized (this) {
            for (Call c : calls.values()) {
                if (c.callee.equals(account) && c.acceptedAt == 0) ringing.add(new AVChatData(c.id, c.caller, c.type, c.extra));
            }
        }
        for (AVChatData d : ringing) NimHub.fire(INCOMING, d);
    }

    private boolean inCall(String account) {
        for (Call c : calls.values()) if (c.caller.equals(account) || c.callee.equals(account)) return true;
        return false;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        NimHub.observe(INCOMING, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        NimHub.observe(CALLEE_ACK, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        NimHub.observe(CONTROL, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        NimHub.observe(HANGUP, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        NimHub.observe(ONLINE_ACK, observer, register);
    }

    public void observeTimeoutNotification(Observer<Long> observer, boolean register) {
        NimHub.observe(TIMEOUT, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        NimHub.observe(STATE, observer, register);
    }

    private List<AVChatStateObserver> stateObservers() {
        List<AVChatStateObserver> list = new ArrayList<>();
        for (Object o : NimHub.observers(STATE)) list.add((AVChatStateObserver) o);
        return list;
    }

    // ---- local media (remembered only) ----

    public synchronized boolean enableRtc() {
        rtc = true;
        return true;
    }

    public synchronized boolean disableRtc() {
        rtc = video = preview = false;
        return true;
    }

    public synchronized boolean enableVideo() {
        video = rtc;
        return video;
    }

    public synchronized void startVideoPreview() {
        preview = video;
    }

    public synchronized void stopVideoPreview() {
        preview = false;
    }

    public synchronized void setupVideoCapturer(AVChatCameraCapturer capturer) {
        this.capturer = capturer;
    }

    public synchronized void setParameters(AVChatParameters params) {
        if (params != null) parameters.putAll(params);
    }

    public synchronized <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.set(key, value);
    }

    public synchronized void muteLocalAudio(boolean mute) {
        audioMuted = mute;
    }

    public synchronized boolean isLocalAudioMuted() {
        return audioMuted;
    }

    public synchronized void muteLocalVideo(boolean mute) {
        videoMuted = mute;
    }

    public synchronized boolean isLocalVideoMuted() {
        return videoMuted;
    }

    public synchronized void setSpeaker(boolean on) {
        speaker = on;
    }

    public synchronized boolean speakerEnabled() {
        return speaker;
    }

    /**
     * The renderer, mirror flag and scaling type are ignored and nothing is drawn; the NIM SDK
     * binds the local video to the given renderer, while this stub only reports whether enableRtc
     * was called since the last reset or disableRtc.
     */
    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return rtc;
    }

    /**
     * The account, renderer, mirror flag and scaling type are ignored; the NIM SDK shows that
     * account's video in the renderer, while this stub only returns the remembered rtc switch.
     */
    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return rtc;
    }

    /** No frames exist, so the snapshot always reports failure to the state observers. */
    public boolean takeSnapshot(String account) {
        for (AVChatStateObserver o : stateObservers()) o.onTakeSnapshotResult(account, false, null);
        return false;
    }
}
