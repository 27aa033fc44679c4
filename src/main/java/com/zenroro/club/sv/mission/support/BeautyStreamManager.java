/*
 * Runs one shared camera capture pipeline with a beauty effect drawn on each frame. start loads
 * the saved beauty settings from preferences, then configures and starts an RTC streaming manager.
 * Its surface callbacks build a renderer when the GL surface appears, pass frames through it, and
 * release it when the surface goes away. The listener handed to the beauty panel applies slider,
 * face shape and filter changes to the renderer and writes them back to preferences. start has to
 * run before resumeCapture or destroy, which use the streaming manager without a null check.
 */
package com.zenroro.club.sv.mission.support;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.faceunity.beautycontrolview.model.Filter;
import com.faceunity.beautycontrolview.BeautyRenderer;
import com.zenroro.club.sv.beauty.view.BeautyPanel.BeautyChangeListener;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

/**
 * 美颜状态管理器
 */
public class BeautyStreamManager {

    /**
     * Lazily created singleton shared by every caller of getInstance.
     */
    private static BeautyStreamManager instance;

    /**
     * Held weakly, so each later get() can return null once the context is collected.
     */
    private WeakReference<Context> contextRef;
    private RTCMediaStreamingManager streamingManager;

    /**
     * Null until the GL surface is created or the panel first changes a value, and set back to
     * null on release; the frame callbacks check for null before using it.
     */
    private BeautyRenderer beautyControl;
    private BeautyChangeListener beautyListener;

    /**
     * These level fields are loaded once per start and applied only when a surface is created;
     * panel changes go to the renderer and preferences but not to these fields.
     */
    private float grindLevel;
    private float whiteLevel;
    private float redLevel;
    private float thinFaceLevel;
    private float bigEyeLevel;
    private int faceShape;
    private String filterName;

    private WeakReference<GLSurfaceView> previewRef;
    // 是否已设置镜头方向
    private boolean initialized = false;

    private SharedPrefs beautyPrefs;

    private BeautyStreamManager() {
    }

    /**
     * Double-checked creation under the class lock, so only the first caller builds the instance.
     */
    public static BeautyStreamManager getInstance() {
        if (instance == null) {
            synchronized (BeautyStreamManager.class) {
                if (instance == null) {
                    instance = new BeautyStreamManager();
                }
            }
        }
        return instance;
    }

    /**
     * Settings are loaded before setupStreaming because the surface callback registered there
     * reads the loaded fields.
     */
    public void start(Context context, GLSurfaceView preview) {
        contextRef = new WeakReference<>(context);

        loadBeautyParams();

        setupStreaming(preview);
    }

    /**
     * Defaults apply when a key is absent: 0.25 for each level, face shape 1 and filter name
     * "origin". Each value is cast to the type of its default.
     */
    private void loadBeautyParams() {
        beautyPrefs = SharedPrefs.of(contextRef.get(), "beauty_file");

        grindLevel = (float) beautyPrefs.get("beauty_grind", 0.25f);
        whiteLevel = (float) beautyPrefs.get("beauty_white", 0.25f);
        redLevel = (float) beautyPrefs.get("beauty_red", 0.25f);
        thinFaceLevel = (float) beautyPrefs.get("beauty_thin_face", 0.25f);
        bigEyeLevel = (float) beautyPrefs.get("beauty_big_eye", 0.25f);
        faceShape = (int) beautyPrefs.get("beauty_face_shape", 1);
        filterName = (String) beautyPrefs.get("beauty_filter_name", "origin");
    }

