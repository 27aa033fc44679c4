// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served):
// the streaming manager. No camera, microphone, encoder or network is touched: resume() "opens" the
// stand-in capture and reports PREPARING then READY, startStreaming() needs a prepared profile with a
// publish URL and reports CONNECTING then STREAMING, stopping reports SHUTDOWN. Frames pushed in are
// dropped; the camera preview gets a renderer that draws nothing. Every state change goes to the registered StreamingStateChangedListener, on the caller's thread.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.pili.droid.streaming.microphone.AudioMixer;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import java.nio.ByteBuffer;

public class MediaStreamingManager {
    private final Context context;
    private final boolean cameraMode;
    private final AVCodecType codecType;
    private StreamingStateChangedListener stateListener;
    private StreamingPreviewCallback previewCallback;
    private AudioSourceCallback audioSourceCallback;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private AudioMixer audioMixer;
    private boolean prepared;
    private boolean capturing;
    private boolean microphoneOn;
    private boolean streaming;
    private boolean muted;
    private boolean pictureStreaming;
    private boolean playback;
    private boolean lightOn;
    private int pictureResourceId;
    private String pictureFilePath;

    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType type) {
        this.context = context;
        this.cameraMode = true;
        this.codecType = type;
        // The preview gets a renderer (and so its GL thread, which runs queueEvent's work) that draws nothing.
        if (preview != null) {
            preview.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
                }

                @Override
                public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
                }

                @Override
                public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
                }
            });
        }
    }

    public MediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, AVCodecType type) {
        this(context, preview, type);
    }

    public MediaStreamingManager(Context context, AVCodecType type) {
        this.context = context;
        this.cameraMode = false;
        this.codecType = type;
    }

    private void notifyState(StreamingState state) {
        StreamingStateChangedListener l = stateListener;
        if (l != null) {
            l.onStateChanged(state, null);
        }
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone,
                           WatermarkSetting watermark, StreamingProfile profile) {
        if (cameraMode && camera == null) {
            return false;
        }
        cameraSetting = camera;
        microphoneSetting = microphone;
        if (profile != null) {
            this.profile = profile;
        }
        prepared = true;
        return true;
    }

    public boolean resume() {
        if (!prepared) {
            return false;
        }
        if (!capturing) {
            capturing = true;
            notifyState(StreamingState.PREPARING);
            notifyState(StreamingState.READY);
        }
        return true;
    }

    public void pause() {
        stopStreaming();
        capturing = false;
    }

    public boolean startMicrophoneRecording() {
        microphoneOn = true;
        return true;
    }

    public void stopMicrophoneRecording() {
        microphoneOn = false;
    }

    public void destroy() {
        pause();
        stopMicrophoneRecording();
        prepared = false;
        stateListener = null;
        previewCallback = null;
        audioSourceCallback = null;
        surfaceTextureCallback = null;
        sessionListener = null;
        statusCallback = null;
    }

    public boolean startStreaming() {
        // A publish URL only has to be set; it is never checked or dialled, so even an unreachable
        // address reaches STREAMING here, where the SDK reaches that state only after it connects.
        if (!capturing || profile == null || profile.getPublishUrl() == null) {
            return false;
        }
        if (!streaming) {
            notifyState(StreamingState.CONNECTING);
            streaming = true;
            notifyState(StreamingState.STREAMING);
        }
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        pictureStreaming = false;
        notifyState(StreamingState.SHUTDOWN);
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        if (!cameraMode || cameraSetting == null || !CameraStreamingSetting.hasCameraFacing(id)) {
            return false;
        }
        cameraSetting.setCameraFacingId(id);
        lightOn = false;
        return true;
    }

    public boolean setPreviewMirror(boolean mirror) {
        // Nothing is mirrored in this stub; the call only reports true when a camera constructor
        // was used.
        return cameraMode;
    }

    public void mute(boolean mute) {
        // Only the flag is recorded; no audio leaves this stub, so there is nothing to silence.
        muted = mute;
    }

    public void inputVideoFrame(byte[] data, int width, int height, int rotation, boolean mirror, int format, long tsInNanoTime) {
    }

    public void inputAudioFrame(byte[] data, long tsInNanoTime, boolean isEof) {
    }

    public void inputAudioFrame(ByteBuffer buffer, int size, long tsInNanoTime, boolean isEof) {
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        previewCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void setTextureRotation(int rotation) {
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
    }

    public void updateWatermarkSetting(WatermarkSetting setting) {
    }

    public void notifyActivityOrientationChanged() {
    }

    /**
     * A tap does nothing in this stub, whereas the SDK focuses the camera on the tapped point.
     */
    public void doSingleTapUp(int x, int y) {
    }

    public void setFocusAreaIndicator(ViewGroup container, View indicator) {
    }

    /** The stand-in camera has a torch on the back camera only. */
    public boolean turnLightOn() {
        if (!capturing || cameraSetting == null
                || cameraSetting.getCameraFacingId() != CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK) {
            return false;
        }
        lightOn = true;
        return true;
    }

    public boolean turnLightOff() {
        boolean wasOn = lightOn;
        lightOn = false;
        return wasOn;
    }

    /** The stand-in camera offers no exposure compensation and no zoom. */
    public void setExposureCompensation(int value) {
    }

    public int getMinExposureCompensation() {
        return 0;
    }

    public int getMaxExposureCompensation() {
        return 0;
    }

    public void setZoomValue(int value) {
    }

    public int getMaxZoom() {
        return 0;
    }

    public int getZoom() {
        return 0;
    }

    public boolean isZoomSupported() {
        return false;
    }

    public boolean adjustVideoBitrate(int bitrate) {
        // This stub changes no encoder setting: any positive bitrate is accepted while streaming
        // and none at any other time.
        return streaming && bitrate > 0;
    }

    public void setPictureStreamingResourceId(int resId) {
        pictureResourceId = resId;
    }

    public void setPictureStreamingFilePath(String path) {
        pictureFilePath = path;
    }

    /** Switches between camera frames and the still picture while streaming. */
    public boolean togglePictureStreaming() {
        if (!streaming) {
            return false;
        }
        // Only the flag flips in this stub; the picture set through pictureResourceId or
        // pictureFilePath is never read or sent in place of camera frames.
        pictureStreaming = !pictureStreaming;
        return true;
    }

    public boolean isPictureStreaming() {
        return pictureStreaming;
    }

    public boolean startPlayback() {
        if (!microphoneOn) {
            return false;
        }
        playback = true;
        return true;
    }

    public void stopPlayback() {
        playback = false;
    }

    public AudioMixer getAudioMixer() {
        if (audioMixer == null) {
            audioMixer = new AudioMixer();
        }
        return audioMixer;
    }
}
