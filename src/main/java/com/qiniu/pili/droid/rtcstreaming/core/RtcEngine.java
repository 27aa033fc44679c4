package com.qiniu.pili.droid.rtcstreaming.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.rtcstreaming.util.FrameRateLimiter;
import com.qiniu.pili.droid.rtcstreaming.util.RtcLogger;
import com.youme.voiceengine.AudioMgr;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.NativeEngine;
import com.youme.voiceengine.VideoMgr;
import com.youme.voiceengine.YouMeAudioCallbackInterface;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the engine's event sink (YouMeCallBackInterface) once setConferenceOptions passes
 * it to api.SetCallback, and as the listener of every window handed to addRemoteWindow.
 */
public final class RtcEngine implements RTCVideoWindow.WindowListener, YouMeCallBackInterface {
  /**
   * Held by joinRoomInternal and leaveRoom so that a background join and a leave cannot interleave
   * their in-conference checks and engine calls.
   */
  private final Object lock = new Object();
  /**
   * Static because the native SDK is process-wide; it is set from api.isInited() after a
   * successful init and reset by uninitSdk, so initSdk becomes a no-op until then.
   */
  private static volatile boolean sdkInitialized = false;
  /**
   * One-shot: notifyJoinResult clears it after reporting, so only the first outcome of a join
   * reaches the caller.
   */
  private JoinRoomCallback joinRoomListener;
  private RTCConferenceStateChangedListener conferenceStateListener;
  private RTCMediaSubscribeCallback mediaSubscribeCallback;
  private RTCUserEventListener userEventListener;
  private RTCRemoteWindowEventListener remoteWindowListener;
  private RTCAudioLevelCallback audioLevelCallback;
  private RTCStreamStatsCallback streamStatsCallback;
  private RtcEngine.VideoMixListener videoMixListener;
  private RtcEngine.AudioMixListener audioMixListener;
  /**
   * Pool of render windows that subscribeRemoteVideo hands out in insertion order; a window counts
   * as free while getAttachedUserId() is null.
   */
  private ArrayList<RTCVideoWindow> remoteWindows;
  private String roomId;
  private String userId;
  /**
   * Placement of the local video inside the mixed frame; enableMixDataCallback registers it as the
   * local user's overlay.
   */
  private Rect localWindowRect;
  private boolean voiceLevelEnabled = false;
  //是否开始拉取音视频数据
  private boolean mixDataCallbackEnabled = false;
  /**
   * Remote members seen in the current room, kept free of duplicates by onMemberChange and emptied
   * when event 5 reports that all channels were left.
   */
  private List<String> memberIds;
  /**
   * When false, the engine neither starts nor stops local video publishing in
   * start/stopRTCStreaming and does not set up the mixed-video size, overlay or frame callback.
   */
  private boolean autoPublish = true;
  //是否开始推送视频
  private volatile boolean videoPublishing = false;
  //是否开始推送音频
  private volatile boolean audioPublishing = false;
  //是否已经开始推送音频
  private volatile boolean audioPublishStarted = false;
  //是否已经开始推送视频
  private volatile boolean videoPublishStarted = false;
  private RTCConferenceOptions conferenceOptions;
  /**
   * Stays -1 until setMixVideoSize is called; enableMixDataCallback needs both dimensions positive
   * before it configures the mixer, and addOverlayRectF scales by them.
   */
  private int mixVideoWidth = -1;
  private int mixVideoHeight = -1;
  /**
   * Set by release(); event 5 then also empties remoteWindows instead of only detaching their
   * users.
   */
  private volatile boolean released = false;
  /**
   * Set from the options' encoding fps; inputVideoFrame asks it whether to drop each incoming
   * frame.
   */
  private FrameRateLimiter frameRateLimiter = new FrameRateLimiter();

  static {
    // 指定native库名
    YouMeManager.setSOName("pldroid_rtc_streaming");
  }

  /**
   * Collections and default options are created up front, so getMemberIds, addRemoteWindow and
   * setConferenceOptions can run before any join.
   */
  public RtcEngine(boolean autoPublish) {
    memberIds = new ArrayList<>();
    remoteWindows = new ArrayList<>();
    conferenceOptions = new RTCConferenceOptions();
    this.autoPublish = autoPublish;
  }

  /**
   * Returns 0 on success or when already initialized, otherwise the nonzero code from api.init;
   * sdkInitialized is not set on failure, so a later call retries.
   */
  public static int initSdk(Context context, String appKey, String appId, int serverRegionId, String cloudControl, String logFilePath) {
    RtcLogger.logger.info("MeetingSession", "init SDK Version: 2.0.2.1");
    if (sdkInitialized) {
      RtcLogger.logger.info("MeetingSession", "already init !");
      return 0;
    }

    //注册YouMeMgr
    YouMeManager.Init(context.getApplicationContext());
    //外部音视频输入模式打开
    api.setExternalInputMode(true);
    // A null path skips both the custom log location and the raised log level.
    if (logFilePath != null) {
      api.setUserLogPath(logFilePath);
      //默认开最大日志
      api.setLogLevel(60, 60);
    }

    int result = api.init(appKey, appId, serverRegionId, cloudControl);
    if (result != 0) {
      RtcLogger.logger.error("MeetingSession", "failed to initialize engine, error code: " + result);
      return result;
    }

    // Read back from the engine rather than set to true, so the flag matches what api.isInited()
    // reports.
    sdkInitialized = isSdkInited();
    RtcLogger.logger.info("MeetingSession", "init success !");
    return 0;
  }