    private void setupStreaming(GLSurfaceView preview) {
        previewRef = new WeakReference<>(preview);

        // 开启预览
        CameraStreamingSetting.CAMERA_FACING_ID chosenCameraId = chooseCameraFacing();

        CameraStreamingSetting setting = new CameraStreamingSetting();
        // The streaming library's own face beauty is switched off because frames are processed by
        // the renderer in the surface callback instead.
        setting.setCameraFacingId(chosenCameraId)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode("continuous-picture")
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(false)
                .setPreviewAdaptToEncodingSize(false);
        streamingManager = new RTCMediaStreamingManager(contextRef.get(), previewRef.get(), AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.setDebugLoggingEnabled(false);

        RTCConferenceOptions rtcOpts = new RTCConferenceOptions();
        rtcOpts.setVideoEncodingSizeRatio(RTCConferenceOptions.VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9);  // 分辨率
        rtcOpts.setVideoEncodingSizeLevel(1);
        // The range is 512000 to 819200, and the same pair is repeated for the profile's adaptive
        // bitrate range below.
        rtcOpts.setVideoBitrateRange(512 * 1000, 800 * 1024);                                          // 最小码率和最大码率 512--800
        rtcOpts.setVideoEncodingFps(25);                                                               // 视频期望编码帧率
        rtcOpts.setHWCodecEnabled(true);                                                               // 硬编
        rtcOpts.setStreamStatsInterval(500);
        rtcOpts.setVideoEncodingOrientation(RTCConferenceOptions.VIDEO_ENCODING_ORIENTATION.PORT);    // 竖屏
        streamingManager.setConferenceOptions(rtcOpts);

        // 设置编码参数
        StreamingProfile mProfile = new StreamingProfile();
        mProfile.setVideoQuality(11)                                                                 // 视频质量
                .setAudioQuality(10)                                                                 // 音频质量
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setFpsControllerEnable(true)
                .setQuicEnable(false)
                .setYuvFilterMode(StreamingProfile.YuvFilterMode.Linear)
                .setPictureStreamingResourceId(R.drawable.room_loading)                              // 图片推流的资源id
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000))
                .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                .setVideoAdaptiveBitrateRange(512 * 1000, 800 * 1024);                               // 最小码率和最大码率 512--800

        // 48 * 1024 gives 49152 for audio, and the video profile's 1000 * 1024 gives 1024000,
        // which is above the 819200 adaptive maximum.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(25, 1000 * 1024, 75, StreamingProfile.H264Profile.MAIN);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);

        mProfile.setAVProfile(avProfile);

        mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        // Takes the size from the RTC options, passing the height argument first, so the profile
        // follows the conference encoding size.
        mProfile.setPreferredVideoEncodingSize(rtcOpts.getVideoEncodingHeight(), rtcOpts.getVideoEncodingWidth());

        streamingManager.prepare(setting, null, mProfile);

        streamingManager.setSurfaceTextureCallback(new SurfaceTextureCallback() {
            @Override
            public void onSurfaceCreated() {
                // This can run again after a release, so it rebuilds the renderer and reapplies
                // the loaded levels, face shape and filter.
                ensureBeautyControl();

                beautyControl.setBlurLevel(grindLevel);
                beautyControl.setColorLevel(whiteLevel);
                beautyControl.setRedLevel(redLevel);
                beautyControl.setCheekThin(thinFaceLevel);
                beautyControl.setEnlargeEye(bigEyeLevel);
                // Maps stored shapes 1 to 4 onto renderer values 3, 0, 1, 2; for example, stored 2
                // sends 0. Any other value leaves the renderer's shape untouched, and
                // onFaceShapeSelected uses the same table.
                if (faceShape == 1) {
                    beautyControl.setFaceShape(3);
                } else if (faceShape == 2) {
                    beautyControl.setFaceShape(0);
                } else if (faceShape == 3) {
                    beautyControl.setFaceShape(1);
                } else if (faceShape == 4) {
                    beautyControl.setFaceShape(2);
                }
                // Only the filter name is saved, so the filter is rebuilt from that name with the
                // other fields fixed.
                Filter beautyFilterItem = new Filter(filterName, 0, "", 0);
                beautyControl.setFilter(beautyFilterItem);
            }

            @Override
            public void onSurfaceChanged(int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed() {
                // After this release, the next surface creation builds a fresh renderer and sets
                // its facing again.
                releaseBeautyControl();
            }

            @Override
            public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
                // Returns the unprocessed texture when no renderer exists or drawing throws, so
                // the preview keeps running without the effect.
                try {
                    if (beautyControl == null) {
                        return texId;
                    }
                    return beautyControl.drawFrame(texId, texWidth, texHeight, transformMatrix);
                } catch (Exception ignored) {
                }
                return texId;
            }
        });

