/*
 * Runs a camera live stream with optional co-hosting through an RTCMediaStreamingManager, passing
 * every camera texture through a beauty renderer before encoding. onViewCreated reads stored
 * beauty and ear-return settings, sizes the preview and calls configureStreaming, which builds the
 * camera, microphone, conference and profile settings, prepares the manager and starts capture.
 * The host calls setRoomInfo and then startLive or joinConference, which run their work on new
 * threads. The shared flags ready, streaming, paused, inConference and pictureMode tie these calls
 * to the lifecycle hooks and listener callbacks. The callbacks stop the stream on fatal errors,
 * retry on IO errors and report weak bandwidth through RoomView.updateNetWarning.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.faceunity.beautycontrolview.BeautyRenderer;
import com.faceunity.beautycontrolview.model.Filter;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioSource;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting.CAMERA_FACING_ID;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting.PREVIEW_SIZE_LEVEL;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting.PREVIEW_SIZE_RATIO;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Implements BeautyPanel.BeautyChangeListener so slider, face-shape and filter events from the
 * panel go straight to beautyController and can be stored in beautyPrefs.
 */
public class RoomStartLiveQiniuFragment extends Fragment implements BeautyPanel.BeautyChangeListener {
    /**
     * Every callback that needs a Context reads the activity through get() on this reference.
     */
    private WeakReference<Activity> activityRef;

    private String pushUrl;
    private String roomName;
    private SharedPrefs fileSettings;
    /**
     * Set by pauseStreaming and cleared by resumeStreaming; the reconnect handler, the preview
     * callback and both background start paths check it.
     */
    private boolean paused = false;
    /**
     * Becomes true only after startStreaming succeeds in startLiveInternal, and false again in
     * stopLive.
     */
    private boolean streaming = false;
    private boolean inConference = false;
    /**
     * Set by the conference READY state and by the streaming READY and SHUTDOWN states; startLive
     * refuses to start until it is true.
     */
    private boolean ready = false;
    /**
     * Flips only when togglePictureStreaming reports success, so it matches the manager's
     * picture-streaming state.
     */
    private boolean pictureMode = false;
    /**
     * Starts from the stored "ears_back" value; toggleEarsBack flips it but does not write it
     * back.
     */
    private boolean earsBack = false;
    private RoomView roomCallback;

    /**
     * Counts reconnect attempts that actually called startStreaming; the STREAMING state resets it
     * to 0, and the fourth IOERROR after three attempts stops the stream.
     */
    private int reconnectCount = 0;
    /**
     * Time of the first low-bitrate sample in the current window; lowBitrateCount counts
     * consecutive samples below 250 kbps.
     */
    private long lowBitrateSince = 0;
    private int lowBitrateCount;

    /**
     * Schedules resetBitrateRunnable, which clears the network warning.
     */
    private Handler handler = new Handler();
    /**
     * Holds a CAMERA_FACING_ID ordinal rather than the enum, so every comparison elsewhere is made
     * against ordinal().
     */
    private int cameraFacingIndex;

    /**
     * The beauty fields below are filled once by loadBeautySettings and applied to the renderer on
     * the first onSurfaceCreated.
     */
    private SharedPrefs beautyPrefs;
    private float beautyGrind;
    private float beautyWhite;
    private float beautyRed;
    private float beautyThinFace;
    private float beautyBigEye;
    private int beautyFaceShape;
    private String beautyFilterName;
    private BeautyRenderer beautyController;
    /**
     * Keeps the stored beauty values from being reapplied when the surface is created again; later
     * creations update only the camera facing.
     */
    private boolean surfaceReady = false;