  public static void uninitSdk() {
    RtcLogger.logger.info("MeetingSession", "uninit +");
    api.unInit();
    YouMeManager.Uninit();
    // Cleared so a later initSdk call performs a full initialization again.
    sdkInitialized = false;
    RtcLogger.logger.info("MeetingSession", "uninit -");
  }

  public static boolean isSdkInited() {
    return api.isInited();
  }

  /**
   * Marks the instance released first, so that the leave-all event reaching onEvent empties the
   * window list; streaming stops and the room is left before the engine callback is cleared with
   * null.
   */
  public void release() {
    this.released = true;
    stopRTCStreaming();
    leaveRoom();
    api.SetCallback(null);
  }

  /**
   * False whenever no join has recorded a roomId; otherwise the answer comes from the engine's
   * channel state for that id.
   */
  public boolean isInConference() {
    if (roomId == null) {
      return false;
    }
    RtcLogger.logger.info("MeetingSession", "isInConference = " + api.isInChannel(roomId));
    return api.isInChannel(roomId);
  }

  public void setLocalWindowPosition(int x, int y, int width, int height) {
    // Converts origin and size into Android's left/top/right/bottom form; for example, x=10, y=20,
    // width=320, height=180 becomes Rect(10, 20, 330, 200).
    localWindowRect = new Rect(x, y, x + width, y + height);
    RtcLogger.logger.info("MeetingSession", "setLocalWindowPosition: " + x + ", " + y + ", " + width + ", " + height);
  }

  public void addRemoteWindow(RTCVideoWindow remoteWindow) {
    remoteWindows.add(remoteWindow);
    // The window reports changes back through onWindowChanged, which does nothing.
    remoteWindow.setWindowListener(this);
    RtcLogger.logger.info("MeetingSession", "addRemoteWindow");
  }

  /**
   * Must run before enableMixDataCallback and before any subscribe that uses a fractional RectF
   * overlay, since both read these dimensions.
   */
  public void setMixVideoSize(int width, int height) {
    mixVideoWidth = width;
    mixVideoHeight = height;

    if (localWindowRect == null) {
      // With no local rect yet, the local video covers the whole mixed frame, e.g. 640x360 gives
      // Rect(0, 0, 640, 360).
      localWindowRect = new Rect(0, 0, mixVideoWidth, mixVideoHeight);
    }else{
      // An existing rect keeps its origin but takes the mix size, not its own earlier size:
      // Rect(10, 20, 330, 200) with 640x360 becomes Rect(10, 20, 650, 380).
      localWindowRect.right = localWindowRect.left + width;
      localWindowRect.bottom = localWindowRect.top + height;
    }
    RtcLogger.logger.info("MeetingSession", "setMixVideoSize: " + width + "" + height);
  }

  /**
   * Token-based join: the listener is stored before the thread starts, and the result arrives on
   * the worker thread or later from onEvent, never as a return value here.
   */
  public void joinRoom(final String userId, final String roomId,
                       final String token,
                       JoinRoomCallback listener) {
    RtcLogger.logger.info("MeetingSession", "joinRoom...");
    if (listener == null) {
      throw new IllegalArgumentException("OnJoinRoomListener can't be null !");
    }
    joinRoomListener = listener;
    RtcLogger.logger.info("MeetingSession", "joinRoom: " + userId + ", " + roomId);
    new Thread(new Runnable() {
      @Override
      public void run() {
        RtcEngine.this.joinRoomInternal(userId, roomId, token);
      }
    }).start();
  }

  /**
   * Direct join on the caller's thread with caller-supplied credentials; unlike the token overload
   * it performs no SDK-initialized, already-joined or null-parameter checks.
   */
  public void joinRoom(String userId, String roomId, int appId , String appKey,
                       String token,
                       JoinRoomCallback listener) {
    RtcLogger.logger.info("MeetingSession", "joinRoom...");
    if (listener == null) {
      throw new IllegalArgumentException("OnJoinRoomListener can't be null !");
    }
    joinRoomListener = listener;
    RtcLogger.logger.info("MeetingSession", "joinRoom: " + userId +", " + appKey + ", " + roomId);
    joinChannel(userId, roomId, appId, appKey, token);
  }


  /**
   * Runs on the worker thread under lock. Each early exit reports a code through notifyJoinResult
   * except the null-parameter case, which calls onJoinFailed directly.
   */
  private void joinRoomInternal(String userId, String roomId, String token) {
    synchronized (lock) {
      RtcLogger.logger.info("MeetingSession", "joinRoomInternal: " + userId + ", " + roomId);
      if (!isSdkInited()) {
        RtcLogger.logger.error("MeetingSession", "RTC Engine is not initialized !");
        notifyJoinResult(-4);
        return;
      }
      // A join while already in the room is reported as success with code 0, without contacting
      // the auth host.
      if (isInConference()) {
        RtcLogger.logger.warn("MeetingSession", "already joined room !");
        notifyJoinResult(0);
        return;
      }

      if (userId == null || roomId == null || token == null) {
        RtcLogger.logger.error("MeetingSession", "joinRoom failed, invalid params !");
        joinRoomListener.onJoinFailed(-2);
        return;
      }

      roomId = roomId.trim();
      // The auth host comes from the rtc.auth.host system property, falling back to the built-in
      // default.
      JSONObject resJson = requestRoomInfo(System.getProperty("rtc.auth.host", "https://127.0.0.1:8094"), userId, roomId, token);
      // requestRoomInfo has usually reported its own error code already, which cleared
      // joinRoomListener; this 2010 then reaches the caller only if no earlier code was reported.
      if (resJson == null) {
        RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, response is null !");
        notifyJoinResult(2010);
        return;
      }

      try {
        String appKey = resJson.getString("app_key");
        String roomToken = resJson.getString("token");
        if (appKey == null || roomToken == null) {
          RtcLogger.logger.error("MeetingSession", "appKey or token is null !!!");
          notifyJoinResult(-11);
          return;
        }
        RtcLogger.logger.info("MeetingSession", "ok, acme auth success !");
        // A successful auth only starts the engine join; the final success or failure comes from
        // onEvent case 2 or 3.
        joinChannel(userId, roomId, 5, appKey, roomToken);
      } catch (JSONException e) {
        notifyJoinResult(2010);
        return;
      }
    }
  }

