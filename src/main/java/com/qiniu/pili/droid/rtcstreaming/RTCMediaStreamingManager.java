/*
 * Combines a single-host live stream with a multi-party real-time conference by placing a
 * conference engine between local capture and the stream pusher. Camera preview frames and
 * microphone buffers arrive through the preview and audio callbacks that prepare registers. While
 * a conference runs they go to the engine; otherwise they go straight to the streaming manager.
 * When both run, the engine's mixed audio and video come back through two mix listeners and are
 * pushed to the stream instead. The flags streamingStarted, conferenceStarted and
 * frameOutputEnabled choose each frame's route, so the expected order is init, construct, prepare,
 * startCapture, wait for READY, then start streaming or a conference.
 */
package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.rtcstreaming.core.RtcEngine;
import com.qiniu.pili.droid.rtcstreaming.common.FrameCapturer;
import com.qiniu.pili.droid.rtcstreaming.util.RtcLogger;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;
import com.qiniu.pili.droid.streaming.microphone.AudioMixer;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/*
 * 主要功能入口
 */
public class RTCMediaStreamingManager implements AudioSourceCallback, StreamingPreviewCallback, StreamingStateChangedListener {
    private static final String TAG = "RTCMediaStreaming";

    /**
     * Monitor shared by stopStreaming and the audio callback's direct-push branch, so clearing
     * frameOutputEnabled waits for any audio buffer being pushed to the streaming manager at that
     * moment.
     */
    private final Object lock = new Object();
    private MediaStreamingManager streamingManager;
    private RtcEngine conferenceEngine;
    /**
     * Read on the capture and mix callbacks as well as on the caller's thread, hence volatile;
     * streamingStarted and conferenceStarted record which outputs are running.
     */
    private volatile boolean streamingStarted = false;
    private volatile boolean conferenceStarted = false;
    /**
     * Gate for forwarding any frame. Each stop method clears it, then sets it back to whether the
     * other session is still running. DISCONNECTED or IOERROR clear it without touching the
     * started flags.
     */
    private volatile boolean frameOutputEnabled = false;
    /**
     * When true, the mixed audio pushed to the stream is zeroed; it changes only through mute or
     * unMute while a conference runs.
     */
    private volatile boolean mixAudioMuted = false;
    /**
     * Mirror flag applied to frames fed in from the preview. prepare and switchCamera derive it
     * from the camera facing and the setting's front-mirror option, and setEncodingMirror can
     * overwrite it directly.
     */
    private volatile boolean encodingMirror = false;
    /**
     * True for the GLSurfaceView constructors and false for pure audio. It decides whether prepare
     * requires or rejects a camera setting, and whether startStreaming waits for the camera.
     */
    private boolean cameraMode = true;
    /**
     * Set on the READY state and cleared by stopCapture; startStreaming in camera mode and
     * captureFrame both refuse to run without it.
     */
    private boolean cameraReady = false;
    private boolean frontCameraMirror = false;
    private boolean mixedFrameCallbackEnabled = false;
    /**
     * Facing of the active camera, taken from the setting on READY and updated by a successful
     * switchCamera; compared against the front facing for mirroring on both the preview path and
     * the mixed path.
     */
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId;
    /**
     * Orientation last used to size the mixed video. It starts null, so the first
     * setStreamingProfile with a camera setting always counts as a change.
     */
    private StreamingProfile.ENCODING_ORIENTATION encodingOrientation;
    /**
     * Last preview size seen, kept only so the size is logged once per change.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private CameraStreamingSetting cameraSetting;
    private StreamingStateChangedListener streamingStateListener;
    private RTCConferenceStateChangedListener conferenceStateListener;
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;
    /**
     * Reused copy target for audio sent to the conference engine; replaced whenever the incoming
     * size differs.
     */
    private byte[] audioBuffer;
    private RTCFrameMixedCallback mixedFrameCallback;


    /**
     * Takes snapshots on request. It is fed from raw preview frames unless conference and
     * streaming both run, in which case the mixed video listener feeds it.
     */
    private FrameCapturer frameCapturer = new FrameCapturer();
    /**
     * Receives the engine's mixed video once mix callbacks are enabled. It offers each frame to
     * the app's mixed-frame callback, and pushes it to the streaming manager only while streaming
     * and frame output are both on.
     */
    private RtcEngine.VideoMixListener videoMixCallback = new RtcEngine.VideoMixListener() {
        @Override
        public void onVideoMixed(byte[] data, int width, int height, int stride, boolean isAndroidBuffer, int format, long timestampUs) {
            long timestampNs = timestampUs * 1000 * 1000;
            if (mixedFrameCallback != null && mixedFrameCallbackEnabled) {
                mixedFrameCallback.onVideoFrameMixed(data, width, height, format, timestampNs);
                // With the app callback active, mixed frames still arrive when no stream runs;
                // returning here keeps them away from the streaming manager.
                if (!isStreamingStarted()) {
                    return;
                }
            }
            if (!streamingStarted || !frameOutputEnabled) {
                return;
            }
            RtcLogger.DEFAULT.verbose(TAG, "on mix video " + width + " x " + height + ", " + stride + ", " + format + ", pts = " + timestampNs);
            frameCapturer.onFrame(data, width, height, stride, cameraSetting.getStreamingPreviewCallbackFormat());

            // The engine reports 0 for I420 and anything else is treated as NV21. These are the
            // same codes onPreviewFrame sends in: an NV21 preview goes in as 1 and comes back as
            // NV21.
            int inputFormat = (format == 0) ? PLFourCC.FOURCC_I420 : PLFourCC.FOURCC_NV21;
            // Rotation is passed as 0, and mirroring here follows only whether the front camera is
            // active, not encodingMirror.
            streamingManager.inputVideoFrame(data, width, height, 0,
                    (cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT),
                    inputFormat,
                    timestampNs);
        }
    };