    /**
     * Stores the mode and the bitrate bounds in kbps under the keys configureStreaming reads back;
     * configureStreaming multiplies the bounds by 1024.
     */
    public static RoomStartLiveQiniuFragment newInstance(int liveMode, int minBitrate, int maxBitrate) {
        Bundle args = new Bundle();


        RoomStartLiveQiniuFragment fragment = new RoomStartLiveQiniuFragment();
        args.putInt("start_live_param_high_px", liveMode);
        args.putInt("start_live_param_bitrate_min", minBitrate);
        args.putInt("start_live_param_bitrate_max", maxBitrate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_live_qiniu_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: beautyPrefs must exist before loadBeautySettings, and initPreviewView
        // must assign previewView before configureStreaming passes it to the manager.
        super.onViewCreated(view, savedInstanceState);

        activityRef = new WeakReference<Activity>(getActivity());
        beautyPrefs = SharedPrefs.of(activityRef.get(), "beauty_file");
        fileSettings = SharedPrefs.of(activityRef.get(), "file_settings");
        earsBack = (boolean) fileSettings.get("ears_back", false);

        loadBeautySettings();

        initPreviewView(view);

        configureStreaming(getArguments());
    }

    /**
     * If nothing is stored, the five levels default to 0.25, the face shape to 1 and the filter to
     * "origin"; the casts expect each stored value to have the same type as its default.
     */
    private void loadBeautySettings() {
        beautyGrind = (float) beautyPrefs.get("beauty_grind", 0.25f);
        beautyWhite = (float) beautyPrefs.get("beauty_white", 0.25f);
        beautyRed = (float) beautyPrefs.get("beauty_red", 0.25f);
        beautyThinFace = (float) beautyPrefs.get("beauty_thin_face", 0.25f);
        beautyBigEye = (float) beautyPrefs.get("beauty_big_eye", 0.25f);
        beautyFaceShape = (int) beautyPrefs.get("beauty_face_shape", 1);
        beautyFilterName = (String) beautyPrefs.get("beauty_filter_name", "origin");
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeStreaming returns from picture mode only if pauseStreaming entered it while
        // streaming.
        resumeStreaming();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment turns on picture streaming with the mic muted rather than ending
        // the stream.
        pauseStreaming();
    }

    @Override
    public void onDestroy() {
        AppLogger.getInstance().d("StartLiveQiniuFragment", "RoomStartLiveFragment--onDestroy");
        Handler handler = this.handler;
        this.handler = null;
        super.onDestroy();
        // The manager is released after super.onDestroy through releaseStreamer.
        releaseStreamer();
    }

    /**
     * Height is the screen height plus 40dp, and width is 400/695 of that height with integer
     * division; for example, height 1960 gives 784000/695 = 1128.
     */
    private void initPreviewView(View view) {
        previewView = (GLSurfaceView) view.findViewById(R.id.start_live_preview);
        final ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.screenHeight + ScreenUtil.dip2px(40));
        layoutParams.width = 400 * layoutParams.height / 695;
    }

    private void configureStreaming(Bundle args) {
        // Uses the third camera if one exists, then the front camera, and otherwise the back
        // camera.
        final CAMERA_FACING_ID facingId = chooseCameraFacing();
        cameraFacingIndex = facingId.ordinal();
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraFacingId(facingId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(false)
                .setPreviewAdaptToEncodingSize(false);

        MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setAECEnabled(true);
        //配置 rtc 直播推流
        streamingManager = new RTCMediaStreamingManager(activityRef.get(), previewView, AVCodecType.HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC);
        streamingManager.setConferenceStateListener(conferenceStateListener);
        streamingManager.setRemoteWindowEventListener(remoteWindowListener);
        streamingManager.setUserEventListener(userEventListener);
        streamingManager.setDebugLoggingEnabled(false);
        streamingManager.setAudioLevelCallback(audioLevelListener);
        RTCConferenceOptions options = new RTCConferenceOptions();
        options.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);
        // These defaults apply when no arguments were set: mode 0 and a range of 400 to 1000 kbps.
        int liveMode = 0;
        int bitrateMin = 400;
        int bitrateMax = 1000;
        if (args != null) {
            liveMode = args.getInt("start_live_param_high_px", 0);
            bitrateMin = args.getInt("start_live_param_bitrate_min", bitrateMin);
            bitrateMax = args.getInt("start_live_param_bitrate_max", bitrateMax);
        }
        // Modes 1 and 2 both select encoding size level 1; every other mode selects level 12.
        if (liveMode == 1 || liveMode == 2) {
            options.setVideoEncodingSizeLevel(1);
        } else {
            options.setVideoEncodingSizeLevel(12);
        }
        // Converts kbps to bps for both the conference options and the profile's adaptive range;
        // for example, the defaults become 409600 and 1024000.
        bitrateMin *= 1024;
        bitrateMax *= 1024;
        options.setVideoBitrateRange(bitrateMin, bitrateMax);
        options.setVideoEncodingFps(24);
        options.setHWCodecEnabled(true);
        options.setStreamStatsInterval(500);
        streamingManager.setRTCStreamStatsCallback(statsListener);
        options.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);
        streamingManager.setConferenceOptions(options);