  /**
   * roomId and userId are recorded before the engine call, so isInConference, isLocalUser and
   * setupChannel see them even though the join completes asynchronously.
   */
  private void joinChannel(String userId, String roomId, int appId, String appKey, String token) {
    this.roomId = roomId;
    this.userId = userId;

    if (token != null) {
      api.setToken(token);
    }
    //加入房间
    int result = api.joinChannelSingleModeWithAppKey(userId, roomId, appId, appKey);
    // Only an immediate nonzero result is reported here; a zero result leaves the listener set
    // until onEvent delivers the outcome.
    if (result != 0) {
      notifyJoinResult(result);
    }
  }

  /**
   * A no-op when not in the room; otherwise leaves every channel, and the cleanup of members and
   * windows happens when event 5 arrives.
   */
  public void leaveRoom() {
    synchronized (lock) {
      RtcLogger.logger.info("MeetingSession", "leaveRoom: " + userId + ", " + roomId);
      if (!isInConference()) {
        RtcLogger.logger.warn("MeetingSession", "already leaved room !");
        return;
      }
      api.leaveChannelAll();
    }
  }

  /**
   * Invoked from onEvent once the join succeeds and before the caller is told of it. The
   * microphone is muted because local audio is fed through inputAudioFrame, while the speaker
   * stays on for remote audio.
   */
  private void setupChannel() {
    api.SetVideoCallback();

    api.setSpeakerMute(false);
    api.setMicrophoneMute(true);

    //加入房间后获取所有成员
    api.getChannelUserList(roomId, -1, true);

    //设置音量外放最大
    api.setVolume(100);
  }

  public String getRoomId() {
    return roomId;
  }

  /**
   * Only level 2 also raises the native engine's log level; other levels change just the Java-side
   * logger.
   */
  public void setLogLevel(int logLevel) {
    RtcLogger.setLevel(logLevel);
    if (logLevel == 2) {
      api.setLogLevel(60, 60);
    }
  }

  public void resume() {
    api.resumeChannel();
  }

  public void pause() {
    api.pauseChannel();
  }

  public final void setRemoteWindowListener(RTCRemoteWindowEventListener listener) {
    remoteWindowListener = listener;
  }

  public final void setUserEventListener(RTCUserEventListener listener) {
    userEventListener = listener;
  }

  public final void setMediaSubscribeCallback(RTCMediaSubscribeCallback callback) {
    mediaSubscribeCallback = callback;
  }

  public final void setConferenceStateListener(RTCConferenceStateChangedListener l) {
    conferenceStateListener = l;
  }

  public final void setAudioLevelCallback(RTCAudioLevelCallback callback) {
    audioLevelCallback = callback;
  }

  public final void setStreamStatsCallback(RTCStreamStatsCallback callback) {
    streamStatsCallback = callback;
  }

  public final void setVideoMixListener(RtcEngine.VideoMixListener l) {
    videoMixListener = l;
  }

  public final void setAudioMixListener(RtcEngine.AudioMixListener l) {
    audioMixListener = l;
  }


  /**
   * Only opens the gate checked by inputVideoFrame; VIDEO_PUBLISH_SUCCESS is reported later, by
   * the first frame the engine accepts.
   */
  public int startLocalVideoPublish() {
    RtcLogger.logger.info("MeetingSession", "startLocalVideoPublish +");
    videoPublishing = true;
    RtcLogger.logger.info("MeetingSession", "startLocalVideoPublish -");
    return 0;
  }

  public int stopLocalVideoPublish() {
    RtcLogger.logger.info("MeetingSession", "stopLocalVideoPublish +");
    videoPublishing = false;
    // Besides closing the gate, tells the native side to stop taking input video frames.
    NativeEngine.stopInputVideoFrame();
    RtcLogger.logger.info("MeetingSession", "stopLocalVideoPublish -");
    return 0;
  }

  /**
   * Only opens the gate checked by inputAudioFrame; AUDIO_PUBLISH_SUCCESS is reported by the first
   * accepted frame.
   */
  public int startLocalAudioPublish() {
    RtcLogger.logger.info("MeetingSession", "startLocalAudioPublish +");
    audioPublishing = true;
    RtcLogger.logger.info("MeetingSession", "startLocalAudioPublish -");
    return 0;
  }

  public int stopLocalAudioPublish() {
    RtcLogger.logger.info("MeetingSession", "stopLocalAudioPublish +");
    audioPublishing = false;
    RtcLogger.logger.info("MeetingSession", "stopLocalAudioPublish -");
    return 0;
  }

  /**
   * Returns 2002 when not in a room. Audio publishing is started in every other case, video only
   * when autoPublish is set; a stream already started is left as is.
   */
  public int startRTCStreaming() {
    RtcLogger.logger.info("MeetingSession", "start rtc streaming +");
    if (!isInConference()) {
      RtcLogger.logger.error("MeetingSession", "startRTCStreaming failed, not join room !");
      return 2002;
    }
    if (!videoPublishing && autoPublish) {
      startLocalVideoPublish();
    }
    if (!audioPublishing) {
      startLocalAudioPublish();
    }
    RtcLogger.logger.info("MeetingSession", "start rtc streaming success !");
    return 0;
  }