    /**
     * Audio counterpart of the video mix listener. The app's mixed-frame callback sees the buffer
     * before any muting; then the buffer may be zeroed and is pushed to the stream.
     */
    private RtcEngine.AudioMixListener audioMixCallback = new RtcEngine.AudioMixListener() {
        @Override
        public void onAudioMixed(byte[] data, int sampleCount, long timestampUs) {
            long timestampNs = timestampUs * 1000 * 1000;
            if (mixedFrameCallback != null && mixedFrameCallbackEnabled) {
                mixedFrameCallback.onAudioFrameMixed(data, timestampNs);
                if (!isStreamingStarted()) {
                    return;
                }
            }

            // Zeroing happens after the app callback and modifies the array in place, so only the
            // pushed stream is silent.
            if (mixAudioMuted) {
                // 混音已静音
                Arrays.fill(data, (byte) 0);
            }

            if (!streamingStarted || !frameOutputEnabled) {
                return;
            }
            RtcLogger.DEFAULT.verbose(TAG, "output audio timestamp = " + timestampNs);
            streamingManager.inputAudioFrame(data, timestampNs, false);
        }
    };

    /**
     * @param context 应用上下文
     * @param cameraPreviewFrameView 显示 camera 预览帧
     * @param encodingType 音视频编码类型
     */
    public RTCMediaStreamingManager(Context context, GLSurfaceView cameraPreviewFrameView, AVCodecType encodingType) {
        if (cameraPreviewFrameView == null) {
            throw new IllegalArgumentException("Error, GLSurfaceView Cannot be null!");
        }

        // Hardware video modes are replaced by the YUV-input hardware mode, because video reaches
        // the encoder through inputVideoFrame rather than straight from the camera.
        if (encodingType == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC
                || encodingType == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            encodingType = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }

        cameraMode = true;
        // The engine is created with video here, and without it in the audio-only constructor.
        conferenceEngine = new RtcEngine(true);
        streamingManager = new MediaStreamingManager(context, cameraPreviewFrameView, encodingType);
        RtcLogger.DEFAULT.info(TAG, "create RTCMediaStreamingManager encodingType = " + encodingType);
    }

    /**
     * @param context 应用上下文
     * @param encodingType 音频编码类型，只能为 HW_AUDIO_CODEC 或 SW_AUDIO_CODEC
     */
    public RTCMediaStreamingManager(Context context, AVCodecType encodingType) {
        // Pure-audio mode accepts only the two audio-only codec types; any other value throws
        // before an engine is created.
        if ((encodingType != AVCodecType.HW_AUDIO_CODEC) && (encodingType != AVCodecType.SW_AUDIO_CODEC)) {
            throw new IllegalArgumentException("Error, AVCodecType must be HW_AUDIO_CODEC or SW_AUDIO_CODEC in pure audio streaming !");
        }
        cameraMode = false;
        conferenceEngine = new RtcEngine(false);
        streamingManager = new MediaStreamingManager(context, encodingType);
        RtcLogger.DEFAULT.info(TAG, "create RTCMediaStreamingManager encodingType = " + encodingType);
    }

