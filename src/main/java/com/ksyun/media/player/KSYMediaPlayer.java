/*
 * A player state machine over a native engine. setDataSource moves from idle to initialized, then
 * prepareAsync opens the source on a background thread and posts the outcome to a main-thread
 * handler. start, pause, stop and seekTo act on the engine only in the states they allow, and
 * ignore or reject other states. Completion is found by polling: a check is posted for when the
 * remaining time should have run out, and it then loops or finishes. The handler also turns DNS
 * probe messages into stat events, and reset reports the played source and its play time before
 * closing the engine.
 */
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.ksyun.media.player.dns.StatReporter;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Playback state and callbacks around the native engine (NativePlayer). Callbacks run on the main
 * thread. Starts the stat reporter once per process and reports each played source on release.
 */
public class KSYMediaPlayer implements IMediaPlayer {
    public static final String VERSION = "2.0.0";

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE, KSY_DECODE_MODE_HARDWARE, KSY_DECODE_MODE_AUTO
    }

    public static class Builder {
        private final Context context;

        /**
         * Uses the application context when there is one, so the stat reporter started in the
         * constructor is not handed a short-lived activity.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer(context);
        }
    }

    /**
     * The order matters. stop and seekTo compare with >= and <=, so PREPARING through COMPLETED
     * must stay one contiguous range, with END last.
     */
    private static final int STATE_IDLE = 0, STATE_INITIALIZED = 1, STATE_PREPARING = 2, STATE_PREPARED = 3,
            STATE_STARTED = 4, STATE_PAUSED = 5, STATE_STOPPED = 6, STATE_COMPLETED = 7, STATE_END = 8;

    private final Handler handler;
    private final NativePlayer engine = new NativePlayer();
    private int state = STATE_IDLE;
    private String dataSource;
    private boolean looping;
    private float leftVolume = 1f, rightVolume = 1f;
    private int scalingMode;
    private boolean screenOnWhilePlaying;
    /**
     * prepareTimeout is in seconds; it is multiplied by 1000 before the engine's open call.
     */
    private int prepareTimeout = 5, readTimeout = 30;
    private float bufferTimeMax = 2f;
    private int bufferSize = 15;
    private KSYDecodeMode decodeMode = KSYDecodeMode.KSY_DECODE_MODE_AUTO;
    private Surface surface;
    /** Whether the first frame since the last prepare has been reported (MEDIA_INFO_VIDEO_RENDERING_START). */
    private boolean renderingStarted;
    /** Incremented on each prepare so that results of earlier prepares are ignored. */
    private int prepareGeneration;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    protected KSYMediaPlayer(Context context) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 501: the local DNS probe's answer (arg1 7 with the body as obj)
                if (msg.what == 501) {
                    try {
                        JSONObject event = new JSONObject();
                        event.put("type", "ldns");
                        // A null body becomes an empty result string.
                        event.put("result", msg.obj == null ? "" : String.valueOf(msg.obj));
                        StatReporter.getInstance().report(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs in every constructor, and hands the reporter this handler, which is where messages
        // such as 501 arrive.
        StatReporter.getInstance().start(context, handler, VERSION);
    }

    public void setDataSource(String path) throws IOException {
        // Only allowed from idle. After an earlier setDataSource or after release this throws, so
        // callers must reset before switching sources.
        if (state != STATE_IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        if (path == null || path.length() == 0) {
            throw new IOException("empty data source");
        }
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    public void prepareAsync() {
        // Allowed after setDataSource or after stop; from STOPPED the same dataSource is opened
        // again.
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = STATE_PREPARING;
        // Cleared so the next start reports the first frame again.
        renderingStarted = false;
        final String source = dataSource;
        // Captured together with the source, so the posted result can tell whether it is still
        // current.
        final int generation = ++prepareGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking open on the prepare thread. The timeout is in ms, so the default 5 s
                // becomes 5000.
                final boolean opened = engine.open(source, prepareTimeout * 1000);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a stale result. For example, stop() during preparing moves to
                        // STOPPED, and stop followed by another prepareAsync bumps the generation,
                        // so the first thread's late answer is ignored. The source test compares
                        // references with the String captured above.
                        if (state != STATE_PREPARING || source != dataSource || generation != prepareGeneration) {
                            return;
                        }
                        if (!opened) {
                            // A failed open goes back to idle, so setDataSource is allowed again.
                            state = STATE_IDLE;
                            notifyError(MEDIA_ERROR_IO, 0);
                            return;
                        }
                        state = STATE_PREPARED;
                        // The size is only reported when the engine knows a positive width.
                        if (onVideoSizeChangedListener != null && engine.width() > 0) {
                            onVideoSizeChangedListener.onVideoSizeChanged(KSYMediaPlayer.this, engine.width(), engine.height(), 1, 1);
                        }
                        if (onPreparedListener != null) {
                            onPreparedListener.onPrepared(KSYMediaPlayer.this);
                        }
                    }
                });
            }
        }, "ksy-prepare").start();
    }

    public void start() {
        // Only acts from prepared, paused or completed; any other state ignores the call without
        // error.
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            if (state == STATE_COMPLETED) {
                // Completed playback rewinds so that start replays it. seekTo turns COMPLETED into
                // PAUSED, so a seek made after the end is not undone here.
                engine.seek(0);
            }
            engine.play();
            state = STATE_STARTED;
            scheduleCompletion();
            // The first-frame info goes out once per prepare. Removing the runnable first keeps a
            // single pending post if start is called twice in a row.
            if (!renderingStarted) {
                handler.removeCallbacks(renderingStart);
                handler.post(renderingStart);
            }
        }
    }

    /** Once playing after a prepare, the first frame is reported to the info listener. */
    private final Runnable renderingStart = new Runnable() {
        @Override
        public void run() {
            // Skipped if playback was paused or stopped before the post ran, or if it was already
            // reported.
            if (state != STATE_STARTED || renderingStarted) {
                return;
            }
            renderingStarted = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(KSYMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    };

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            // pause and stop remove this runnable, and any post that still runs does nothing
            // outside STARTED.
            if (state != STATE_STARTED) {
                return;
            }
            // A position at or past the duration counts as the end; an unknown duration of 0 never
            // completes here.
            if (engine.duration() > 0 && engine.position() >= engine.duration()) {
                if (looping) {
                    // Looping rewinds and keeps polling without telling the completion listener.
                    engine.seek(0);
                    scheduleCompletion();
                    return;
                }
                engine.pause();
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(KSYMediaPlayer.this);
                }
            } else {
                // Not at the end yet, so check again after the new remaining time.
                scheduleCompletion();
            }
        }
    };

    private void scheduleCompletion() {
        // Removing first keeps at most one check pending.
        handler.removeCallbacks(completionCheck);
        if (engine.duration() > 0) {
            // Waits about the remaining time, and at least 10 ms. With duration 60000 and position
            // 20000 it waits 40000 ms; at position 59995 it waits 10 ms. With duration 0 nothing
            // is posted, so completion is never reported.
            handler.postDelayed(completionCheck, Math.max(10, engine.duration() - engine.position()));
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            engine.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(completionCheck);
        }
    }

    public void stop() {
        // Covers preparing through completed; idle, initialized and end are ignored. Stopping
        // while preparing also causes the pending prepare result to be dropped.
        if (state >= STATE_PREPARING && state != STATE_END) {
            engine.pause();
            engine.seek(0);
            state = STATE_STOPPED;
            handler.removeCallbacks(completionCheck);
        }
    }

    public void reset() {
        // Reports before close, while dataSource and the engine's played time are still there.
        reportPlayback();
        handler.removeCallbacks(completionCheck);
        handler.removeCallbacks(renderingStart);
        engine.close();
        dataSource = null;
        state = STATE_IDLE;
    }

    public void release() {
        reset();
        // END is set after reset, so later setDataSource and prepareAsync calls throw, and start,
        // stop and seekTo do nothing.
        state = STATE_END;
        surface = null;
    }

    /**
     * Switches to another source (or the current one for null) and prepares it again.
     */
    public void reload(String path, boolean flushBuffer) {
        // With a null path and no current source, setDataSource below throws IOException. That is
        // reported through notifyError and leaves the player idle.
        String source = path != null ? path : dataSource;
        // Read before reset, because reset moves the state to idle.
        boolean wasPlaying = state == STATE_STARTED;
        reset();
        try {
            setDataSource(source);
        } catch (IOException e) {
            notifyError(MEDIA_ERROR_IO, 0);
            return;
        }
        if (wasPlaying) {
            // A one-shot wrapper. On the next prepared it puts the old listener back, starts
            // playback, then sends info code 50001 to the info listener.
            final OnPreparedListener previous = onPreparedListener;
            onPreparedListener = new OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    onPreparedListener = previous;
                    start();
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(mp, 50001, 0);
                    }
                }
            };
        }
        prepareAsync();
    }

    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean accurate) {
        // Only acts between prepared and completed. The seek-complete listener is told at once,
        // right after the engine call.
        if (state >= STATE_PREPARED && state <= STATE_COMPLETED) {
            engine.seek(msec);
            if (state == STATE_COMPLETED) {
                // Stops start() from rewinding to 0 and undoing the seek.
                state = STATE_PAUSED;
            }
            // In the paused state the posted check returns without acting. In the started state it
            // is re-timed to the new remaining time.
            scheduleCompletion();
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        }
    }

    private void notifyError(int what, int extra) {
        // An error that is not handled, because there is no listener or it returned false, ends in
        // onCompletion.
        if (onErrorListener == null || !onErrorListener.onError(this, what, extra)) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        }
    }

    private void reportPlayback() {
        // Nothing to report when no source is set, as on a second reset in a row.
        if (dataSource == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("type", "play");
            event.put("url", dataSource);
            event.put("playTime", engine.playedTime());
            event.put("decodeMode", decodeMode.name());
            StatReporter.getInstance().report(event, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    @Override
    public long getDuration() {
        return engine.duration();
    }

    @Override
    public long getCurrentPosition() {
        return engine.position();
    }

    @Override
    public int getVideoWidth() {
        return engine.width();
    }

    @Override
    public int getVideoHeight() {
        return engine.height();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setDecodeMode(KSYDecodeMode mode) {
        decodeMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