  /**
   * Mirrors startRTCStreaming: video is stopped only under autoPublish, audio in every case, and
   * each window with an attached user is unsubscribed, which removes its overlay and hides it.
   */
  public int stopRTCStreaming() {
    RtcLogger.logger.info("MeetingSession", "stop rtc streaming");
    if (autoPublish) {
      stopLocalVideoPublish();
    }
    stopLocalAudioPublish();
    for (RTCVideoWindow holder : remoteWindows) {
      String u = holder.getAttachedUserId();
      if (u != null) {
        unsubscribeRemoteVideo(u);
      }
    }

    // Cleared so that the next accepted frames after a restart report the publish-success states
    // again.
    videoPublishStarted = false;
    audioPublishStarted = false;

    RtcLogger.logger.info("MeetingSession", "stop rtc streaming success !");
    return 0;
  }

  /**
   * Returns false when video publishing is off or the engine rejects the frame, and true when the
   * frame is queued or dropped by the frame-rate limiter.
   */
  public boolean inputVideoFrame(byte[] data, int size, int width, int height, int rotation, boolean mirror, int fmt, long ts) {
    RtcLogger.logger.debug("MeetingSession", "inputVideoFrame +");
    if (!videoPublishing) {
      return false;
    }

    // 限制编码帧率
    if (frameRateLimiter.isLimited()) {
      return true;
    }

    //将时间转换为毫秒即可
    long pstms = (ts / 1000 / 1000);

    //queue buffer
    if (!NativeEngine.inputVideoFrame(data, size, width, height, fmt, rotation, mirror ? 1 : 0, pstms)) {
      RtcLogger.logger.error("MeetingSession", "inputVideoFrame failed, size = " + size);
      // Reported on each rejected frame, and clearing videoPublishStarted makes the next accepted
      // frame report VIDEO_PUBLISH_SUCCESS again.
      notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_FAILED, 0);
      videoPublishStarted = false;
      return false;
    }