    /**
     * @param context 应用上下文
     * @param layout 摄像头预览容器
     * @param cameraPreviewFrameView 显示 camera 预览帧
     * @param encodingType 音视频编码类型
     * @deprecated 请使用 {@link #RTCMediaStreamingManager(Context, GLSurfaceView, AVCodecType)}
     */
    @Deprecated
    public RTCMediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView cameraPreviewFrameView, AVCodecType encodingType) {
        if (cameraPreviewFrameView == null) {
            throw new IllegalArgumentException("Error, GLSurfaceView Cannot be null!");
        }

        // Same null check and codec substitution as the non-deprecated camera constructor, with
        // the layout passed on to the streaming manager.
        if (encodingType == AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC
                || encodingType == AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC) {
            encodingType = AVCodecType.HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC;
        }

        cameraMode = true;
        conferenceEngine = new RtcEngine(true);
        streamingManager = new MediaStreamingManager(context, layout, cameraPreviewFrameView, encodingType);
        RtcLogger.DEFAULT.info(TAG, "create RTCMediaStreamingManager encodingType = " + encodingType);
    }

    /**
     * 初始化SDK
     *
     * @param context 应用上下文
     * @param mode 模式
     * @return 初始化结果
     */
    public static int init(Context context, int mode) {
        // Uses the application context and no extra argument.
        return init(context.getApplicationContext(), mode, null);
    }

    /**
     * 初始化SDK
     *
     * @param context 应用上下文
     * @param mode    模式
     * @param exArg   附加参数
     * @return 初始化结果
     */
    public static int init(Context context, int mode, String exArg) {
        // Forwards the fixed credential strings declared here, the token and exArg to the
        // six-argument init.
        String appId = "YOUR_APP_ID";
        String appSecret = "YOUR_APP_SECRET";
        String token = "";
        return init(context, appId, appSecret, mode, token, exArg);
    }

    /**
     * 初始化SDK
     *
     * @param context 应用上下文
     * @param appId App Id
     * @param appSecret App Id 对应的密钥
     * @param mode 模式
     * @param token token
     * @return 初始化结果
     */
    public static int init(Context context, String appId, String appSecret, int mode, String token) {
        return init(context, appId, appSecret, mode, token, null);
    }

    /**
     * 初始化SDK
     *
     * @param context 应用上下文
     * @param appId App Id
     * @param appSecret App Id 对应的密钥
     * @param mode 模式
     * @param token token
     * @param exArg 附加参数
     * @return 初始化结果
     */
    public static int init(Context context, String appId, String appSecret, int mode, String token, String exArg) {
        RtcLogger.DEFAULT.info(TAG, "init");
        // The streaming environment is initialised before the engine SDK; the engine's result code
        // is returned unchanged.
        StreamingEnv.init(context.getApplicationContext());
        return RtcEngine.initSdk(context, appId, appSecret, mode, token, exArg);
    }

    /**
     * 反初始化SDK
     */
    public static void deinit() {
        RtcLogger.DEFAULT.info(TAG, "deinit");
        RtcEngine.uninitSdk();
    }

    /**
     * @param context 应用上下文
     * @param cameraPreviewFrameView 显示 camera 预览帧
     */
    public RTCMediaStreamingManager(Context context, GLSurfaceView cameraPreviewFrameView) {
        // Defaults to software video and audio encoding.
        this(context, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    /**
     * @param context 应用上下文
     * @param layout 摄像头预览容器
     * @param cameraPreviewFrameView 显示 camera 预览帧
     * @deprecated 请使用 {@link #RTCMediaStreamingManager(Context, GLSurfaceView)}
     */
    @Deprecated
    public RTCMediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView cameraPreviewFrameView) {
        // Defaults to software video and audio encoding, with the layout passed through.
        this(context, layout, cameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
    }

    /**
     * @param context 应用上下文
     */
    public RTCMediaStreamingManager(Context context) {
        // Pure-audio mode with software audio encoding.
        this(context, AVCodecType.SW_AUDIO_CODEC);
    }

    /**
     * 修改本地窗口位置
     *
     * @param left 窗口左边
     * @param top 窗口顶部
     * @param right 窗口右边
     * @param bottom 窗口底部
     */
    public void setLocalWindowPosition(int left, int top, int right, int bottom) {
        // The engine takes a width and height, so right and bottom are converted: (10, 20, 110,
        // 220) becomes origin 10,20 with size 100 x 200.
        conferenceEngine.setLocalWindowPosition(left,top,right - left,bottom - top);
    }

    /**
     * 添加远端窗口
     *
     * @param window {@link RTCVideoWindow}
     */
    public void addRemoteWindow(RTCVideoWindow window) {
        conferenceEngine.addRemoteWindow(window);
    }

    /**
     * 互换参与者窗口
     *
     * @param view1 窗口View
     * @param view2 窗口View
     */
    public void switchRenderView(SurfaceView view1, SurfaceView view2) {
        // Swaps two render views between their parents: each is removed, given the other's layout
        // params and added at index 0 of the other parent. Afterwards view2 is drawn as the media
        // overlay above view1. Layout params are read and logged before the parent check, and
        // nothing moves when either view has no parent.
        ViewGroup parentView1 = (ViewGroup) view1.getParent();
        ViewGroup parentView2 = (ViewGroup) view2.getParent();

        ViewGroup.LayoutParams paramsOfViewToBottom = view1.getLayoutParams();
        ViewGroup.LayoutParams paramsOfViewToUpper = view2.getLayoutParams();
        RtcLogger.DEFAULT.info(TAG, "switchRenderView paramsOfViewToBottom: w = " + paramsOfViewToBottom.width + "x" + paramsOfViewToBottom.height);
        RtcLogger.DEFAULT.info(TAG, "switchRenderView paramsOfViewToUpper: w = " + paramsOfViewToUpper.width + "x" + paramsOfViewToUpper.height);

        if (parentView1 == null || parentView2 == null) {
            return;
        }

        parentView1.removeView(view1);
        parentView2.removeView(view2);
        view1.setLayoutParams(paramsOfViewToUpper);
        view2.setLayoutParams(paramsOfViewToBottom);
        parentView1.addView(view2, 0);
        parentView2.addView(view1, 0);
        view1.setZOrderMediaOverlay(false);
        view2.setZOrderMediaOverlay(true);
    }

    /**
     * 在开始推流或者连麦之前，初始化配置推流音视频参数
     *
     * @param audioSet 设置音频推流参数，为 null 时使用默认设置
     * @return 是否准备OK
     */
    public boolean prepare(MicrophoneStreamingSetting audioSet) {
        // Audio-only preparation, usable only by pure-audio instances, since camera mode throws on
        // a null camera setting.
        return prepare(null, audioSet, null, null);
    }

    /**
     * 在开始推流或者连麦之前，初始化配置推流音视频参数
     *
     * @param audioSet 设置音频推流参数，为 null 时使用默认设置
     * @param streamingProfile 推流参数
     * @return 是否准备OK
     */
    public boolean prepare(MicrophoneStreamingSetting audioSet, StreamingProfile streamingProfile) {
        return prepare(null, audioSet, null, streamingProfile);
    }

    /**
     * 在开始推流或者连麦之前，初始化配置推流音视频参数
     *
     * @param cameraSet 设置 Camera 参数
     * @param audioSet 设置音频推流参数，为 null 时使用默认设置
     * @return 是否准备OK
     */
    public boolean prepare(CameraStreamingSetting cameraSet, MicrophoneStreamingSetting audioSet) {
        // Camera preparation without a profile, so the mixed video size is not set here.
        return prepare(cameraSet, audioSet, null, null);
    }

    /**
     * 在开始推流或者连麦之前，初始化配置推流音视频参数
     *
     * @param cameraSet 设置 Camera 参数
     * @param audioSet 设置音频推流参数，为 null 时使用默认设置
     * @param streamingProfile 推流参数
     * @return 是否准备OK
     */
    public boolean prepare(CameraStreamingSetting cameraSet, MicrophoneStreamingSetting audioSet, StreamingProfile streamingProfile) {
        return prepare(cameraSet, audioSet, null, streamingProfile);
    }

    /**
     * 在开始推流或者连麦之前，初始化配置推流音视频参数
     *
     * @param cameraSet        设置 Camera 参数，纯音频模式下必须为 null，否则不能为 null
     * @param audioSet         设置音频推流参数，为 null 时使用默认设置
     * @param watermarkSetting 水印设置
     * @param streamingProfile 推流参数
     * @return 是否准备OK
     */
    public boolean prepare(CameraStreamingSetting cameraSet,
                           MicrophoneStreamingSetting audioSet,
                           WatermarkSetting watermarkSetting,
                           StreamingProfile streamingProfile) {
        RtcLogger.DEFAULT.info(TAG, "prepare");
        // Camera mode needs a setting and pure-audio mode must not have one; either mismatch
        // throws before any state changes.
        if (cameraMode && cameraSet == null) {
            throw new IllegalArgumentException("CameraStreamingSetting can't be NULL !");
        }
        if (!cameraMode && cameraSet != null) {
            throw new IllegalArgumentException("Pure audio streaming can not set CameraStreamingSetting !");
        }

        // Registers itself for state changes; the app's own listener is reached through
        // onStateChanged.
        streamingManager.setStreamingStateListener(this);
        cameraSetting = cameraSet;
        if (cameraMode && cameraSet != null) {
            // Frames are only captured, not encoded directly, so each one passes through
            // onPreviewFrame, where this class routes it.
            cameraSetting.setCaptureCameraFrameOnly(true);
            frontCameraMirror = cameraSetting.isFrontCameraMirror();
            // Encoding mirror starts as the setting's front-mirror option for the front camera and
            // off for the back camera.
            if (cameraSetting.getCameraFacingId() == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
                encodingMirror = frontCameraMirror;
            } else {
                encodingMirror = false;
            }
            streamingManager.setStreamingPreviewCallback(this);
        }
        // A missing audio setting is replaced by defaults with Bluetooth SCO off.
        if (audioSet == null) {
            audioSet = new MicrophoneStreamingSetting();
            audioSet.setBluetoothSCOEnabled(false);
        }
        // Audio is likewise only captured and handed to onAudioSourceAvailable for routing.
        audioSet.setCaptureAudioFrameOnly(true);
        streamingManager.setAudioSourceCallback(this);

        // The mixed output takes the profile's encoding size, oriented to match. A 640 x 480 size
        // becomes 640 x 480 for LAND and 480 x 640 otherwise. Skipped when the profile or camera
        // setting is missing.
        if (streamingProfile != null && cameraSet != null) {
            encodingOrientation = streamingProfile.getEncodingOrientation();
            StreamingProfile.VideoEncodingSize videoSize = streamingProfile.getVideoEncodingSize(cameraSet.getPrvSizeRatio());

            if (encodingOrientation == StreamingProfile.ENCODING_ORIENTATION.LAND) {
                conferenceEngine.setMixVideoSize(Math.max(videoSize.width, videoSize.height), Math.min(videoSize.width, videoSize.height));
            } else {
                conferenceEngine.setMixVideoSize(Math.min(videoSize.width, videoSize.height), Math.max(videoSize.width, videoSize.height));
            }
        }

        // The result is the streaming manager's own prepare result.
        return streamingManager.prepare(cameraSet, audioSet, watermarkSetting, streamingProfile);
    }

    /**
     * {@link #prepare(com.qiniu.pili.droid.streaming.CameraStreamingSetting, com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting,
     * com.qiniu.pili.droid.streaming.WatermarkSetting, com.qiniu.pili.droid.streaming.StreamingProfile) prepare} 之后调用，负责音视频采集。
     */
    public boolean startCapture() {
        RtcLogger.DEFAULT.info(TAG, "startCapture...");
        // Microphone recording starts before resume, and only resume decides the result; the
        // camera becomes usable when READY arrives in onStateChanged.
        streamingManager.startMicrophoneRecording();
        if (streamingManager.resume()) {
            RtcLogger.DEFAULT.info(TAG, "startCapture success !");
            return true;
        } else {
            RtcLogger.DEFAULT.info(TAG, "startCapture failed !");
            return false;
        }
    }

    /**
     * 停止音视频录制
     */
    public void stopCapture() {
        RtcLogger.DEFAULT.info(TAG, "stopCapture...");
        // Any stream is stopped first so no frames are pushed while capture pauses; the camera
        // must report READY again before streaming can restart.
        stopStreaming();
        streamingManager.pause();
        streamingManager.stopMicrophoneRecording();
        cameraReady = false;
        RtcLogger.DEFAULT.info(TAG, "stopCapture success !");
    }

    /**
     * 资源回收
     */
    public void destroy() {
        RtcLogger.DEFAULT.info(TAG, "destroy");
        streamingManager.destroy();
        conferenceEngine.release();
    }

    public boolean isConferenceStarted() {
        return conferenceStarted;
    }

    public boolean isStreamingStarted() {
        return streamingStarted;
    }

    /**
     * 开始推流，摄像头模式下需在摄像头就绪后调用。
     *
     * @return 是否成功
     */
    public boolean startStreaming() {
        RtcLogger.DEFAULT.info(TAG, "startStreaming...");
        // In camera mode streaming needs a READY camera; pure-audio mode skips this check.
        if ((cameraMode && !cameraReady)) {
            RtcLogger.DEFAULT.error(TAG, "camera not ready.");
            return false;
        }
        if (!streamingManager.startStreaming()) {
            RtcLogger.DEFAULT.error(TAG, "failed to startStreaming ! ");
            return false;
        }
        // With a conference running, the stream must be fed from the engine's mixed output, so mix
        // callbacks are enabled. If that fails, the stream just started is stopped again and false
        // returned.
        if (conferenceStarted) {
            int ret = setMixCallbackEnabled(true);
            if (ret != 0) {
                RtcLogger.DEFAULT.error(TAG, "setMixCallbackEnabled failed: " + ret);
                streamingManager.stopStreaming();
                return false;
            }
        }

        // Flags are set last, so frames are forwarded only after every step has succeeded.
        streamingStarted = true;
        frameOutputEnabled = true;
        RtcLogger.DEFAULT.info(TAG, "startStreaming success !");
        return true;
    }

    /**
     * 停止推流
     *
     * @return 是否成功
     */
    public boolean stopStreaming() {
        RtcLogger.DEFAULT.info(TAG, "stopStreaming...");
        streamingManager.stopStreaming();
        // Clearing the gate under the lock waits out an audio buffer currently being pushed on the
        // direct path, and no later buffer passes that check while it stays false.
        synchronized (lock) {
            frameOutputEnabled = false;
        }
        // Mix callbacks are dropped even with a conference running, since they only feed the
        // stream; the return code is ignored and the method always reports true.
        setMixCallbackEnabled(false);
        streamingStarted = false;
        // Output is turned back on if the conference still needs local frames fed to the engine.
        frameOutputEnabled = conferenceStarted;
        RtcLogger.DEFAULT.info(TAG, "stopStreaming success !");
        return true;
    }

    /**
     * 加入会议
     *
     * @param roomName 房间名
     * @param userId   用户Id
     * @param roomToken room token
     * @param rtcStartConferenceCallback 接收状态结果回调
     */
    public void startConference(String roomName, String userId, String roomToken, final RTCStartConferenceCallback rtcStartConferenceCallback) {
        RtcLogger.DEFAULT.info(TAG, "joinRoom...");
        // -4 is reported through the callback when the SDK is not initialised, without calling the
        // engine.
        if (!RtcEngine.isSdkInited()) {
            notifyConferenceResult(rtcStartConferenceCallback, -4);
            return;
        }
        // Joining is asynchronous. On success, startConferenceInternal reports the outcome itself,
        // and the room is left if that step fails. Join failures pass the engine's code on
        // unchanged.
        conferenceEngine.joinRoom(roomName, userId, roomToken, new RtcEngine.JoinRoomCallback() {
            @Override
            public void onJoinSuccess() {
                if (!startConferenceInternal(rtcStartConferenceCallback)) {
                    conferenceEngine.leaveRoom();
                }
            }

            @Override
            public void onJoinFailed(int errCode) {
                notifyConferenceResult(rtcStartConferenceCallback, errCode);
            }
        });
    }

    /**
     * 加入会议。
     *
     * @param roomName 房间名
     * @param userId 用户Id
     * @param participantType 参会者类型
     * @param roomToken room token
     * @param exArg 附加参数
     * @param rtcStartConferenceCallback 接收状态结果回调
     */
    public void startConference(String roomName, String userId, int participantType, String roomToken, String exArg, final RTCStartConferenceCallback rtcStartConferenceCallback) {
        RtcLogger.DEFAULT.info(TAG, "startConference...");
        if (!RtcEngine.isSdkInited()) {
            notifyConferenceResult(rtcStartConferenceCallback, -4);
            return;
        }
        // Same flow as the four-argument overload, with participant type and extra argument handed
        // to the engine.
        conferenceEngine.joinRoom(roomName, userId, participantType, roomToken, exArg, new RtcEngine.JoinRoomCallback() {
            @Override
            public void onJoinSuccess() {
                if (!startConferenceInternal(rtcStartConferenceCallback)) {
                    conferenceEngine.leaveRoom();
                }
            }

            @Override
            public void onJoinFailed(int errCode) {
                notifyConferenceResult(rtcStartConferenceCallback, errCode);
            }
        });
    }

    /**
     * Finishes a joined conference. If a stream is already running, mix callbacks are enabled
     * first; then real-time streaming starts. Any nonzero code is reported to the callback and
     * undone, and only full success sets the flags and reports 0.
     */
    private boolean startConferenceInternal(RTCStartConferenceCallback rtcStartConferenceCallback) {
        RtcLogger.DEFAULT.info(TAG, "startConferenceInternal...");
        if (streamingStarted) {
            int ret = setMixCallbackEnabled(true);
            if (ret != 0) {
                notifyConferenceResult(rtcStartConferenceCallback, ret);
                return false;
            }
        }
        int ret = conferenceEngine.startRTCStreaming();
        if (ret != 0) {
            RtcLogger.DEFAULT.error(TAG, "joinRoom failed !");
            // Undoes the callbacks enabled above so a running stream keeps its direct feed.
            setMixCallbackEnabled(false);
            notifyConferenceResult(rtcStartConferenceCallback, ret);
            return false;
        }

        conferenceStarted = true;
        frameOutputEnabled = true;
        RtcLogger.DEFAULT.info(TAG, "joinRoom success !");
        notifyConferenceResult(rtcStartConferenceCallback, 0);
        return true;
    }

    /**
     * 0 goes to the success callback and any other value to the failure callback; a null callback
     * is ignored.
     */
    private void notifyConferenceResult(RTCStartConferenceCallback rtcStartConferenceCallback, int err) {
        if (rtcStartConferenceCallback == null) {
            return;
        }
        if (err == 0) {
            rtcStartConferenceCallback.onStartConferenceSuccess();
        } else {
            rtcStartConferenceCallback.onStartConferenceFailed(err);
        }
    }

    /**
     * 离开会议
     */
    public void stopConference() {
        RtcLogger.DEFAULT.info(TAG, "stopConference...");
        // Output stops before the engine does, so the preview and audio callbacks stop feeding it.
        // Afterwards output resumes if the stream still runs on the direct path.
        frameOutputEnabled = false;

        // Engine calls are skipped when no conference was started, but the flags are reset either
        // way.
        if (conferenceStarted) {
            setMixCallbackEnabled(false);
            conferenceEngine.stopRTCStreaming();
            conferenceEngine.leaveRoom();
        }
        conferenceStarted = false;
        frameOutputEnabled = streamingStarted;
        RtcLogger.DEFAULT.info(TAG, "stopConference success !");
    }

    /**
     * 捕获一帧当前画面
     *
     * @param fileCaptureCallback 捕获结果回调；摄像头未就绪时以 1 失败，已有捕获进行中时以 2 失败
     */
    public void captureFrame(RTCFrameCapturedCallback fileCaptureCallback) {
        RtcLogger.DEFAULT.info(TAG, "captureFrame");
        // Fails with 1 when the camera has not reported READY and with 2 while an earlier capture
        // is in progress.
        if (!cameraReady) {
            fileCaptureCallback.onFrameCaptureFailed(1);
            return;
        }

        if (frameCapturer.isCapturing()) {
            fileCaptureCallback.onFrameCaptureFailed(2);
            return;
        }

        frameCapturer.capture(true, fileCaptureCallback);
    }

    /**
     * Toggles engine mix data and installs or clears both mix listeners together; synchronized on
     * the instance, separately from lock. Enabling an enabled engine, or disabling a disabled one,
     * returns 0 without change. If enabling fails, the listeners are not installed and the
     * engine's code is returned.
     */
    private synchronized int setMixCallbackEnabled(boolean enabled) {
        int ret = 0;
        if (enabled && !conferenceEngine.isMixDataCallbackEnabled()) {
            ret = conferenceEngine.enableMixDataCallback();
            if (ret != 0) {
                RtcLogger.DEFAULT.error(TAG, "failed to setMixDataCallbackEnabled !");
                return ret;
            }
            conferenceEngine.setVideoMixListener(videoMixCallback);
            conferenceEngine.setAudioMixListener(audioMixCallback);
        } else if (!enabled && conferenceEngine.isMixDataCallbackEnabled()) {
            // Listeners are detached before the engine's mix callback is disabled, and the disable
            // result becomes the return value.
            conferenceEngine.setVideoMixListener(null);
            conferenceEngine.setAudioMixListener(null);
            ret = conferenceEngine.disableMixDataCallback();
        }
        return ret;
    }

    /**
     * 关闭闪光灯
     *
     * @return 是否成功
     */
    public boolean turnLightOff() {
        return streamingManager.turnLightOff();
    }

    /**
     * 开启闪光灯
     *
     * @return 是否成功
     */
    public boolean turnLightOn() {
        return streamingManager.turnLightOn();
    }

    /**
     * 设置曝光补偿
     *
     * @param value 补偿值
     */
    public void setExposureCompensation(int value) {
        streamingManager.setExposureCompensation(value);
    }

    /**
     * 返回曝光补偿最小值
     */
    public int getMinExposureCompensation() {
        return streamingManager.getMinExposureCompensation();
    }

    /**
     * 返回曝光补偿最大值
     */
    public int getMaxExposureCompensation() {
        return streamingManager.getMaxExposureCompensation();
    }

    /**
     * 在屏幕方向发生变更时调用
     */
    public void notifyActivityOrientationChanged() {
        streamingManager.notifyActivityOrientationChanged();
    }

    /**
     * 指定一个资源 id 作为推流图片源。
     */
    public void setPictureStreamingResourceId(int resourceId) {
        streamingManager.setPictureStreamingResourceId(resourceId);
    }

    /**
     * 指定一个文件路径作为推流图片源。
     */
    public void setPictureStreamingFilePath(String filepath) {
        streamingManager.setPictureStreamingFilePath(filepath);
    }

    /**
     * 更新水印
     *
     * @param watermarkSetting 水印
     */
    public void updateWatermarkSetting(WatermarkSetting watermarkSetting) {
        streamingManager.updateWatermarkSetting(watermarkSetting);
    }

    /**
     * 点击聚焦
     *
     * @param x 对应点击 x 坐标
     * @param y 对应点击 y 坐标
     */
    public void doSingleTapUp(int x, int y) {
        streamingManager.doSingleTapUp(x, y);
    }

    /**
     * 设置聚焦时展示的 indicator
     *
     * @param containerView 展示的容器
     * @param focusIndicatorDrawable   展示的 indicator
     */
    public void setFocusAreaIndicator(ViewGroup containerView, View focusIndicatorDrawable) {
        streamingManager.setFocusAreaIndicator(containerView, focusIndicatorDrawable);
    }

    /**
     * 调整焦距
     */
    public void setZoomValue(int zoomValue) {
        streamingManager.setZoomValue(zoomValue);
    }

    /**
     * 获取支持的最大 zoom 值
     */
    public int getMaxZoom() {
        return streamingManager.getMaxZoom();
    }

    /**
     * 返回当前 zoom 的值
     */
    public int getZoom() {
        return streamingManager.getZoom();
    }

    /**
     * 是否支持 zoom 调焦
     */
    public boolean isZoomSupported() {
        return streamingManager.isZoomSupported();
    }

    /**
     * 调整视频bitrate
     *
     * @return 是否调整成功
     */
    public boolean adjustVideoBitrate(int bitrate) {
        return streamingManager.adjustVideoBitrate(bitrate);
    }

    /**
     * 静态画面推流和相机推流切换
     *
     * @return 是否成功
     * @see #isPictureStreaming()
     */
    public boolean togglePictureStreaming() {
        return streamingManager.togglePictureStreaming();
    }

    /**
     * 是否在静态画面推流
     */
    public boolean isPictureStreaming() {
        return streamingManager.isPictureStreaming();
    }

    /**
     * 启动播放
     *
     * @return 是否成功
     */
    public boolean startPlayback() {
        return streamingManager.startPlayback();
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        streamingManager.stopPlayback();
    }

    /**
     * @return {@link com.qiniu.pili.droid.streaming.microphone.AudioMixer}
     */
    public AudioMixer getAudioMixer() {
        return streamingManager.getAudioMixer();
    }

    /**
     * 切换摄像头
     *
     * @param facingId 需要切换的摄像头的类型 {@link com.qiniu.pili.droid.streaming.CameraStreamingSetting.CAMERA_FACING_ID}
     * @return 是否切换成功
     */
    public boolean switchCamera(final CameraStreamingSetting.CAMERA_FACING_ID facingId) {
        RtcLogger.DEFAULT.info(TAG, "switchCamera " + facingId);
        // Facing and encoding mirror change only after the streaming manager accepts the switch.
        // The front camera takes the front-mirror option from prepare and the back camera none,
        // replacing any value from setEncodingMirror.
        if (!streamingManager.switchCamera(facingId)) {
            RtcLogger.DEFAULT.error(TAG, "failed to switch camera !");
            return false;
        }

        cameraFacingId = facingId;
        if (cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            encodingMirror = frontCameraMirror;
        } else {
            encodingMirror = false;
        }
        return true;
    }

    private boolean isEncodingMirror() {
        return encodingMirror;
    }

    /**
     * 设置预览镜像
     *
     * @param preview 是否开启预览镜像
     * @return 是否成功
     */
    public boolean setPreviewMirror(boolean preview) {
        RtcLogger.DEFAULT.info(TAG, "setPreviewMirror: " + preview);
        return streamingManager.setPreviewMirror(preview);
    }

    /**
     * 设置编码镜像
     *
     * @param encoding 是否开启编码镜像
     * @return 总是返回 true
     */
    public boolean setEncodingMirror(boolean encoding) {
        RtcLogger.DEFAULT.info(TAG, "setEncodingMirror: " + encoding);
        // Only stored; onPreviewFrame reads it for each frame, and a later switchCamera overwrites
        // it.
        encodingMirror = encoding;
        return true;
    }

    /**
     * 静音指定音频源
     *
     * @param audioSource 音频源
     */
    public void mute(RTCAudioSource audioSource) {
        RtcLogger.DEFAULT.info(TAG, "mute audioSource : " + audioSource);
        // MIC mutes the streaming manager's capture in any state; SPEAKER and MIXAUDIO change only
        // while a conference runs and are otherwise ignored.
        switch (audioSource) {
            case MIC:
                streamingManager.mute(true);
                break;
            case SPEAKER:
                if (conferenceStarted) {
                    conferenceEngine.setSpeakerMuted(true);
                }
                break;
            case MIXAUDIO:
                if (conferenceStarted) {
                    mixAudioMuted = true;
                }
                break;
        }
    }

    /**
     * 取消静音指定音频源
     *
     * @param audioSource 音频源
     */
    public void unMute(RTCAudioSource audioSource) {
        RtcLogger.DEFAULT.info(TAG, "unmute audioSource : " + audioSource);
        // Same rules as mute: SPEAKER and MIXAUDIO are ignored when no conference runs.
        switch (audioSource) {
            case MIC:
                streamingManager.mute(false);
                break;
            case SPEAKER:
                if (conferenceStarted) {
                    conferenceEngine.setSpeakerMuted(false);
                }
                break;
            case MIXAUDIO:
                if (conferenceStarted) {
                    mixAudioMuted = false;
                }
                break;
        }
    }

    /**
     * 扬声器是否静音
     */
    public boolean isSpeakerMuted() {
        return conferenceEngine.isSpeakerMuted();
    }

    /**
     * 踢掉指定用户
     *
     * @param userId 用户Id
     */
    public boolean kickoutUser(String userId) {
        RtcLogger.DEFAULT.info(TAG, "kickoutUser: " + userId);
        // The room id comes from the engine's current room.
        return conferenceEngine.kickoutUser(conferenceEngine.getRoomId(), userId);
    }

    /**
     * 踢掉指定用户
     *
     * @param viewId 窗口Id
     */
    public boolean kickoutUser(int viewId) {
        RtcLogger.DEFAULT.info(TAG, "kickoutUser: " + viewId);
        return conferenceEngine.kickoutUserByViewId(conferenceEngine.getRoomId(), viewId);
    }

    /**
     * 查询房间内参与人数
     *
     * @return 房间内总人数
     */
    public int getParticipantsCount() {
        return conferenceEngine.getMemberCount();
    }

    /**
     * 获取房间内参与人userId信息
     *
     * @return 房间内参与人userId集合
     */
    public List<String> getParticipants() {
        return conferenceEngine.getMemberIds();
    }

    /**
     * @param rtcConferenceOptions options
     */
    public void setConferenceOptions(RTCConferenceOptions rtcConferenceOptions) {
        RtcLogger.DEFAULT.info(TAG, "setConferenceOptions");
        conferenceEngine.setConferenceOptions(rtcConferenceOptions);
    }

    /**
     * 更新推流参数；推流或会议进行中不能改变编码方向
     *
     * @param streamingProfile 推流参数，不能为 null
     */
    public void setStreamingProfile(StreamingProfile streamingProfile) {
        RtcLogger.DEFAULT.info(TAG, "setStreamingProfile");
        // A null profile throws before anything changes.
        if (streamingProfile == null) {
            throw new IllegalArgumentException("Illegal profile:" + streamingProfile);
        }

        boolean orientationChanged = (encodingOrientation != streamingProfile.getEncodingOrientation());
        // Orientation cannot change while anything is running; the whole call is dropped,
        // including the profile update.
        if (orientationChanged && (streamingStarted || conferenceStarted)) {
            RtcLogger.DEFAULT.error(TAG, "can not change orientation when streaming or conference started!!!");
            return;
        }

        // The mix size is recomputed only for a changed orientation in camera mode, using the same
        // min/max rule as prepare.
        if (orientationChanged && cameraSetting != null) {
            encodingOrientation = streamingProfile.getEncodingOrientation();
            StreamingProfile.VideoEncodingSize videoSize = streamingProfile.getVideoEncodingSize(cameraSetting.getPrvSizeRatio());

            if (encodingOrientation == StreamingProfile.ENCODING_ORIENTATION.LAND) {
                conferenceEngine.setMixVideoSize(Math.max(videoSize.width, videoSize.height), Math.min(videoSize.width, videoSize.height));
            } else {
                conferenceEngine.setMixVideoSize(Math.min(videoSize.width, videoSize.height), Math.max(videoSize.width, videoSize.height));
            }
        }

        // Reached whether or not the orientation changed.
        streamingManager.setStreamingProfile(streamingProfile);
    }

    /**
     * 设置是否开启调试日志
     *
     * @param enabled 是否开启
     */
    public void setDebugLoggingEnabled(boolean enabled) {
        if (streamingManager != null) {
            streamingManager.setNativeLoggingEnabled(enabled);
        }
        // The engine gets log level 2 when enabled and 4 otherwise.
        if (enabled) {
            conferenceEngine.setLogLevel(2);
        } else {
            conferenceEngine.setLogLevel(4);
        }
    }

    /**
     * 设置 texture 旋转角度
     *
     * @param rotation 旋转角度
     */
    public void setTextureRotation(int rotation) {
        streamingManager.setTextureRotation(rotation);
    }

    /**
     * 设置视频滤镜效果
     */
    public final void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        streamingManager.setVideoFilterType(type);
    }

    /**
     * 更新美颜参数
     */
    public final void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting fbSetting) {
        streamingManager.updateFaceBeautySetting(fbSetting);
    }

    /**
     * 设置视频窗口事件监听
     *
     * @param rtcRemoteWindowEventListener {@link RTCRemoteWindowEventListener}
     */
    public final void setRemoteWindowEventListener(RTCRemoteWindowEventListener rtcRemoteWindowEventListener) {
        conferenceEngine.setRemoteWindowListener(rtcRemoteWindowEventListener);
    }

    /**
     * 设置多人会议参会者事件监听
     *
     * @param rtcUserEventListener {@link RTCUserEventListener}
     */
    public final void setUserEventListener(RTCUserEventListener rtcUserEventListener) {
        conferenceEngine.setUserEventListener(rtcUserEventListener);
    }

    /**
     * 设置多人会议状态事件监听
     *
     * @param rtcConferenceStateChangedListener {@link RTCConferenceStateChangedListener}
     */
    public final void setConferenceStateListener(RTCConferenceStateChangedListener rtcConferenceStateChangedListener) {
        // Also kept here so onStateChanged can report camera and recording states to the same
        // listener.
        conferenceEngine.setConferenceStateListener(rtcConferenceStateChangedListener);
        conferenceStateListener = rtcConferenceStateChangedListener;
    }

    /**
     * 设置预览帧回调
     */
    public final void setStreamingPreviewCallback(StreamingPreviewCallback streamingPreviewCallback) {
        // Only stored; onPreviewFrame passes each raw frame to it before routing.
        previewCallback = streamingPreviewCallback;
    }

    /**
     * 设置纹理回调，具体使用方法参考 {@link SurfaceTextureCallback}
     */
    public final void setSurfaceTextureCallback(SurfaceTextureCallback surfaceTextureCallback) {
        streamingManager.setSurfaceTextureCallback(surfaceTextureCallback);
    }

    /**
     * 设置推流状态监听
     */
    public final void setStreamingStateListener(StreamingStateChangedListener streamingStateChangedListener) {
        // Only stored; onStateChanged forwards every state to it after its own handling.
        streamingStateListener = streamingStateChangedListener;
    }

    /**
     * 设置推流会话监听
     */
    public final void setStreamingSessionListener(StreamingSessionListener streamingSessionListener) {
        streamingManager.setStreamingSessionListener(streamingSessionListener);
    }

    /**
     * 设置推流状态回调
     */
    public final void setStreamStatusCallback(StreamStatusCallback streamStatusCallback) {
        streamingManager.setStreamStatusCallback(streamStatusCallback);
    }

    /**
     * 接收音频数据，自定义声音处理
     */
    public final void setAudioSourceCallback(AudioSourceCallback audioSourceCallback) {
        // Only stored; onAudioSourceAvailable hands each buffer to it before routing.
        this.audioSourceCallback = audioSourceCallback;
    }

    /**
     * 录音音量监控回调
     */
    public final void setAudioLevelCallback(RTCAudioLevelCallback rtcAudioLevelCallback) {
        conferenceEngine.setAudioLevelCallback(rtcAudioLevelCallback);
    }

    /**
     * 会议流质量监控回调
     */
    public final void setRTCStreamStatsCallback(RTCStreamStatsCallback rtcStreamStatsCallback) {
        conferenceEngine.setStreamStatsCallback(rtcStreamStatsCallback);
    }

    /**
     * 设置媒体订阅回调
     */
    public void setMediaSubscribeCallback(RTCMediaSubscribeCallback rtcMediaSubscribeCallback) {
        conferenceEngine.setMediaSubscribeCallback(rtcMediaSubscribeCallback);
    }

    /**
     * 开启录音分贝监控回调
     */
    public final int setAudioLevelMonitorEnabled(boolean enabled) {
        return conferenceEngine.enableVoiceLevelCallback(enabled);
    }

    /**
     * 订阅该用户视频流，开始接收视频流。
     *
     * @param userId 用户userId
     * @return 是否成功
     */
    public boolean subscribeVideoStream(String userId) {
        return conferenceEngine.subscribeRemoteVideo(userId);
    }

    /**
     * 停止接收该用户视频流
     *
     * @param userId 用户userId
     */
    public boolean unsubscribeVideoStream(String userId) {
        return conferenceEngine.unsubscribeRemoteVideo(userId);
    }

    /**
     * Only stored; the mix listeners deliver to it once setMixedFrameCallbackEnabled has
     * succeeded.
     */
    public final void setMixedFrameCallback(RTCFrameMixedCallback frameMixedCallback) {
        this.mixedFrameCallback = frameMixedCallback;
    }

    /**
     * Needs a callback set first. The engine's mix callbacks are toggled, and the flag changes
     * only when that returns 0.
     */
    public final void setMixedFrameCallbackEnabled(boolean enabled) {
        if ((mixedFrameCallback == null)
                || (setMixCallbackEnabled(enabled) != 0)) {
            RtcLogger.DEFAULT.error(TAG, "setmMixedFrameCallbackEnabled failed!");
            return;
        }

        mixedFrameCallbackEnabled = enabled;
    }

    /**
     * Receives every captured preview frame and passes it to the app callback and the capturer. It
     * then routes the frame to the engine while a conference runs, or else straight to the stream.
     * It always returns true.
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedWidth, int format, long timestamp) {
        if (previewWidth != width || previewHeight != height) {
            RtcLogger.DEFAULT.info(TAG, "onPreviewFrame " + width + " x " + height + ", " + rotatedWidth + ", " + format);
            previewWidth = width;
            previewHeight = height;
        }

        if (previewCallback != null) {
            previewCallback.onPreviewFrame(data, width, height, rotatedWidth, format, timestamp);
        }

        // While both sessions run, snapshots come from the mixed video instead.
        if (!(conferenceStarted && streamingStarted)) {
            frameCapturer.onFrame(data, width, height, rotatedWidth, format);
        }

        RtcLogger.DEFAULT.verbose(TAG, "input video " + width + " x " + height + ", " + rotatedWidth + ", " + format + ", timestamp = " + timestamp);
        // 1 表示 NV21，0 表示其它格式
        int inputFormat = (format == PLFourCC.FOURCC_NV21) ? 1 : 0;
        // The conference takes priority, and the stream then gets its video from the mix listener.
        // For the front camera the engine receives the inverse of encodingMirror, for the back
        // camera the flag as is. The direct path passes encodingMirror unchanged together with the
        // original format code.
        if (conferenceStarted && frameOutputEnabled) {
            conferenceEngine.inputVideoFrame(data,data.length,width,height,rotatedWidth,
                    (cameraFacingId == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) ? !isEncodingMirror() : isEncodingMirror(),
                    inputFormat, timestamp);
        } else if (streamingStarted && frameOutputEnabled) {
            streamingManager.inputVideoFrame(data, width, height, rotatedWidth,
                    isEncodingMirror(),
                    format,
                    timestamp);
        }

        return true;
    }

    /**
     * Routes each microphone buffer the same way as video frames, after handing it to the app's
     * audio callback.
     */
    @Override
    public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long timestamp, boolean isEof) {
        if (audioSourceCallback != null) {
            audioSourceCallback.onAudioSourceAvailable(byteBuffer, size, timestamp, isEof);
        }

        RtcLogger.DEFAULT.verbose(TAG, "input audio timestamp = " + timestamp);
        if (conferenceStarted && frameOutputEnabled) {
            // The array is kept across calls; a size change such as 2048 to 4096 bytes allocates a
            // new one.
            if (audioBuffer == null || audioBuffer.length != size) {
                audioBuffer = new byte[size];
            }
            // get advances the buffer's position by size bytes.
            byteBuffer.get(audioBuffer, 0, size);
            conferenceEngine.inputAudioFrame(audioBuffer, size, timestamp);
        } else {
            // The direct push runs under lock so stopStreaming can wait for it.
            synchronized (lock) {
                if (streamingStarted && frameOutputEnabled) {
                    streamingManager.inputAudioFrame(byteBuffer, size, timestamp, false);
                }
            }
        }
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        RtcLogger.DEFAULT.info(TAG, "onStateChanged: " + streamingState);
        // READY records the facing, marks the camera ready and reports READY to the conference
        // listener. DISCONNECTED and IOERROR only stop frame output, leaving streamingStarted
        // true. Camera-open and recording failures are reported to the conference listener with 0.
        switch (streamingState) {
            case READY:
                if (cameraMode && cameraSetting != null) {
                    cameraFacingId = cameraSetting.getCameraFacingId();
                }
                cameraReady = true;
                if (conferenceStateListener != null) {
                    conferenceStateListener.onConferenceStateChanged(RTCConferenceState.READY, 0);
                }
                break;
            case DISCONNECTED:
            case IOERROR:
                frameOutputEnabled = false;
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
            default:
                break;
        }

        // The app's streaming listener gets every state after the handling above.
        if (streamingStateListener != null) {
            streamingStateListener.onStateChanged(streamingState, extra);
        }
    }
}
