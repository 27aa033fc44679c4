/*
 * Wraps a MediaStreamingManager, which captures camera and microphone locally, and an RtcEngine,
 * which handles the room and publishing, and passes captured media from the first to the second. A
 * constructor picks video or audio-only mode. prepare must then run to register this object as the
 * streaming manager's listeners before capture starts. Preview frames and audio buffers arrive
 * through the callback methods at the end of the class. Each one goes first to any app callback
 * (and, for video, the frame capturer) and reaches the engine only while a successful join has set
 * conferenceStarted. cameraReady is set on the READY state and cleared by stopVideoCapture, and it
 * gates captureFrame.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.rtcstreaming.core.RtcEngine;
import com.qiniu.pili.droid.rtcstreaming.util.FrameCapturer;
import com.qiniu.pili.droid.rtcstreaming.util.RtcLogger;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * prepare registers the instance with the streaming manager as its state, session, preview and
 * audio listener, so the overrides at the end run on the streaming manager's callbacks.
 */
public class RTCConferenceManager implements AudioSourceCallback,
        StreamingPreviewCallback,
        StreamingSessionListener,
        StreamingStateChangedListener {

    private final static String TAG = "RTCConferenceManager";

    private MediaStreamingManager streamingManager;

    private RtcEngine rtcEngine;

    /**
     * Gates the per-frame debug logging in onPreviewFrame and onAudioSourceAvailable; only
     * setDebugLoggingEnabled changes it.
     */
    private boolean debugLoggingEnabled = false;

    /**
     * Fixed by the constructor that was used; prepare checks it to decide whether a
     * CameraStreamingSetting is required or forbidden.
     */
    private boolean videoEnabled = true;

    /**
     * These three flags are read and written only through this class's start, stop and join paths,
     * so repeated start or stop calls on the streaming manager become no-ops.
     */
    private boolean videoCaptureStarted    = false;
    private boolean audioCaptureStarted    = false;
    private boolean conferenceStarted      = false;

    /**
     * Written by onStateChanged and stopVideoCapture and read by captureFrame, possibly from
     * different threads, hence volatile.
     */
    private volatile boolean cameraReady = false;

    /**
     * Reused for every audio frame of the same size and reallocated only when sourceSize changes.
     */
    private byte[] audioBuffer;

    /**
     * Last preview size seen, kept only so onPreviewFrame logs when the size changes; starting at
     * 0 makes the first frame always log.
     */
    private int   previewWidth  = 0;
    private int   previewHeight = 0;
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;
    private RTCCameraParamSelectListener cameraParamSelectListener;
    private RTCConferenceStateChangedListener conferenceStateListener;

    private CameraStreamingSetting cameraSetting;
    /**
     * Stays null until the READY state or a successful switchCamera, so until then no frame counts
     * as front-facing in onPreviewFrame.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId;

    /**
     * encodingMirror is reset from frontCameraMirror by prepare and switchCamera, so a value given
     * to setEncodingMirror lasts only until the next camera switch.
     */
    private boolean encodingMirror      = false;
    private boolean frontCameraMirror   = false;

    private FrameCapturer frameCapturer;

    public static int init(Context context, int maxMemberCount) {
        // Passes the application context and a null debug user to the next overload.
        return init(context.getApplicationContext(), maxMemberCount, null);
    }

    public static int init(Context context, int maxMemberCount, String debugUserId) {
        // Calls the full overload with built-in app id, app key and signal server arguments, so
        // the caller supplies only the member limit and the optional debug user.
        return init(context,
                "YOUR_APP_ID",
                "YOUR_APP_KEY",
                maxMemberCount, "", debugUserId);
    }

    public static int init(Context context, String appId, String appKey, int maxMemberCount, String signalServer) {
        return init(context, appId, appKey, maxMemberCount, signalServer, null);
    }

    public static int init(Context context, String appId, String appKey, int maxMemberCount, String signalServer, String debugUserId) {
        RtcLogger.DEFAULT.info(TAG, "init");
        // The streaming environment is set up before the RTC SDK, and both use the application
        // context.
        StreamingEnv.init(context.getApplicationContext());
        // The return code comes straight from RtcEngine.initSdk.
        return RtcEngine.initSdk(context, appId, appKey, maxMemberCount, signalServer, debugUserId);
    }

    public static void deinit() {
        RtcLogger.DEFAULT.info(TAG, "deinit");
        RtcEngine.uninitSdk();
    }

    public RTCConferenceManager(Context context) {
        // Audio-only mode with software audio encoding.
        this(context, AVCodecType.SW_AUDIO_CODEC);
    }

    public RTCConferenceManager(Context context, GLSurfaceView previewView) {
        this(context, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    @Deprecated
    public RTCConferenceManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewView) {
        this(context, previewLayout, previewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    public RTCConferenceManager(Context context, GLSurfaceView previewView, AVCodecType encodingType) {
        if (previewView == null) {
            throw new IllegalArgumentException("Error, GLSurfaceView Cannot be null!");
        }

        // Both of these hardware types are replaced by the YUV-input hardware type; any other type
        // is used unchanged.
        if (encodingType == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC ||
                encodingType == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            encodingType = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }

        videoEnabled = true;

        // The engine gets the same video flag as videoEnabled; the audio-only constructor passes
        // false.
        rtcEngine = new RtcEngine(true);

        streamingManager = new MediaStreamingManager(context, previewView, encodingType);

        frameCapturer = new FrameCapturer();

        Log.i(TAG, "create RTCConferenceManager encodingType = " + encodingType);
    }

    @Deprecated
    public RTCConferenceManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewView, AVCodecType encodingType) {
        if (previewView == null) {
            throw new IllegalArgumentException("Error, GLSurfaceView Cannot be null!");
        }

        if (encodingType == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC ||
                encodingType == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            encodingType = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }

        videoEnabled = true;

        rtcEngine = new RtcEngine(true);

        streamingManager = new MediaStreamingManager(context, previewLayout, previewView, encodingType);

        frameCapturer = new FrameCapturer();

        RtcLogger.DEFAULT.info(TAG, "create RTCConferenceManager encodingType = " + encodingType);
    }

    public RTCConferenceManager(Context context, AVCodecType encodingType) {
        // Audio-only mode accepts only the two pure-audio codec types, so any video codec type
        // fails here before anything is created.
        if (encodingType != AVCodecType.HW_AUDIO_CODEC && encodingType != AVCodecType.SW_AUDIO_CODEC) {
            throw new IllegalArgumentException("Error, AVCodecType must be HW_AUDIO_CODEC or SW_AUDIO_CODEC in pure audio streaming !");
        }

        videoEnabled = false;

        rtcEngine = new RtcEngine(false);

        streamingManager = new MediaStreamingManager(context, encodingType);

        frameCapturer = new FrameCapturer();

        RtcLogger.DEFAULT.info(TAG, "create RTCConferenceManager encodingType = " + encodingType);
    }

    public void setLocalWindowPosition(int x, int y, int width, int height) {
        rtcEngine.setLocalWindowPosition(x, y, width, height);
    }

    public void addRemoteWindow(RTCVideoWindow window) {
        rtcEngine.addRemoteWindow(window);
    }

    /**
     * Audio-only form: with no camera setting, it only suits an instance built by the audio-only
     * constructor, since the full prepare throws in video mode.
     */
    public boolean prepare(MicrophoneStreamingSetting audioStreamingSetting) {
        return prepare(null, audioStreamingSetting, null);
    }

    public boolean prepare(CameraStreamingSetting videoStreamingSetting, MicrophoneStreamingSetting audioStreamingSetting) {
        return prepare(videoStreamingSetting, audioStreamingSetting, null);
    }

    public boolean prepare(CameraStreamingSetting videoStreamingSetting,
                           MicrophoneStreamingSetting audioStreamingSetting,
                           WatermarkSetting watermarkSetting) {
        RtcLogger.DEFAULT.info(TAG, "prepare");

        // In video mode a camera setting is required; in audio-only mode one is forbidden.
        if (videoEnabled && videoStreamingSetting == null) {
            throw new IllegalArgumentException("CameraStreamingSetting can't be NULL !");
        }

        if (!videoEnabled && videoStreamingSetting != null) {
            throw new IllegalArgumentException("Pure audio streaming can not set CameraStreamingSetting !");
        }

        streamingManager.setStreamingStateListener(this);
        streamingManager.setStreamingSessionListener(this);

        // Stored so that onStateChanged can read the initial camera facing once READY arrives.
        cameraSetting = videoStreamingSetting;

        if (videoEnabled && videoStreamingSetting != null) {
            videoStreamingSetting.setCaptureCameraFrameOnly(true);

            frontCameraMirror = videoStreamingSetting.isFrontCameraMirror();

            // the encoding mirror follows the front camera mirror setting, back camera is never mirrored
            if (videoStreamingSetting.getCameraFacingId() == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
                encodingMirror = frontCameraMirror;
            } else {
                encodingMirror = false;
            }

            // Preview frames are routed to this class only in video mode; audio is routed in both
            // modes below.
            streamingManager.setStreamingPreviewCallback(this);
        }

        // A null audio setting is replaced by a default one with Bluetooth SCO turned off.
        if (audioStreamingSetting == null) {
            audioStreamingSetting = new MicrophoneStreamingSetting();
            audioStreamingSetting.setBluetoothSCOEnabled(false);
        }
        audioStreamingSetting.setCaptureAudioFrameOnly(true);
        streamingManager.setAudioSourceCallback(this);

        // The result of the streaming manager's prepare is returned unchanged.
        return streamingManager.prepare(videoStreamingSetting, audioStreamingSetting, watermarkSetting, null);
    }

    public void destroy() {
        RtcLogger.DEFAULT.info(TAG, "destroy");

        // Capture stops before the manager is destroyed, and the engine is released last; each
        // stop is a no-op if that capture never started.
        stopVideoCapture();
        stopAudioCapture();

        streamingManager.destroy();

        rtcEngine.release();
    }

    public boolean isConferenceStarted() {
        return conferenceStarted;
    }

    public void setConferenceOptions(RTCConferenceOptions options) {
        RtcLogger.DEFAULT.info(TAG, "setConferenceOptions");
        rtcEngine.setConferenceOptions(options);
    }

    public void startConference(String roomName, String strReserve, String roomToken,
                                final RTCStartConferenceCallback callback) {
        RtcLogger.DEFAULT.info(TAG, "startConference...");
        // callback must be non-null, because both outcomes call it; conferenceStarted turns true
        // only on success and is left as it was on failure.
        rtcEngine.joinRoom(roomName, strReserve, roomToken, new RtcEngine.JoinRoomCallback() {
            @Override
            public void onJoinSuccess() {
                RtcLogger.DEFAULT.info(TAG, "onJoinRoomSuccess success !");

                conferenceStarted = true;

                callback.onStartConferenceSuccess();
            }

            @Override
            public void onJoinFailed(int errorCode) {
                RtcLogger.DEFAULT.error(TAG, "onJoinRoomFailed: " + errorCode);

                callback.onStartConferenceFailed(errorCode);
            }
        });
    }

    public void startConference(String roomName, String strUserId, int appId, String roomToken,
                                String strReserve, final RTCStartConferenceCallback callback) {
        RtcLogger.DEFAULT.info(TAG, "startConference...");

        // Fails at once through the callback when the SDK is not initialised, without calling the
        // engine.
        if(!RtcEngine.isSdkInited()) {
            callback.onStartConferenceFailed(RTCErrorCode.ERROR_NOT_INITIALIZED);
            return;
        }

        rtcEngine.joinRoom(roomName, strUserId, appId, roomToken, strReserve, new RtcEngine.JoinRoomCallback() {
            @Override
            public void onJoinSuccess() {
                RtcLogger.DEFAULT.info(TAG, "onJoinRoomSuccess success !");

                conferenceStarted = true;

                callback.onStartConferenceSuccess();
            }

            @Override
            public void onJoinFailed(int errorCode) {
                RtcLogger.DEFAULT.error(TAG, "onJoinRoomFailed: " + errorCode);

                callback.onStartConferenceFailed(errorCode);
            }
        });
    }

    public void stopConference() {
        RtcLogger.DEFAULT.info(TAG, "stopConference...");

        // RTC streaming is stopped before leaving the room. Clearing conferenceStarted afterwards
        // makes the frame callbacks stop forwarding to the engine.
        rtcEngine.stopRTCStreaming();

        rtcEngine.leaveRoom();

        conferenceStarted = false;
    }

    public void resumeConference() {
        rtcEngine.resume();
    }

    public void pauseConference() {
        rtcEngine.pause();
    }

    public boolean isVideoCaptureStarted() {
        return videoCaptureStarted;
    }

    /**
     * Resuming the streaming manager starts the camera. The flag stops a second resume while
     * capture is already running.
     */
    public void startVideoCapture() {
        RtcLogger.DEFAULT.info(TAG, "startVideoCapture");
        if (!videoCaptureStarted) {
            streamingManager.resume();
            videoCaptureStarted = true;
        }
    }

    public void stopVideoCapture() {
        RtcLogger.DEFAULT.info(TAG, "stopVideoCapture");

        // Cleared even if capture was not started, so captureFrame reports camera-not-ready until
        // the next READY state.
        cameraReady = false;

        if (videoCaptureStarted) {
            streamingManager.pause();
            videoCaptureStarted = false;
        }
    }

    public boolean isAudioCaptureStarted() {
        return audioCaptureStarted;
    }

    public void startAudioCapture() {
        RtcLogger.DEFAULT.info(TAG, "startAudioCapture");
        if (!audioCaptureStarted) {
            // The flag is set only after recording was requested; stopAudioCapture checks it, so
            // an unstarted microphone is never stopped.
            streamingManager.startMicrophoneRecording();

            audioCaptureStarted = true;
        }
    }

    public void stopAudioCapture() {
        RtcLogger.DEFAULT.info(TAG, "stopAudioCapture");
        if (audioCaptureStarted) {
            streamingManager.stopMicrophoneRecording();

            audioCaptureStarted = false;
        }
    }

    public int publishLocalVideo() {
        RtcLogger.DEFAULT.info(TAG, "publishLocalVideo");
        // Publishing calls return the engine's result code without changing any state here.
        return rtcEngine.startLocalVideoPublish();
    }

    public int unpublishLocalVideo() {
        RtcLogger.DEFAULT.info(TAG, "unpublishLocalVideo");
        return rtcEngine.stopLocalVideoPublish();
    }

    public int publishLocalAudio() {
        RtcLogger.DEFAULT.info(TAG, "publishLocalAudio");
        return rtcEngine.startLocalAudioPublish();
    }

    public int unpublishLocalAudio() {
        RtcLogger.DEFAULT.info(TAG, "unpublishLocalAudio");
        return rtcEngine.stopLocalAudioPublish();
    }

    public void mute(RTCAudioSource source) {
        RtcLogger.DEFAULT.info(TAG, "mute audioSource : " + source);
        switch (source) {
            case MIC:
                // Microphone mute goes to the streaming manager at any time.
                streamingManager.mute(true);
                break;
            case SPEAKER:
                // Speaker mute is applied only during a conference; before that, the request is
                // dropped without any record.
                if (conferenceStarted) {
                    rtcEngine.setSpeakerMuted(true);
                }
                break;
        }
    }

    public void unMute(RTCAudioSource source) {
        RtcLogger.DEFAULT.info(TAG, "unmute audioSource : " + source);
        switch (source) {
            case MIC:
                streamingManager.mute(false);
                break;
            case SPEAKER:
                if (conferenceStarted) {
                    rtcEngine.setSpeakerMuted(false);
                }
                break;
        }
    }

    public boolean isSpeakerMuted() {
        return rtcEngine.isSpeakerMuted();
    }

    public int getParticipantsCount() {
        return rtcEngine.getMemberCount();
    }

    public List<String> getParticipants() {
        return rtcEngine.getMemberIds();
    }

    public boolean kickoutUser(String userId) {
        RtcLogger.DEFAULT.info(TAG, "kickoutUser: " + userId);
        return rtcEngine.kickoutUser(rtcEngine.getRoomId(), userId);
    }

    public boolean kickoutUser(int userId) {
        RtcLogger.DEFAULT.info(TAG, "kickoutUser: " + userId);
        // Removes by view id instead of user id, in the room the engine currently holds.
        return rtcEngine.kickoutUserByViewId(rtcEngine.getRoomId(), userId);
    }

    public void captureFrame(final RTCFrameCapturedCallback callback) {
        RtcLogger.DEFAULT.info(TAG, "captureFrame");
        // Checks run in order: if the camera is not ready, the result is code 1; otherwise, if a
        // capture is pending, the result is code 2. Only a request that passes both arms the
        // capturer, which onPreviewFrame feeds every frame.
        if (!cameraReady) {
            callback.onFrameCaptureFailed(RTCFrameCapturedCallback.ERROR_CODE_CAMERA_NOT_READY);
            return;
        }

        if (frameCapturer.isCapturing()) {
            callback.onFrameCaptureFailed(RTCFrameCapturedCallback.ERROR_CODE_CAPTURING);
            return;
        }

        frameCapturer.setCapturing(true, callback);
    }

    public boolean turnLightOff() {
        return streamingManager.turnLightOff();
    }

    public boolean turnLightOn() {
        return streamingManager.turnLightOn();
    }

    public void setExposureCompensation(int value) {
        streamingManager.setExposureCompensation(value);
    }

    public int getMinExposureCompensation() {

        return streamingManager.getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {

        return streamingManager.getMaxExposureCompensation();
    }

    /**
     * Notifies the streaming manager that the orientation of the activity changed.
     */
    public void notifyActivityOrientationChanged() {
        streamingManager.notifyActivityOrientationChanged();
    }

    public void doSingleTapUp(int x, int y) {
        streamingManager.doSingleTapUp(x, y);
    }

    public void setFocusAreaIndicator(ViewGroup indicator, View focusView) {
        streamingManager.setFocusAreaIndicator(indicator, focusView);
    }

    public void setZoomValue(int value) {
        streamingManager.setZoomValue(value);
    }

    public int getMaxZoom() {
        return streamingManager.getMaxZoom();
    }

    public int getZoom() {
        return streamingManager.getZoom();
    }

    public boolean isZoomSupported() {
        return streamingManager.isZoomSupported();
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        RtcLogger.DEFAULT.info(TAG, "switchCamera " + facingId);
        // If the switch fails, cameraFacingId and encodingMirror keep their old values.
        if (!streamingManager.switchCamera(facingId)) {
            RtcLogger.DEFAULT.error(TAG, "failed to switch camera !");
            return false;
        }

        // Kept here for onPreviewFrame, which uses it to choose the mirror flag for every later
        // frame.
        cameraFacingId = facingId;
        // the encoding mirror is reset to the front camera mirror setting, back camera is never mirrored
        if (cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            encodingMirror = frontCameraMirror;
        } else {
            encodingMirror = false;
        }
        return true;
    }

    public void switchRenderView(SurfaceView localRenderView, SurfaceView remoteRenderView) {
        // Both views must already have layout params, because the log lines below read them before
        // the parent check.
        ViewGroup localViewParent  = (ViewGroup) localRenderView.getParent();
        ViewGroup remoteViewParent = (ViewGroup) remoteRenderView.getParent();

        ViewGroup.LayoutParams layoutParamsOfLocalView  = localRenderView.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsOfRemoteView = remoteRenderView.getLayoutParams();

        RtcLogger.DEFAULT.info(TAG, "switchRenderView paramsOfViewToBottom: w = " + layoutParamsOfLocalView.width + "x" + layoutParamsOfLocalView.height);
        RtcLogger.DEFAULT.info(TAG, "switchRenderView paramsOfViewToUpper: w = " + layoutParamsOfRemoteView.width + "x" + layoutParamsOfRemoteView.height);

        // Nothing is swapped if either view has no parent. Otherwise each view takes the other's
        // layout params and parent, inserted at index 0, and the remote view becomes the media
        // overlay.
        if(localViewParent != null && remoteViewParent != null) {
            localViewParent.removeView(localRenderView);
            remoteViewParent.removeView(remoteRenderView);

            localRenderView.setLayoutParams(layoutParamsOfRemoteView);
            remoteRenderView.setLayoutParams(layoutParamsOfLocalView);

            localViewParent.addView(remoteRenderView, 0);
            remoteViewParent.addView(localRenderView, 0);

            localRenderView.setZOrderMediaOverlay(false);
            remoteRenderView.setZOrderMediaOverlay(true);
        }
    }

    private boolean isEncodingMirrored() {
        return encodingMirror;
    }

    public boolean setPreviewMirror(boolean mirror) {
        RtcLogger.DEFAULT.info(TAG, "setPreviewMirror: " + mirror);
        return streamingManager.setPreviewMirror(mirror);
    }

    public boolean setEncodingMirror(boolean mirror) {
        RtcLogger.DEFAULT.info(TAG, "setEncodingMirror: " + mirror);
        // Always returns true; only the mirror flag used for frames sent to the engine changes,
        // not the preview.
        encodingMirror = mirror;
        return true;
    }

    public void setDebugLoggingEnabled(boolean auto) {
        streamingManager.setNativeLoggingEnabled(auto);
        // 2 is sent to the engine when debugging is on and 4 when it is off; the same flag also
        // turns on per-frame logging here.
        if (auto) {
            rtcEngine.setLogLevel(2);
        } else {
            rtcEngine.setLogLevel(4);
        }
        debugLoggingEnabled = auto;
    }

    public void setRTCStreamStatsCallback(RTCStreamStatsCallback streamStatsCallback) {
        rtcEngine.setStreamStatsCallback(streamStatsCallback);
    }

    public final void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilterType) {
        streamingManager.setVideoFilterType(videoFilterType);
    }

    public final void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting fbSetting) {
        streamingManager.updateFaceBeautySetting(fbSetting);
    }

    public final void setCameraParamSelectListener(RTCCameraParamSelectListener listener) {
        cameraParamSelectListener = listener;
    }

    public final void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        rtcEngine.setRemoteWindowListener(listener);
    }

    public final void setUserEventListener(RTCUserEventListener listener) {
        rtcEngine.setUserEventListener(listener);
    }

    public final void setConferenceStateListener(RTCConferenceStateChangedListener listener) {
        // The listener is also kept locally, so that onStateChanged can report camera and
        // recording states through it.
        rtcEngine.setConferenceStateListener(listener);
        conferenceStateListener = listener;
    }

    public final void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        // This callback sees every preview frame, even outside a conference, and its return value
        // is ignored.
        previewCallback = callback;
    }

    public final void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        streamingManager.setSurfaceTextureCallback(callback);
    }

    public final void setAudioSourceCallback(AudioSourceCallback callback) {
        // This callback sees every audio buffer before it is copied, so it must leave the buffer
        // position unchanged, or the copy below reads from the moved position.
        audioSourceCallback = callback;
    }

    public final void setAudioLevelCallback(RTCAudioLevelCallback levelCallback) {
        rtcEngine.setAudioLevelCallback(levelCallback);
    }

    public final void setMediaSubscribeCallback(RTCMediaSubscribeCallback callback) {
        rtcEngine.setMediaSubscribeCallback(callback);
    }

    public final int setAudioLevelMonitorEnabled(boolean enabled) {
        // The engine's result code is returned unchanged.
        return rtcEngine.enableVoiceLevelCallback(enabled);
    }

    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime) {
        // For example, when frames change from 640x480 to 1280x720, one info line is logged and
        // both fields are updated.
        if (previewWidth != width || previewHeight != height) {
            RtcLogger.DEFAULT.info(TAG, "onPreviewFrame " + width + " x " + height + ", " + rotation + ", " + fmt);
            previewWidth  = width;
            previewHeight = height;
        }

        if(previewCallback != null) {
            previewCallback.onPreviewFrame(data, width, height, rotation, fmt, tsInNanoTime);
        }

        // Every frame goes to the capturer, so a pending captureFrame request can be served even
        // outside a conference.
        frameCapturer.inputFrame(data, width, height, rotation, fmt);

        if (debugLoggingEnabled) {
            RtcLogger.DEFAULT.debug(TAG, "input video " + width + " x " + height + ", " + rotation + ", " + fmt + ", timestamp = " + tsInNanoTime);
        }

        // Returns false without sending to the engine until a join succeeds, and true once a frame
        // has been sent.
        if (!isConferenceStarted()) {
            return false;
        }

        boolean isNV21 = (fmt == PLFourCC.FOURCC_NV21);

        // The whole byte array is sent as the frame size. The mirror flag sent is the inverse of
        // encodingMirror for a front camera and encodingMirror as-is otherwise; for example, front
        // facing with encodingMirror false sends true. The format flag is 1 for NV21 and 0 for any
        // other format.
        rtcEngine.inputVideoFrame(data, data.length, width, height, rotation,
                cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT ? (!isEncodingMirrored()) : isEncodingMirrored(),
                isNV21 ? 1: 0, tsInNanoTime);

        return true;
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer audioSource, int sourceSize, long tsInNanoTime, boolean endOfStream) {
        if(audioSourceCallback != null) {
            audioSourceCallback.onAudioSourceAvailable(audioSource, sourceSize, tsInNanoTime, endOfStream);
        }

        if (debugLoggingEnabled) {
            RtcLogger.DEFAULT.debug(TAG, "input audio timestamp = " + tsInNanoTime);
        }

        if (!isConferenceStarted()) {
            return;
        }

        // For example, two 2048-byte buffers in a row share one array, and a 4096-byte buffer then
        // replaces it.
        if (audioBuffer == null || audioBuffer.length != sourceSize) {
            audioBuffer = new byte[sourceSize];
        }

        // This relative get advances the buffer's position by sourceSize and throws if fewer bytes
        // remain.
        audioSource.get(audioBuffer, 0, sourceSize);

        rtcEngine.inputAudioFrame(audioBuffer, sourceSize, tsInNanoTime);
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        RtcLogger.DEFAULT.info(TAG, "onStateChanged: " + state);
        switch (state) {
            case READY:
                // The facing is read from the setting stored by prepare, only in video mode;
                // camera readiness is marked in both modes.
                if (videoEnabled && cameraSetting != null) {
                    cameraFacingId = cameraSetting.getCameraFacingId();
                }
                cameraReady = true;
                if (conferenceStateListener != null) {
                    // Each state forwarded to the listener carries 0 as extra. Streaming states
                    // not listed here are only logged.
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case OPEN_CAMERA_FAIL:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.OPEN_CAMERA_FAIL, 0);
                }
                break;
            case AUDIO_RECORDING_FAIL:
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.AUDIO_RECORDING_FAIL, 0);
                }
                break;
        }
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        // Uses the app's listener if one is set; otherwise returns null.
        if (cameraParamSelectListener != null) {
            return cameraParamSelectListener.onPreviewSizeSelected(list);
        } else {
            return null;
        }
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        // Always -1, without inspecting the list.
        return -1;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        // Both handlers always return false, without looking at the code.
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        return false;
    }
}
