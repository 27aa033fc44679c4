/*
 * Tries a 44.1 kHz mono 16-bit recording and reports whether it actually entered the recording
 * state; hasPermission runs the same check.
 */
package com.zenroro.club.sv.utils.permission;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Probes the microphone directly (devices before runtime permissions): start a short recording. */
public class MicChecker {

    public static boolean isMicAvailable(Context context) {
        int rate = 44100;
        // getMinBufferSize returns a negative error code when the format is unsupported; taking
        // the max with 1024 keeps the buffer size positive.
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            record.startRecording();
            boolean ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return ok;
        } catch (Exception e) {
            // Any exception, such as a recorder that failed to initialize, counts as unavailable.
            return false;
        } finally {
            // Released in every case so the microphone is free again afterwards.
            if (record != null) record.release();
        }
    }

    public static boolean hasPermission(Context context) {
        return isMicAvailable(context);
    }
}