    // The success state is sent once per run of accepted frames, not for every frame.
    if (!videoPublishStarted && videoPublishing) {
      notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_SUCCESS, 0);
      videoPublishStarted = true;
    }

    RtcLogger.logger.debug("MeetingSession", "inputVideoFrame: pts = " + pstms + " ms, len = " + size +
        " bytes ! w = " + width + "" + height + "" + fmt + ", rotation = " + rotation + ", mirror = " + mirror);
    return true;
  }

  /**
   * Same gate, timestamp conversion and one-time success/failure reporting as inputVideoFrame, but
   * without frame-rate limiting.
   */
  public boolean inputAudioFrame(byte[] data, int size, long ts) {
    RtcLogger.logger.debug("MeetingSession", "inputAudioFrame +");
    if (!audioPublishing) {
      return false;
    }

    //将时间转换为毫秒即可
    long pstms = (ts / 1000 / 1000);

    if (!NativeEngine.inputAudioFrame(data, size, pstms)) {
      RtcLogger.logger.error("MeetingSession", "inputAudioFrame failed, size = " + size);
      notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_FAILED, 0);
      audioPublishStarted = false;
      return false;
    }

    if (!audioPublishStarted && audioPublishing) {
      notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_SUCCESS, 0);
      audioPublishStarted = true;
    }

    RtcLogger.logger.debug("MeetingSession", "inputAudioFrame: " + size + " bytes, timestamp = " + pstms);
    return true;
  }

  public int getMemberCount() {
    return memberIds.size();
  }

  public List<String> getMemberIds() {
    // Returns the internal list itself, so callers see later joins and leaves and any change they
    // make alters the engine's member tracking.
    return memberIds;
  }

  /**
   * Matches only windows that currently have a user attached; returns false when no attached
   * window has that view id.
   */
  public boolean kickoutUserByViewId(String channelId, int glSurfaceViewId) {
    String userId = findWindowByViewId(glSurfaceViewId);
    if (userId == null) {
      RtcLogger.logger.error("MeetingSession", "kickoutUser no user attached with glSurfaceViewId: " + glSurfaceViewId);
      return false;
    }
    return kickoutUser(channelId, userId);
  }

  public boolean kickoutUser(String channelId, String userId) {
    // Success means the engine returned 0.
    return api.kickOtherFromChannel(userId, channelId, 0) == 0;
  }

  /**
   * Ignored entirely if the SDK is not yet initialized, in which case neither the options nor the
   * event callback are set; this call is therefore what connects the engine's events to this
   * instance.
   */
  public void setConferenceOptions(RTCConferenceOptions options) {
    RtcLogger.logger.info("MeetingSession", "setConferenceOptions +");
    if (!RtcEngine.isSdkInited()) {
      RtcLogger.logger.error("MeetingSession", "unInitialized!!!");
      return;
    }
    conferenceOptions = options;

    // 设置编码帧率
    frameRateLimiter.setFps(conferenceOptions.getVideoEncodingFps());

    //设置回调
    api.SetCallback(this);

    // 设置自动推流
    api.setAutoSendStatus(true);
    // The engine takes a landscape width and height, so for portrait the options' dimensions are
    // swapped: 640x480 in portrait is sent as 480x640.
    if (conferenceOptions.getVideoEncodingOrientation() == RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.LAND) {
      api.setVideoNetResolution(conferenceOptions.getVideoEncodingWidth(), conferenceOptions.getVideoEncodingHeight());
    } else {
      api.setVideoNetResolution(conferenceOptions.getVideoEncodingHeight(), conferenceOptions.getVideoEncodingWidth());
    }

    api.setAudioQuality(0);
    api.setVideoNoFrameTimeout(10 * 1000);
    //设置统计回调间隔
    api.setAVStatisticInterval(conferenceOptions.getStreamStatsInterval());
    //设置输出视频码率，第一个参数是最小输出码率，第二个参数是最大输出码率
    api.setVideoCodeBitrate(conferenceOptions.getMinVideoBitrate(), conferenceOptions.getMaxVideoBitrate());
    //设置视频是否打开硬件加速
    api.setVideoHardwareCodeEnable(conferenceOptions.isHWCodecEnabled());

    RtcLogger.logger.info("MeetingSession", "setConferenceOptions -");
  }

  /**
   * Skips free windows so an unattached window's view id never matches.
   */
  private String findWindowByViewId(int glSurfaceViewId) {
    for (RTCVideoWindow holder : remoteWindows) {
      String u = holder.getAttachedUserId();
      if (u == null) {
        continue;
      }
      if (holder.getRTCSurfaceView().getId() == glSurfaceViewId) {
        return u;
      }
    }
    return null;
  }

  /**
   * Hands out the first window, in addRemoteWindow order, whose user is null; returns null when
   * every window is taken.
   */
  private RTCVideoWindow findIdleWindow() {
    for (RTCVideoWindow holder : remoteWindows) {
      String u = holder.getAttachedUserId();
      if (u == null) {
        return holder;
      }
    }

    RtcLogger.logger.error("MeetingSession", "no idle remote view holder ");
    return null;
  }

  /**
   * Returns null when no attached window belongs to the user, which unsubscribeRemoteVideo treats
   * as nothing to undo.
   */
  private RTCVideoWindow findWindowByUser(String userID) {
    for (RTCVideoWindow holder : remoteWindows) {
      String u = holder.getAttachedUserId();
      if (u == null) {
        continue;
      }
      if (userID.equals(u)) {
        return holder;
      }
    }

    RtcLogger.logger.error("MeetingSession", "remote view holder not found: " + userID);
    return null;
  }

  /**
   * Refuses when not in a room or no window is free. The mix overlay is registered before the user
   * is attached, and the listener is told after the visibility change has been posted, not
   * applied.
   */
  public boolean subscribeRemoteVideo(String userId) {
    RtcLogger.logger.info("MeetingSession", "subscribe remote video streaming: " + userId);
    if (userId == null) {
      RtcLogger.logger.error("MeetingSession", "subscribeVideoStream failed: userId is null !");
      return false;
    }
    if (!isInConference()) {
      RtcLogger.logger.error("MeetingSession", "subscribeVideoStream failed: not in conference !");
      return false;
    }

    RTCVideoWindow window = findIdleWindow();
    if (window == null) {
      RtcLogger.logger.error("MeetingSession", "subscribeVideoStream failed: no idle window");
      return false;
    }

    addRemoteWindowOverlay(window, userId);
    int renderId = window.attachUser(userId);

    setWindowVisibility(window, View.VISIBLE);

    if (remoteWindowListener != null) {
      remoteWindowListener.onRemoteWindowAttached(window, userId);
    }

    RtcLogger.logger.info("MeetingSession", "render id = " + renderId + ", user = " + userId);
    return true;
  }

  /**
   * Undoes subscribeRemoteVideo in reverse: overlay removed, user detached, window hidden; returns
   * false when the user has no window.
   */
  public boolean unsubscribeRemoteVideo(String userId) {
    RtcLogger.logger.info("MeetingSession", "unsubscribe remote video streaming: " + userId);
    if (userId == null) {
      RtcLogger.logger.error("MeetingSession", "subscribeVideoStream failed: userId is null !");
      return false;
    }

    RTCVideoWindow window = findWindowByUser(userId);
    if (window == null) {
      return false;
    }

    removeOverlayRect(userId);

    window.detachUser();
    setWindowVisibility(window, View.INVISIBLE);

    if (remoteWindowListener != null) {
      remoteWindowListener.onRemoteWindowDetached(window, userId);
    }

    RtcLogger.logger.info("MeetingSession", "unsubscribe remote video streaming success: " + userId);
    return true;
  }

  /**
   * A pixel Rect wins over a fractional RectF; with neither configured the user gets no overlay in
   * the mix, but subscription still proceeds.
   */
  private void addRemoteWindowOverlay(RTCVideoWindow holder, String userId) {
    if (holder.getMixOverlayRect() != null) {
      addOverlayRect(holder.getMixOverlayRect(), userId);
    } else if (holder.getMixOverlayRectF() != null) {
      addOverlayRectF(holder.getMixOverlayRectF(), userId);
    } else {
      RtcLogger.logger.error("MeetingSession", "Please config mix overlay rect !");
    }
  }

  private void addOverlayRect(Rect rect, String userId) {
    if (rect == null) {
      RtcLogger.logger.error("MeetingSession", "addRemoteWindowOverlayRect failed, invalid params !");
      return;
    }
    // The overlay is placed at the rect's origin with its width and height, passing 0 for the
    // third coordinate.
    VideoMgr.addMixOverlayVideo(userId, rect.left, rect.top, 0, rect.width(), rect.height());
    RtcLogger.logger.info("MeetingSession",
        "addRemoteWindowOverlayRect: userid: "
            + userId + ", " + rect.left + "," + rect.top + "," + rect.width() + "," + rect.height());
  }

  private void addOverlayRectF(RectF rect, String userId) {
    if (rect == null) {
      RtcLogger.logger.error("MeetingSession", "addRemoteWindowOverlayRect failed, invalid params !");
      return;
    }
    // Fractions are scaled by the mix size and truncated: mix 720x1280 with RectF(0.5, 0.25, 1.0,
    // 0.5) gives l=360, t=320, w=360, h=320.
    int l = (int) (mixVideoWidth * rect.left);
    int t = (int) (mixVideoHeight * rect.top);
    int w = (int) (mixVideoWidth * rect.width());
    int h = (int) (mixVideoHeight * rect.height());
    VideoMgr.addMixOverlayVideo(userId, l, t, 0, w, h);
    RtcLogger.logger.info("MeetingSession", "addRemoteWindowOverlayRectF: " + l + "," + t + "," + w + "," + h);
  }

  private void removeOverlayRect(String userId) {
    VideoMgr.removeMixOverlayVideo(userId);
    RtcLogger.logger.info("MeetingSession", "removeRemoteWindowOverlayRect: " + userId);
  }

  public int setSpeakerMuted(boolean muted) {
    RtcLogger.logger.info("MeetingSession", "setSpeakerMuted: " + muted);
    api.setSpeakerMute(muted);
    return 0;
  }

  public boolean isSpeakerMuted() {
    return api.getSpeakerMute();
  }

  /**
   * Requires a non-null userId; compares against the id recorded by the last join.
   */
  private boolean isLocalUser(String userId) {
    return userId.equals(this.userId);
  }

  /**
   * Disabling passes 0 to the engine; the returned value is the engine's result code.
   */
  public int enableVoiceLevelCallback(boolean enabled) {
    voiceLevelEnabled = enabled;
    if (voiceLevelEnabled) {
      return api.setFarendVoiceLevelCallback(10);
    } else {
      return api.setFarendVoiceLevelCallback(0);
    }
  }

  /**
   * The window change is posted to the main looper because Android views may only be changed on
   * the UI thread, while callers here include engine callback threads.
   */
  private void setWindowVisibility(final RTCVideoWindow window, final int visibility) {
    android.os.Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        window.setVisibility(visibility);
      }
    });
  }

  private void notifyConferenceStateChanged(RTCConferenceState state, int err) {
    RtcLogger.logger.info("MeetingSession", "notifyConferenceStateChanged: " + state + ", extra = " + err);
    if (conferenceStateListener != null) {
      conferenceStateListener.onConferenceStateChanged(state, err);
    }
  }

  public boolean isMixDataCallbackEnabled() {
    return mixDataCallbackEnabled;
  }

  /**
   * Returns 0 also when already enabled. Under autoPublish with a positive mix size, it sets the
   * mix frame size and registers the local user's overlay from localWindowRect, which
   * setMixVideoSize has filled in by then.
   */
  public int enableMixDataCallback() {
    RtcLogger.logger.info("MeetingSession", "setMixDataCallbackEnabled +");
    if (mixDataCallbackEnabled) {
      RtcLogger.logger.warn("MeetingSession", "setMixDataCallbackEnabled failed, callback already started !");
      return 0;
    }

    if (autoPublish && mixVideoWidth > 0 && mixVideoHeight > 0) {
      VideoMgr.setMixVideoSize(mixVideoWidth, mixVideoHeight);

      VideoMgr.addMixOverlayVideo(userId, localWindowRect.left, localWindowRect.top, 0, localWindowRect.width(), localWindowRect.height());
      RtcLogger.logger.info("MeetingSession", "setMixerMainVideo: " + mixVideoWidth + "" + mixVideoHeight);
    }

    //注册回调
    if (autoPublish ) {
      // Mixed video is only requested under autoPublish; mixed audio is requested in every case.
      VideoMgr.setVideoFrameCallback(videoFrameCallback);
    }
    AudioMgr.setAudioFrameCallback(audioFrameCallback);

    mixDataCallbackEnabled = true;
    RtcLogger.logger.info("MeetingSession", "setMixDataCallbackEnabled success !");
    return 0;
  }

  /**
   * Returns 0 also when already disabled; detaches the same callbacks enableMixDataCallback
   * registered but leaves the mix overlays in place.
   */
  public int disableMixDataCallback() {
    RtcLogger.logger.info("MeetingSession", "setMixDataCallbackDisabled +");
    if (!mixDataCallbackEnabled) {
      RtcLogger.logger.warn("MeetingSession", "setMixDataCallbackDisabled failed, callback already stopped !");
      return 0;
    }

    if (autoPublish) {
      VideoMgr.setVideoFrameCallback(null);
      RtcLogger.logger.info("MeetingSession", "clearMixerVideos !");
    }

    AudioMgr.setAudioFrameCallback(null);

    mixDataCallbackEnabled = false;
    RtcLogger.logger.info("MeetingSession", "setMixDataCallbackDisabled success !");
    return 0;
  }


  /**
   * Per-user audio frames are only logged; the mixed frame is passed on unchanged to
   * audioMixListener, if set.
   */
  private YouMeAudioCallbackInterface audioFrameCallback = new YouMeAudioCallbackInterface() {
    @Override
    public void onAudioFrameCallback(String userId, byte[] data, int size, long timestamp) {
      RtcLogger.logger.debug("MeetingSession", "onAudioFrameCallback user = " + userId + ", len = " + size + "" + timestamp);
    }

    @Override
    public void onAudioFrameMixed(byte[] data, int size, long timestamp) {
      RtcLogger.logger.debug("MeetingSession", "onAudioFrameMixed len = " + size + "" + timestamp);
      if (audioMixListener != null) {
        audioMixListener.onAudioMixed(data, size, timestamp);
      }
    }
  };

  private void notifyStreamStats(String userId, int type, int quality) {
    if (streamStatsCallback != null) {
      streamStatsCallback.onStreamStatsChanged(userId, type, quality);
    }
  }

  /**
   * Receives the engine's mixed audio, on the engine's callback thread.
   */
  public interface AudioMixListener {
    void onAudioMixed(byte[] data, int size, long timestamp);
  }

  /**
   * Receives mixed video frames; rotation and mirror are fixed at 0 and false by this engine.
   */
  public interface VideoMixListener {
    void onVideoMixed(byte[] data, int width, int height, int rotation, boolean mirror, int fmt, long ts);
  }

  /**
   * Exactly one of the two methods is called per join, as enforced by notifyJoinResult.
   */
  public interface JoinRoomCallback {
    void onJoinSuccess();

    void onJoinFailed(int err);
  }

  /**
   * Per-user video frames are only logged; mixed frames with positive dimensions go to
   * videoMixListener with no rotation and no mirroring.
   */
  private VideoMgr.VideoFrameCallback videoFrameCallback = new VideoMgr.VideoFrameCallback() {
    @Override
    public void onVideoFrameCallback(String userId, byte[] data, int size, int width, int height, int fmt, long timestamp) {
      RtcLogger.logger.debug("MeetingSession", "onVideoFrameCallback user: " + userId +
          ", len = " + size + ", width = " + width + ", height = " + height + "" + fmt + "" + timestamp);
    }

    @Override
    public void onVideoFrameMixed(byte[] data, int size, int width, int height, int fmt, long timestamp) {
      RtcLogger.logger.debug("MeetingSession", "onVideoFrameMixed len = " + size + ", width = " + width +
          ", height = " + height + "" + fmt + "" + timestamp);

      if (videoMixListener != null && width > 0 && height > 0) {
        videoMixListener.onVideoMixed(data, width, height, 0, false, fmt, timestamp);
      }
    }
  };

  /**
   * A code of 0 means success; any other code is a failure. The listener is cleared afterwards, so
   * later reports for the same join are ignored until joinRoom stores a new one.
   */
  private void notifyJoinResult(int err) {
    if (joinRoomListener == null) {
      return;
    }
    if (err == 0) {
      joinRoomListener.onJoinSuccess();
    } else {
      joinRoomListener.onJoinFailed(err);
    }
    joinRoomListener = null;
  }

  /**
   * Returns the parsed JSON reply, or null after reporting a code for the failure; HTTP 400, 401,
   * 404/612 and other statuses map to 2006, 2007, 2008 and 2001, and exceptions map by type.
   */
  private JSONObject requestRoomInfo(String host, String userId, String roomName, String roomToken) {
    HttpURLConnection conn = null;
    RtcLogger.logger.info("MeetingSession", "do auth...");
    try {
      // /v1/rooms/:room_name/auth
      String u = host + "/v1/rooms/" + URLEncoder.encode(roomName, "UTF-8")
          + "/auth?user=" + URLEncoder.encode(userId, "UTF-8")
          + "&token=" + URLEncoder.encode(roomToken, "UTF-8");
      URL url = new URL(u);
      conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      // Only the connect phase has a timeout; an expired timeout arrives as SocketTimeoutException
      // and is reported as 2012.
      conn.setConnectTimeout(10000);
      int responseCode = conn.getResponseCode();
      RtcLogger.logger.info("MeetingSession", "auth response code: " + responseCode);
      if (responseCode == HttpURLConnection.HTTP_OK) {
        int len = conn.getContentLength();
        // 分块应答没有ContentLength（-1）：读到流结束
        if (len < 0) {
          len = Integer.MAX_VALUE;
        }
        // After the mapping above this can only be a declared length of 0, reported as 2011.
        if (len <= 0) {
          RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, ContentLength: " + len);
          notifyJoinResult(2011);
          return null;
        }
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // 读满ContentLength或直到流结束
        int read = 0;
        int n;
        // Each read is capped by buffer size and remaining length: a 10000-byte body is read as
        // 4096, 4096 and 1808 bytes; with unknown length it runs until read returns end of stream.
        while (read < len && (n = is.read(buf, 0, Math.min(buf.length, len - read))) > 0) {
          out.write(buf, 0, n);
          read += n;
        }
        is.close();
        // An empty body after a 200 is reported as 2011, the same as an I/O error.
        if (read <= 0) {
          RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, InputStream read failed !");
          notifyJoinResult(2011);
          return null;
        }
        String json = out.toString();
        // Fields are read by the caller; an unparsable body throws JSONException, reported as
        // 2010.
        return new JSONObject(json);
      } else {
        if (responseCode == 400) {
          RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, responseCode: " + responseCode);
          notifyJoinResult(2006);
        } else if (responseCode == 401) {
          RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, responseCode: " + responseCode);
          notifyJoinResult(2007);
        } else if (responseCode == 612 || responseCode == 404) {
          RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, responseCode: " + responseCode);
          notifyJoinResult(2008);
        } else {
          RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed, responseCode: " + responseCode);
          notifyJoinResult(2001);
        }
      }
    } catch (MalformedURLException e) {
      RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed:" + e.getMessage());
      notifyJoinResult(2009);
    } catch (SocketTimeoutException e) {
      RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed:" + e.getMessage());
      notifyJoinResult(2012);
    } catch (JSONException e) {
      RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed:" + e.getMessage());
      notifyJoinResult(2010);
    } catch (IOException e) {
      RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed:" + e.getMessage());
      notifyJoinResult(2011);
    } catch (Exception e) {
      RtcLogger.logger.error("MeetingSession", "requestRoomInfoByToken failed:" + e.getMessage());
      notifyJoinResult(-1000);
    }
    return null;
  }

  @Override
  public void onWindowChanged(RTCVideoWindow videoWin) {

  }

  /**
   * Runs on the engine's callback thread, not the UI thread, which is why window visibility
   * changes are posted to the main looper.
   */
  @Override
  public void onEvent(int event, int iError, String channel, Object obj) {
    RtcLogger.logger.info("MeetingSession", "onEvent: " + event + ", " + iError + ", " + channel + ", " + obj);
    switch (event) {
      //加入频道成功
      case 2:
        // The channel is set up before the caller hears of success, so it is configured when
        // onJoinSuccess runs.
        setupChannel();
        notifyJoinResult(0);
        break;

      case 3:             ///< 加入频道失败
        notifyJoinResult(iError);
        break;

      case 5:             ///< 已经离开所有频道
        // Cleans up after leaving: members are forgotten and every window is freed; after
        // release() the windows are dropped from the pool as well.
        memberIds.clear();
        for (RTCVideoWindow w : remoteWindows) {
          w.detachUser();
        }
        if (released) {
          remoteWindows.clear();
        }
        break;

      case 10:          ///< 开始重连
        if (conferenceStateListener != null) {
          conferenceStateListener.onConferenceStateChanged(RTCConferenceState.RECONNECTING, 0);
        }
        break;

      case 11:           ///< 重连结束，iErrorCode返回重连成功或者失败
        if (conferenceStateListener != null) {
          if (iError == 0) {
            conferenceStateListener.onConferenceStateChanged(RTCConferenceState.RECONNECTED, iError);
          } else {
            conferenceStateListener.onConferenceStateChanged(RTCConferenceState.RECONNECT_FAIL, iError);
          }
        }
        break;

      case 66: {
        //iError为音量等级
        if (audioLevelCallback != null) {
          // The user id comes from obj and the level from iError.
          audioLevelCallback.onAudioLevelChanged(obj.toString(), iError);
        }
        break;
      }

      case 65:
      {
        notifyConferenceStateChanged(RTCConferenceState.USER_KICKOUT_BY_HOST, 0);
        break;
      }

      case 64: {
        // Only unsubscribes when iError is 0; other values leave the window attached.
        if (iError == 0) {
          unsubscribeRemoteVideo(obj.toString());
        }
        break;
      }

      case 67: {
        unsubscribeRemoteVideo(obj.toString());
        break;
      }

      //其他用户关闭视频
      case 208: {
        // A null user is ignored instead of being passed to unsubscribeRemoteVideo.
        if (obj != null) {
          RtcLogger.logger.info("MeetingSession", obj.toString() + " video off");
          unsubscribeRemoteVideo(obj.toString());
        }
        break;
      }

      //其他用户打开了视频输入
      case 200: {
        if (obj != null) {
          // The listener hears of the first frame before the user is given a window, so the window
          // may not be attached yet in that callback.
          if (remoteWindowListener != null) {
            remoteWindowListener.onFirstRemoteFrameArrived(obj.toString());
          }
          subscribeRemoteVideo(obj.toString());
        }
        break;
      }
    }
  }

  @Override
  public void onMemberChange(String channelId, MemberChange[] members, boolean isUpdate) {
    RtcLogger.logger.info("MeetingSession", "onMemberChange: channel id = " + channelId + ", isUpdate = " + isUpdate + ", " + members);
    if (members != null) {
      for (int i = 0; i < members.length; i++) {
        MemberChange member = members[i];
        if (isUpdate || !isLocalUser(member.userID)) {
          if (member.isJoin && !memberIds.contains(member.userID)) {
            memberIds.add(member.userID);
            RtcLogger.logger.info("MeetingSession", "onMemberChange: join room: channel id = " + channelId + ", user id = " + member.userID + " count = " + memberIds.size());
            if (userEventListener != null) {
              userEventListener.onUserJoinConference(member.userID);
            }
          } else if (!member.isJoin) {
            memberIds.remove(member.userID);
            unsubscribeRemoteVideo(member.userID);
            RtcLogger.logger.info("MeetingSession", "onMemberChange: leave room: channel id = " + channelId + ", user id = " + member.userID + " count = " + memberIds.size());
            if (userEventListener != null) {
              userEventListener.onUserLeaveConference(member.userID);
            }
          }
        }
      }
    }
  }

  @Override
  public void onBroadcast(int bc, String channel, String param1, String param2, String content) {
  }

  @Override
  public void onAVStatistic(int type, String uid, int state) {
    RtcLogger.logger.debug("MeetingSession", "stream stats changed: type = " + type + " userId = " + uid + " value = " + state);
    // Types 1 to 5 are forwarded with the same type number and value; any other type is dropped.
    switch (type) {
      case 1: {
        notifyStreamStats(uid, 1, state);
        break;
      }
      case 2: {
        notifyStreamStats(uid, 2, state);
        break;
      }
      case 3: {
        notifyStreamStats(uid, 3, state);
        break;
      }
      case 4: {
        notifyStreamStats(uid, 4, state);
        break;
      }
      case 5: {
        notifyStreamStats(uid, 5, state);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onRequestRestAPI(int requestID, int iErrorCode, String query, String responseStr) {

  }
}