        streamingManager.setStreamStatusCallback(streamStatusListener);
        streamingManager.setStreamingStateListener(streamingStateListener);
        streamingManager.setStreamingSessionListener(sessionListener);

        // This 368x640 size is used only when liveMode is 2.
        int w = 368;
        int h = 640;
        streamingProfile = new StreamingProfile();
        streamingProfile.setVideoQuality(11)
                .setAudioQuality(10)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setFpsControllerEnable(true)
                .setQuicEnable(true)
                .setYuvFilterMode(StreamingProfile.YuvFilterMode.Box)
                .setPictureStreamingResourceId(R.drawable.room_master_leave)
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Manual)
                .setVideoAdaptiveBitrateRange(bitrateMin, bitrateMax);

        // The audio profile is 44100 Hz at 32*1024 = 32768 bps; the video profile asks for
        // 1000*1024 bps at 24 fps with H.264 baseline.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 32 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(18, 1000 * 1024, 24, StreamingProfile.H264Profile.BASELINE);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        streamingProfile.setAVProfile(avProfile);
        streamingProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        if (liveMode == 2) {
            streamingProfile.setPreferredVideoEncodingSize(w, h);
        } else {
            // The conference encoding height goes in as the preferred width and the encoding width
            // as the height, the reverse of the getter names.
            streamingProfile.setPreferredVideoEncodingSize(options.getVideoEncodingHeight(), options.getVideoEncodingWidth());
        }

        // prepare receives the camera, microphone and profile settings; capture starts only after
        // the texture and preview callbacks below are registered.
        streamingManager.prepare(setting, microphoneSetting, streamingProfile);
        beautyController = new BeautyRenderer.Builder(activityRef.get()).inputTextureType(1).build();
        streamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {
            @Override
            public void onSurfaceCreated() {
                AppLogger.getInstance().d("StartLiveQiniuFragment", "setSurfaceTextureCallback:onSurfaceCreated");
                // Runs on every surface creation so a new surface after a camera switch gets the
                // current facing: front maps to 1 and anything else to 0.
                beautyController.setCameraFacing(cameraFacingIndex == CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal() ? 1 : 0);
                if (surfaceReady) {
                    return;
                }
                surfaceReady = true;
                beautyController.setBlurLevel(beautyGrind);
                beautyController.setColorLevel(beautyWhite);
                beautyController.setRedLevel(beautyRed);
                beautyController.setCheekThin(beautyThinFace);
                beautyController.setEnlargeEye(beautyBigEye);
                // Maps the stored shape to the renderer's value: 1 to 3, 2 to 0, 3 to 1 and 4 to
                // 2; any other value leaves the shape unchanged.
                if (beautyFaceShape == 1) {
                    beautyController.setFaceShape(3);
                } else if (beautyFaceShape == 2) {
                    beautyController.setFaceShape(0);
                } else if (beautyFaceShape == 3) {
                    beautyController.setFaceShape(1);
                } else if (beautyFaceShape == 4) {
                    beautyController.setFaceShape(2);
                }
                // Only the filter name is stored, so the Filter is rebuilt from that name with 0
                // and "" for the other arguments.
                beautyController.setFilter(new Filter(beautyFilterName, 0, "", 0));
            }

            @Override
            public void onSurfaceChanged(int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed() {
                AppLogger.getInstance().d("StartLiveQiniuFragment", "setSurfaceTextureCallback:onSurfaceDestroyed");
                // The renderer is released whenever the GL surface goes away, and also after each
                // successful camera switch.
                beautyController.release();
            }

            @Override
            public int onDrawFrame(int tex, int width, int height, float[] mat) {
                // If the renderer throws, the untouched input texture is returned, so the frame is
                // still encoded, without effects.
                try {
                    return beautyController.drawFrame(tex, width, height, mat);
                } catch (Exception e) {
                    AppLogger.getInstance().logError("StartLiveQiniuFragment", e);
                    return tex;
                }
            }
        });
        streamingManager.setStreamingPreviewCallback(new StreamingPreviewCallback() {
            @Override
            public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
                // Returns true while paused; otherwise it returns whatever the renderer's
                // onPreviewFrame returns for the raw frame.
                if (paused || beautyController.onPreviewFrame(bytes, width, height, rotatedDegrees, fmt, tsInNanoTime)) {
                    return true;
                }
                return false;
            }
        });
        streamingManager.startCapture();
    }

    private GLSurfaceView previewView;

    private RTCMediaStreamingManager streamingManager;

    private StreamingProfile streamingProfile;

    /**
     * READY marks the manager as ready; publish failures and USER_JOINED_AGAIN stop the stream and
     * show a message; every other state is only logged.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int index) {
            switch (state) {
                case READY:
                    ready = true;
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "ready");
                    break;
                case VIDEO_PUBLISH_SUCCESS:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "success_publish_video_to_rtc");
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "success_publish_audio_to_rtc");
                    break;
                case VIDEO_PUBLISH_FAILED:
                case AUDIO_PUBLISH_FAILED:
                    AppLogger.getInstance()
                            .d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "failed_to_publish_av_to_rtc" + index);
                    stopWithError("你的网络较差，直播推流失败了，请重新开播");
                    break;
                case AUDIO_RECORDING_FAIL:
                    AppLogger.getInstance().e("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "failed_open_microphone");
                    break;
                case OPEN_CAMERA_FAIL:
                    AppLogger.getInstance().e("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "failed_open_camera");
                    break;
                case USER_KICKOUT_BY_HOST:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "user_kickout_by_host");
                    break;
                case USER_JOINED_AGAIN:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "user_join_other_where");
                    stopWithError("您在其他地方进行了连麦，请重新开播");
                    break;
                case RECONNECTING:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "reconnecting");
                    break;
                case RECONNECTED:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "reconnected");
                    break;
                case RECONNECT_FAIL:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "mRTCStreamingStateChangedListener:" + "reconnect_failed");
                    break;
            }
        }
    };

    private RTCUserEventListener userEventListener = new RTCUserEventListener() {
        @Override
        public void onUserJoinConference(String userId) {
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onUserJoinConference: " + userId);
        }

        @Override
        public void onUserLeaveConference(String userId) {
            // When the last participant leaves and the count drops to zero or below, this side
            // leaves the conference too.
            if (streamingManager.getParticipantsCount() <= 0) leaveConference();
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onUserLeaveConference: " + userId);
        }
    };

    /**
     * Only windows attached while pictureMode is true are unsubscribed; remote videos attached
     * earlier keep streaming after pause.
     */
    private RTCRemoteWindowEventListener remoteWindowListener = new RTCRemoteWindowEventListener() {
        @Override
        public void onRemoteWindowAttached(RTCVideoWindow window, String userId) {
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onRemoteWindowAttached: " + userId);
            // 在背景图模式时，取消传输用户视频。
            if (pictureMode) {
                streamingManager.unsubscribeVideoStream(userId);
            }
        }

        @Override
        public void onRemoteWindowDetached(RTCVideoWindow window, String userId) {
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onRemoteWindowDetached: " + userId);
        }

        @Override
        public void onFirstRemoteFrameArrived(String userId) {
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onFirstRemoteFrameArrived: " + userId);
        }
    };

    private RTCAudioLevelCallback audioLevelListener = new RTCAudioLevelCallback() {
        @Override
        public void onAudioLevelChanged(String userId, int level) {
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onAudioLevelChanged: userId = " + userId + " level = " + level);
        }
    };

    private RTCStreamStatsCallback statsListener = new RTCStreamStatsCallback() {
        @Override
        public void onStreamStatsChanged(String userId, int type, int value) {

        }

    };

    /**
     * Stream status may arrive off the UI thread, so the bitrate bookkeeping runs through
     * runOnUiThread.
     */
    private StreamStatusCallback streamStatusListener = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
            Activity activity = activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //统计网速
                    final String status = "bitrate: " + streamStatus.totalAVBitrate / 1024 + " kbps"
                            + "\naudio: " + streamStatus.audioFps + " fps"
                            + "\nvideo: " + streamStatus.videoFps + " fps";
                    // While picture streaming is on, samples are ignored and the low-bitrate
                    // window is left as it is.
                    if (pictureMode) {
                        return;
                    }
                    // Integer division floors the value, so 255999 bps counts as 249 kbps and is
                    // low. On the third low sample the elapsed time picks the warning: up to 5 s
                    // gives level 1, up to 20 s level 2, and longer clears it. The window then
                    // restarts at count 1, so the next decision needs two more low samples.
                    if (streamStatus.totalAVBitrate / 1024 < 250) {
                        lowBitrateCount++;
                        if (lowBitrateCount == 1) {
                            lowBitrateSince = System.currentTimeMillis();
                        }
                        if (lowBitrateCount >= 3) {
                            if ((System.currentTimeMillis() - lowBitrateSince) <= 5000) {
                                if (roomCallback != null) {
                                    roomCallback.updateNetWarning(1);
                                    handler.removeCallbacks(resetBitrateRunnable);
                                    // Moving the pending reset forward means the warning clears 6
                                    // s after the latest warning, not the first.
                                    handler.postDelayed(resetBitrateRunnable, 6000);
                                }
                            } else if ((System.currentTimeMillis() - lowBitrateSince) <= 20000) {
                                if (roomCallback != null) {
                                    roomCallback.updateNetWarning(2);
                                    handler.removeCallbacks(resetBitrateRunnable);
                                    handler.postDelayed(resetBitrateRunnable, 6000);
                                }
                            } else {
                                if (roomCallback != null) {
                                    roomCallback.updateNetWarning(0);
                                    handler.removeCallbacks(resetBitrateRunnable);
                                }
                            }
                            lowBitrateSince = System.currentTimeMillis();
                            lowBitrateCount = 1;
                        }
                    } else {
                        // Any sample at or above 250 kbps discards the window completely.
                        lowBitrateSince = 0;
                        lowBitrateCount = 0;
                    }
                }
            });
        }
    };

    private Runnable resetBitrateRunnable = new Runnable() {
        @Override
        public void run() {
            if (roomCallback != null) {
                roomCallback.updateNetWarning(0);
            }
        }
    };

    /**
     * READY and SHUTDOWN both set ready, so startLive can be called again after a shutdown; camera
     * or microphone failures stop the stream and show a message.
     */
    private StreamingStateChangedListener streamingStateListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState state, Object extra) {
            switch (state) {
                case PREPARING:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:preparing");
                    break;
                case READY:
                    ready = true;
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:ready");
                    break;
                case CONNECTING:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:connecting");
                    break;
                case STREAMING:
                    reconnectCount = 0;
                    break;
                case SHUTDOWN:
                    ready = true;
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:shutdown");
                    break;
                case UNKNOWN:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:unknown");
                    break;
                case SENDING_BUFFER_EMPTY:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:sending buffer empty");
                    break;
                case SENDING_BUFFER_FULL:
                    AppLogger.getInstance().d("StartLiveQiniuFragment", "onStateChanged state:sending buffer full");
                    break;
                case OPEN_CAMERA_FAIL:
                    stopWithError("摄像头开启失败，请重启APP，或者关闭其他占用摄像头的应用，重新开播");
                    AppLogger.getInstance().e("StartLiveQiniuFragment", "onStateChanged state:open camera failed");
                    break;
                case AUDIO_RECORDING_FAIL:
                    stopWithError("麦克风开启失败，请重启APP，或者关闭其他占用麦克风的应用，重新开播");
                    AppLogger.getInstance().e("StartLiveQiniuFragment", "onStateChanged state:audio recording failed");
                    break;
                case IOERROR:
                    AppLogger.getInstance().e("StartLiveQiniuFragment", "onStateChanged state:io error");
                    // reconnectCount rises only when a reconnect actually runs, so IOERRORs at
                    // counts 0, 1 and 2 schedule a retry and the one at 3 stops the stream.
                    if (reconnectCount >= 3) {
                        stopWithError("你的网络较差，直播推流失败了，请重新开播");
                    } else {
                        scheduleReconnect();
                    }
                    break;
                case DISCONNECTED:
                    AppLogger.getInstance().e("StartLiveQiniuFragment", "onStateChanged state:disconnected");
                    break;
                default:
                    break;
            }
        }
    };

    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            Camera.Size size = null;
            // Takes the first size, in the order the list gives, whose height is at least 320; it
            // returns null when none qualifies.
            for (Camera.Size s : list) {

                if (s.height >= 320) {
                    size = s;
                    break;
                }
            }

            return size;
        }

        @Override
        public boolean onRestartStreamingHandled(int code) {
            AppLogger.getInstance().d("StartLiveQiniuFragment", "onRestartStreamingHandled, reconnect ...");
            // The library's restart request is answered with the result of a direct startStreaming
            // call.
            return streamingManager.startStreaming();
        }

        @Override
        public boolean onRecordAudioFailedHandled(int code) {
            return false;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return 30;
        }
    };

    /**
     * Clearing pending messages first collapses a burst of IO errors into a single attempt 500 ms
     * after the latest one.
     */
    private void scheduleReconnect() {
        AppLogger.getInstance().d("StartLiveQiniuFragment", "正在重连...");
        reconnectHandler.removeCallbacksAndMessages(null);
        reconnectHandler.sendMessageDelayed(reconnectHandler.obtainMessage(1), 500);
    }

    /**
     * Runs on the main looper. It drops the message if it is not type 1, if the stream was paused,
     * or if streaming is off. With no network it reschedules itself every 500 ms without counting;
     * otherwise it counts the attempt and restarts streaming.
     */
    private Handler reconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1 || paused || !streaming) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(activityRef.get())) {
                scheduleReconnect();
            } else {
                AppLogger.getInstance().d("StartLiveQiniuFragment", "do reconnecting ...");
                ++reconnectCount;
                streamingManager.startStreaming();
            }
        }
    };

    /**
     * The order of preference is third, front, back; configureStreaming stores the result's
     * ordinal.
     */
    private CAMERA_FACING_ID chooseCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (CameraStreamingSetting.hasCameraFacing(CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Capture stops before streaming and the conference are ended; the message is shown only when
     * it is non-empty and a RoomView is set.
     */
    public void stopWithError(String errorMsg) {
        streamingManager.stopCapture();

        stopLive();
        leaveConference();
        if (!TextUtils.isEmpty(errorMsg)) {
            if (roomCallback != null) {
                roomCallback.showAnnouncement(errorMsg);
            }
        }
    }

    public void setRoomCallback(RoomView roomCallback) {
        this.roomCallback = roomCallback;
    }

    /**
     * Null or empty values keep the previous ones. startLiveInternal rejects an empty push URL,
     * while joinConferenceInternal rejects only a null room name.
     */
    public void setRoomInfo(String roomPushUrl, String roomName) {
        if (!TextUtils.isEmpty(roomPushUrl)) {
            this.pushUrl = roomPushUrl;
        }
        if (!TextUtils.isEmpty(roomName)) {
            this.roomName = roomName;
        }
    }

    /**
     * Returns true as soon as the background start is launched; failures inside startLiveInternal
     * are only logged, and streaming stays false.
     */
    public boolean startLive() {
        if (streaming) {
            return true;
        }
        if (!ready) {
            return false;
        }
        AppLogger.getInstance().d("StartLiveQiniuFragment", "正在开启直播 ... ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                startLiveInternal();
            }
        }).start();
        return true;
    }

    private boolean startLiveInternal() {
        if (TextUtils.isEmpty(pushUrl)) {
            AppLogger.getInstance().e("StartLiveQiniuFragment", "无法获取房间信息/推流地址 !");
            return false;
        }
        try {
            // setPublishUrl throws URISyntaxException for a malformed URL, which ends the attempt
            // before anything is started.
            streamingProfile.setPublishUrl(pushUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            AppLogger.getInstance().e("StartLiveQiniuFragment", "无效的推流地址 !");
            return false;
        }

        streamingManager.setStreamingProfile(streamingProfile);
        boolean result = streamingManager.startStreaming();
        if (!result) {
            AppLogger.getInstance().e("StartLiveQiniuFragment", "无法成功开启直播 ！");
            return false;
        }
        AppLogger.getInstance().d("StartLiveQiniuFragment", "开始直播");
        streaming = true;
        // If the fragment was paused while the start ran on its thread, the new stream is stopped
        // at once.
        if (paused) {
            stopLive();
        }
        return true;
    }

    /**
     * Returns true when nothing was streaming, and false (the cleared flag) after it stops a
     * stream.
     */
    public boolean stopLive() {
        if (!streaming) {
            return true;
        }
        streamingManager.stopStreaming();
        streaming = false;
        AppLogger.getInstance().d("StartLiveQiniuFragment", "停止直播");
        return streaming;
    }

    /**
     * Undoes pauseStreaming only if that call found a live stream: unmutes, turns encoding mirror
     * off for the front camera and toggles picture mode off. paused is cleared in every case.
     */
    public void resumeStreaming() {
        AppLogger.getInstance().d("StartLiveQiniuFragment", "onStreamResume");
        if (paused && streaming) {
            setMicMuted(false);
            if (cameraFacingIndex == CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                streamingManager.setEncodingMirror(false);
            }
            togglePictureMode();
        }
        paused = false;
    }

    /**
     * Picture streaming fps is set to 10 even when not streaming. When streaming, the mic is
     * muted, the front camera's encoding is mirrored and the picture toggles on.
     */
    public void pauseStreaming() {
        AppLogger.getInstance().d("StartLiveQiniuFragment", "onStreamStop");
        paused = true;
        streamingProfile.setPictureStreamingFps(10);
        if (streaming) {
            setMicMuted(true);
            if (cameraFacingIndex == CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
                streamingManager.setEncodingMirror(true);
            }
            togglePictureMode();
        }
    }

    /**
     * If the toggle fails, pictureMode keeps its old value, so resumeStreaming's next toggle still
     * goes the right way.
     */
    private void togglePictureMode() {
        if (!streamingManager.togglePictureStreaming()) {
            AppLogger.getInstance().error("toggle picture streaming failed!");
            return;
        }
        pictureMode = !pictureMode;
    }

    /**
     * Returns true once the join is launched; the outcome arrives later in
     * RTCStartConferenceCallback.
     */
    public boolean joinConference() {
        if (inConference) {
            return true;
        }
        AppLogger.getInstance().d("StartLiveQiniuFragment", "正在加入连麦 ... ");
        new Thread(new Runnable() {
            @Override
            public void run() {
                joinConferenceInternal();
            }
        }).start();
        return true;
    }

    private boolean joinConferenceInternal() {
        // Only null is rejected here; an empty room name is passed on to startConference.
        if (roomName == null) {
            AppLogger.getInstance().error("无法获取房间信息 !");
            return false;
        }
        // Both leading arguments are the same string, built from the getUid value of UserSession.
        streamingManager.startConference(UserSession.getInstance().getUid() + "", UserSession.getInstance().getUid() + ""
                , roomName,
                new RTCStartConferenceCallback() {
                    @Override
                    public void onStartConferenceSuccess() {
                        AppLogger.getInstance().d("StartLiveQiniuFragment", "开始连麦 ... ");
                        inConference = true;
                        streamingManager.setAudioLevelMonitorEnabled(true);
                        streamingManager.setMixedFrameCallbackEnabled(true);
                        // If the fragment was paused while the join was in flight, it leaves right
                        // after joining.
                        if (paused) {
                            leaveConference();
                        }
                    }

                    @Override
                    public void onStartConferenceFailed(int errorCode) {
                        // A failure leaves inConference false, so joinConference can be called
                        // again.
                        AppLogger.getInstance().e("StartLiveQiniuFragment", "无法成功开启连麦，错误码：" + errorCode);
                    }
                });
        return true;
    }

    /**
     * Safe to call repeatedly: a second call returns true without touching the manager.
     */
    private boolean leaveConference() {
        if (!inConference) {
            return true;
        }
        streamingManager.stopConference();
        inConference = false;
        AppLogger.getInstance().debug("结束连麦");
        return true;
    }

    public void releaseStreamer() {
        // Errors from stopCapture are logged so that destroy still runs.
        try {
            streamingManager.stopCapture();
        } catch (Exception e) {
            AppLogger.getInstance().logError("StartLiveQiniuFragment", e);
        }
        streamingManager.destroy();
    }

    public void switchCamera() {
        // Camera switching is ignored while the still picture is streaming.
        if (pictureMode) {
            return;
        }

        // Steps to the next ordinal modulo the camera count; with two cameras, index 1 becomes
        // (1+1)%2 = 0. Any index that matches neither the back nor the front ordinal maps to the
        // third camera.
        cameraFacingIndex = (cameraFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();

        CAMERA_FACING_ID facingId;
        if (cameraFacingIndex == CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (cameraFacingIndex == CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }

        AppLogger.getInstance().d("StartLiveQiniuFragment", "switchCamera:" + facingId);
        if (streamingManager.switchCamera(facingId)) {
            // The renderer release is queued onto the preview's GL thread instead of running on
            // the caller's thread.
            previewView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    beautyController.release();
                }
            });
        }
    }

    /**
     * Works only while streaming: when earsBack is true playback is stopped, otherwise it is
     * started, and then the flag flips.
     */
    public void toggleEarsBack() {
        if (!streaming) {
            AppLogger.getInstance().e("StartLiveQiniuFragment", "请先开始直播！");
            return;
        }
        if (earsBack) {
            streamingManager.stopPlayback();
            AppLogger.getInstance().d("StartLiveQiniuFragment", "开启返听");
        } else {
            streamingManager.startPlayback();
            AppLogger.getInstance().e("StartLiveQiniuFragment", "关闭返听");
        }
        earsBack = !earsBack;
    }

    public boolean isEarsBack() {
        return earsBack;
    }

    public boolean isInConference() {
        return inConference;
    }

    private void setMicMuted(boolean muted) {
        if (muted) {
            streamingManager.mute(RTCAudioSource.MIC);
        } else {
            streamingManager.unMute(RTCAudioSource.MIC);
        }
    }

    /**
     * Progress is a percentage; for example, 25 becomes 0.25. Types 1 to 5 set grind, white, red,
     * thin face and big eye, other types are ignored, and save writes to the keys
     * loadBeautySettings reads.
     */
    @Override
    public void onBeautyChanged(int type, int progress, boolean save) {
        float value = (float) progress * 1.0f / 100.0f;
        if (type == 1) {
            beautyController.setBlurLevel(value);
            if (save) {
                beautyPrefs.put("beauty_grind", value);
            }
        } else if (type == 2) {
            beautyController.setColorLevel(value);
            if (save) {
                beautyPrefs.put("beauty_white", value);
            }
        } else if (type == 3) {
            beautyController.setRedLevel(value);
            if (save) {
                beautyPrefs.put("beauty_red", value);
            }
        } else if (type == 4) {
            beautyController.setCheekThin(value);
            if (save) {
                beautyPrefs.put("beauty_thin_face", value);
            }
        } else if (type == 5) {
            beautyController.setEnlargeEye(value);
            if (save) {
                beautyPrefs.put("beauty_big_eye", value);
            }
        }
    }

    @Override
    public void onFaceShapeSelected(int type) {
        // Same 1 to 3, 2 to 0, 3 to 1, 4 to 2 mapping as onSurfaceCreated; the panel's type is
        // stored, not the mapped value, even if the type is unrecognised.
        if (type == 1) {
            beautyController.setFaceShape(3);
        } else if (type == 2) {
            beautyController.setFaceShape(0);
        } else if (type == 3) {
            beautyController.setFaceShape(1);
        } else if (type == 4) {
            beautyController.setFaceShape(2);
        }
        beautyPrefs.put("beauty_face_shape", type);
    }

    @Override
    public void onFilterSelected(Filter item) {
        beautyController.setFilter(item);
        // Only the name is stored; onSurfaceCreated rebuilds the Filter from it.
        beautyPrefs.put("beauty_filter_name", item.getName());
    }

}