        streamingManager.setStreamingPreviewCallback(new StreamingPreviewCallback() {
            @Override
            public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegree, int fmt, long tsInNanoTime) {
                // Without a renderer the frame is passed on untouched with true.
                if (beautyControl == null) {
                    return true;
                }
                return beautyControl.onPreviewFrame(data, width, height, rotatedDegree, fmt, tsInNanoTime);
            }
        });

        // Capture starts before the listener below is assigned, so getBeautyListener returns null
        // until setupStreaming has finished.
        streamingManager.startCapture();

        beautyListener = new BeautyChangeListener() {
            @Override
            public void onBeautyChanged(int type, int value, boolean onTracking) {
                // Creates the renderer if the panel is used before the surface exists.
                ensureBeautyControl();
                // Panel values are percentages: value 40 gives level 0.4.
                float v = value * 1.0f / 100;
                if (type == 1) {
                    beautyControl.setBlurLevel(v);
                    // Preferences are written only when onTracking is true; other calls change the
                    // live renderer alone.
                    if (onTracking) {
                        beautyPrefs.put("beauty_grind", v);
                    }
                } else if (type == 2) {
                    beautyControl.setColorLevel(v);
                    if (onTracking) {
                        beautyPrefs.put("beauty_white", v);
                    }
                } else if (type == 3) {
                    beautyControl.setRedLevel(v);
                    if (onTracking) {
                        beautyPrefs.put("beauty_red", v);
                    }
                } else if (type == 4) {
                    beautyControl.setCheekThin(v);
                    if (onTracking) {
                        beautyPrefs.put("beauty_thin_face", v);
                    }
                } else if (type == 5) {
                    beautyControl.setEnlargeEye(v);
                    if (onTracking) {
                        beautyPrefs.put("beauty_big_eye", v);
                    }
                }
            }

            @Override
            public void onFaceShapeSelected(int value) {
                ensureBeautyControl();
                if (value == 1) {
                    beautyControl.setFaceShape(3);
                } else if (value == 2) {
                    beautyControl.setFaceShape(0);
                } else if (value == 3) {
                    beautyControl.setFaceShape(1);
                } else if (value == 4) {
                    beautyControl.setFaceShape(2);
                }
                // Saved on every call, including values outside 1 to 4 that changed nothing on the
                // renderer.
                beautyPrefs.put("beauty_face_shape", value);
            }

            @Override
            public void onFilterSelected(Filter item) {
                // Unlike the other callbacks this does not create a renderer. With none present,
                // the choice is only saved and is applied at the next surface creation.
                if (beautyControl != null) {
                    beautyControl.setFilter(item);
                }
                beautyPrefs.put("beauty_filter_name", item.getName());
            }
        };
    }

    private void ensureBeautyControl() {
        if (beautyControl == null) {
            beautyControl = new BeautyRenderer.Builder(contextRef.get())
                    .inputTextureType(1)
                    .build();
            // Cleared whenever a new renderer is built, so the block below sets its facing once
            // per renderer.
            initialized = false;
        }
        // Facing 1 is sent only for the front camera; a third-party or back camera both give 0.
        if (!initialized) {
            // 每次初始化镜头方向
            beautyControl.setCameraFacing(chooseCameraFacing() == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT ? 1 : 0);
            initialized = true;
        }
    }

    public BeautyChangeListener getBeautyListener() {
        return beautyListener;
    }

    // 选择前后摄像头，第三方（usb webcam）的优先级高于原生
    private CameraStreamingSetting.CAMERA_FACING_ID chooseCameraFacing() {
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }
        return CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    /**
     * Requires start to have run first, since the manager is used here without a null check.
     */
    public void resumeCapture() {
        streamingManager.startCapture();
    }

    public void pauseCapture() {
        if (streamingManager != null) {
            streamingManager.stopCapture();
        }
    }

    /**
     * Stops capture and drops the renderer but keeps the manager, so resumeCapture can start
     * capture again.
     */
    public void stop() {
        if (streamingManager != null) {
            streamingManager.stopCapture();
        }
        releaseBeautyControl();
    }

    /**
     * Does not release the renderer itself; stop or the surface-destroyed callback does that.
     */
    public void destroy() {
        streamingManager.stopCapture();
        streamingManager.destroy();
    }

    /**
     * Nulling the field lets ensureBeautyControl build a new renderer next time.
     */
    private void releaseBeautyControl() {
        if (beautyControl != null) {
            beautyControl.release();
        }
        beautyControl = null;
    }
}
