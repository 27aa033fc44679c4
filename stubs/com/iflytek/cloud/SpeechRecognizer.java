// Stand-in for the iFlytek MSC speech SDK (native libmsc engine and its cloud recognition, not served): the recognizer.
// Speech-to-text is a cloud service that no served package gives, so the stand-in recognises nothing by itself: while no
// test has set a text (setTestResult), initialisation reports ERROR_COMPONENT_NOT_INSTALLED to the InitListener (on the
// main thread) and startListening returns that code, so nothing is recorded and no result arrives. With a text set,
// startListening records 16 kHz mono 16-bit PCM with AudioRecord (at most 60 s, the SDK's speech timeout), and
// stopListening writes it as a wav file at ASR_AUDIO_PATH, then reports the end of speech and, in a later message of the
// main thread, that text as the last result, in the SDK's JSON form ({"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}).
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int RATE = 16000;
    /**
     * 1,920,000 bytes (16000 samples/s × 2 bytes × 60 s). At this size the thread stops reading,
     * but no onEndOfSpeech follows until stopListening. The SDK ends by itself after VAD_EOS
     * silence, which this stub ignores.
     */
    private static final int MAX_BYTES = RATE * 2 * 60;
    private static volatile String testResult;
    private final Map<String, String> parameters = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean listening;
    private Thread recording;
    private ByteArrayOutputStream pcm;
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** For tests only: the text that later recognitions answer ("" for silence); null again means no engine. */
    public static void setTestResult(String text) {
        testResult = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            final int code = testResult == null ? ErrorCode.ERROR_COMPONENT_NOT_INSTALLED : ErrorCode.SUCCESS;
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    /** A null key or value clears the parameters (PARAMS) or the one key. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (testResult == null) return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        cancel();
        final AudioRecord record;
        try {
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE / 5));
            record.startRecording();
        } catch (RuntimeException e) {
            return ErrorCode.ERROR_AUDIO_RECORD;
        }
        this.listener = listener;
        final ByteArrayOutputStream out = pcm = new ByteArrayOutputStream();
        listening = true;
        // Unlike the SDK, no onBeginOfSpeech or onVolumeChanged is called while recording.
        recording = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[RATE / 5]; // 100 ms
                int n;
                while (listening && out.size() < MAX_BYTES && (n = record.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, n);
                }
                record.stop();
                record.release();
            }
        }, "speech-record");
        recording.start();
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (!endRecording()) return;
        final RecognizerListener l = listener;
        final String text = testResult;
        String path = parameters.get(SpeechConstant.ASR_AUDIO_PATH);
        try {
            if (path != null) writeWav(new File(path), pcm.toByteArray());
        } catch (IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音文件写入失败"));
                }
            });
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                main.post(new Runnable() { // the recognition answers after the end of speech
                    @Override
                    public void run() {
                        l.onResult(new RecognizerResult(result(text)), true);
                    }
                });
            }
        });
    }

    public void cancel() {
        endRecording();
    }

    /** Stops the recording thread; false when none was running. */
    private boolean endRecording() {
        if (recording == null) return false;
        listening = false;
        try {
            recording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recording = null;
        return true;
    }

    private static String result(String text) {
        try {
            JSONArray ws = new JSONArray();
            if (text != null && !text.isEmpty()) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 16-bit mono PCM at RATE as a RIFF/WAVE file. */
    private static void writeWav(File file, byte[] data) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes("US-ASCII")).putInt(36 + data.length).put("WAVE".getBytes("US-ASCII"));
        h.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes("US-ASCII")).putInt(data.length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(data);
        }
    }
}
