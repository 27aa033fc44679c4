// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): microphone capture settings.
package com.qiniu.pili.droid.streaming;

import android.media.MediaRecorder;

/**
 * Each setter here only stores its value, and nothing in this stub reads the fields, so they
 * change no audio capture.
 */
public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;
    private boolean captureAudioFrameOnly;
    private boolean aecEnabled;
    private int audioSource = MediaRecorder.AudioSource.MIC;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        bluetoothSCOEnabled = enabled;
        return this;
    }

    public MicrophoneStreamingSetting setCaptureAudioFrameOnly(boolean only) {
        captureAudioFrameOnly = only;
        return this;
    }

    public MicrophoneStreamingSetting setAECEnabled(boolean enabled) {
        aecEnabled = enabled;
        return this;
    }

    public MicrophoneStreamingSetting setAudioSource(int source) {
        audioSource = source;
        return this;
    }
}
