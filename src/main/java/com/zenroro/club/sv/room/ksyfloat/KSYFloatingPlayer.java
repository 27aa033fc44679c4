/*
 * Keeps one process-wide KSYMediaPlayer for the floating live-stream window, and restarts it by
 * itself when playback ends, when it fails, or when the player reports info code 40020. init
 * stores the context, can rebuild the player, and registers for network changes. start resolves a
 * source and prepares the player asynchronously; the prepared callback then records the video size
 * and begins playback. Each player callback goes first to the one PlayerListener set through
 * setPlayerListener, then to this class's own handling. Callers reach the player through
 * getMediaPlayer, which returns null before a player is built and after release.
 */
package com.zenroro.club.sv.room.ksyfloat;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetStateUtil;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;

public class KSYFloatingPlayer {

    /**
     * Created lazily by getInstance and shared by every caller, so the player, source and listener
     * fields below are global state.
     */
    private static KSYFloatingPlayer instance;

    /**
     * Zero until the first prepare; the size-change callback only reacts once both are positive.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Last source applied; it is kept across reloads, so a reload with no data and an empty room
     * stream reuses it.
     */
    private String dataSource;
    private Context context;
    private PlayerListener listener;
    private KSYMediaPlayer mediaPlayer;

    private KSYFloatingPlayer() {
    }

    /**
     * Double-checked so that concurrent first calls build a single instance and later calls skip
     * the lock.
     */
    public static KSYFloatingPlayer getInstance() {
        if (instance == null) {
            synchronized (KSYFloatingPlayer.class) {
                if (instance == null) {
                    instance = new KSYFloatingPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * When release is false, any existing player is torn down and a fresh one is built and started
     * from the room's pull stream through start(null). When it is true, only the context is stored
     * and the current player stays. Network listening is registered in both cases, after the inner
     * release() call, so that unregister does not cancel it.
     */
    public void init(Context context, boolean release) {
        this.context = context;
        if (!release) {
            release();
            createPlayer();
            start(null);
        }
        NetStateUtil.register(context, netStateListener);
    }

    public KSYMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Frees the player and stops network listening; the null check lets it run more than once.
     * Unregister failures are swallowed so teardown always finishes.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (context != null) {
            try {
                NetStateUtil.unregister(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns without building when no context is stored, so it must follow init. Every callback
     * is wired before any source is set.
     */
    private void createPlayer() {
        if (context == null) {
            return;
        }
        mediaPlayer = new KSYMediaPlayer.Builder(context).build();
        getMediaPlayer().setOnBufferingUpdateListener(bufferingUpdateListener);
        getMediaPlayer().setOnCompletionListener(completionListener);
        getMediaPlayer().setOnPreparedListener(preparedListener);
        getMediaPlayer().setOnInfoListener(infoListener);
        getMediaPlayer().setOnVideoSizeChangedListener(videoSizeChangedListener);
        getMediaPlayer().setOnErrorListener(errorListener);
        getMediaPlayer().setOnSeekCompleteListener(seekCompleteListener);
        getMediaPlayer().setScreenOnWhilePlaying(true);
        getMediaPlayer().setTimeout(5, 30);
        getMediaPlayer().setBufferTimeMax(2);
        getMediaPlayer().setBufferSize(15);
        getMediaPlayer().setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
    }

    /**
     * Picks the source in this order: non-empty data, then the room's non-empty pull stream, then
     * the previous dataSource. Example: reload(null) with an empty room stream keeps the last URL.
     * setDataSource failures are only logged, and start still calls prepareAsync afterwards.
     */
    private void applyDataSource(String data) {
        AppLogger.getInstance().error("KSYFloatingPlayer", "setDataSource");
        if (!TextUtils.isEmpty(data)) {
            dataSource = data;
        } else {
            String path = RoomManager.getInstance().getPullStream();
            if (!TextUtils.isEmpty(path)) {
                dataSource = path;
            }
        }
        if (getMediaPlayer() != null) {
            try {
                AppLogger.getInstance().error("KSYFloatingPlayer", "mDataSource:" + dataSource);
                getMediaPlayer().setDataSource(dataSource);
            } catch (Exception e) {
                AppLogger.getInstance().error("KSYFloatingPlayer", e.getMessage());
            }
        }
    }

    /**
     * Stops the player if it is playing, resets and releases it. A new player then replaces it and is
     * prepared again with data, or with the fallback source when data is empty.
     */
    public void reload(final String data) {
        AppLogger.getInstance().error("KSYFloatingPlayer", "videoPlayReload");
        // Stop runs only while playing; reset and release run for any existing player.
        if (getMediaPlayer() != null) {
            if (getMediaPlayer().isPlaying()) {
                getMediaPlayer().stop();
            }
            getMediaPlayer().reset();
            getMediaPlayer().release();
        }
        // The new player gets fresh callbacks and settings; this method does not reattach any
        // surface set on the old player.
        createPlayer();
        start(data);
    }

    /**
     * Sets the source, then prepares asynchronously; playback begins in preparedListener, not
     * here.
     */
    public void start(String data) {
        AppLogger.getInstance().error("KSYFloatingPlayer", "videoPlayStart");
        applyDataSource(data);
        if (getMediaPlayer() != null) {
            getMediaPlayer().prepareAsync();
        }
    }

    /**
     * Only notifies the listener and leaves the player untouched, as onEnterBackground does.
     */
    public void resume() {
        AppLogger.getInstance().error("KSYFloatingPlayer", "onVideoResume");
        if (listener != null) {
            listener.onPlayerResume();
        }
    }

    public void onEnterBackground() {
        AppLogger.getInstance().error("KSYFloatingPlayer", "onRunInBackground");
        if (listener != null) {
            listener.onBackground(true);
        }
    }

    public void destroy() {
        release();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Zero on both channels mutes and full volume unmutes. With no player the call is ignored and
     * the setting is not remembered for a later player.
     */
    public void setMuted(boolean muted) {
        if (getMediaPlayer() != null) {
            if (muted) {
                getMediaPlayer().setVolume(0.0F, 0.0F);
            } else {
                getMediaPlayer().setVolume(1.0F, 1.0F);
            }
        }
    }

    /**
     * A null listener is ignored and the current one stays; isOpen false is the way to clear it.
     * Only one listener is held, so a second open call replaces the first.
     */
    public void setPlayerListener(PlayerListener playerListener, final boolean isOpen) {
        if (playerListener == null) {
            return;
        }
        if (isOpen) {
            this.listener = playerListener;
        } else {
            this.listener = null;
        }
    }

    /**
     * Fed by the player and network callbacks below; this class ignores the return values of
     * onPlayerInfo and onPlayerError.
     */
    public interface PlayerListener {

        void onNetStateChanged(int state);

        void onPlayerCompletion(IMediaPlayer mp);

        void onPlayerBufferingUpdate(IMediaPlayer mp, int percent);

        void onPlayerVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);

        boolean onPlayerInfo(IMediaPlayer mp, int what, int extra);

        void onPlayerPrepared(IMediaPlayer mp);

        boolean onPlayerError(IMediaPlayer mp, int what, int extra);

        void onBackground(boolean background);

        void onPlayerSeekComplete(IMediaPlayer mp);

        void onRenderStart();

        void onPlayerResume();
    }

    /**
     * End of stream triggers a full reload from the current source, so a stopped live stream is
     * started again.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            AppLogger.getInstance().error("KSYFloatingPlayer", "mOnCompletionListener");
            if (listener != null) {
                listener.onPlayerCompletion(mp);
            }
            reload(null);
        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            AppLogger.getInstance().error("KSYFloatingPlayer", "OnPrepared");
            if (listener != null) {
                listener.onPlayerPrepared(mp);
            }
            // The size is read after the listener runs, so onPlayerPrepared still sees the
            // previous width and height.
            videoWidth = getMediaPlayer().getVideoWidth();
            videoHeight = getMediaPlayer().getVideoHeight();
            getMediaPlayer().setVideoScalingMode(2);
            getMediaPlayer().start();
        }
    };
    /**
     * Public, unlike the other callbacks; it returns false after its own handling whatever the
     * code.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onPlayerInfo(mp, what, extra);
            }
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    AppLogger.getInstance().error("KSYFloatingPlayer", "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    AppLogger.getInstance().error("KSYFloatingPlayer", "Buffering End.");
                    break;
                case 10002:
                    AppLogger.getInstance().error("KSYFloatingPlayer", "Audio Rendering Start");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    AppLogger.getInstance().error("KSYFloatingPlayer", "Video Rendering Start");
                    if (listener != null) {
                        listener.onRenderStart();
                    }
                    break;
                // This code rebuilds the player from the current source, as completion and error
                // do.
                case 40020:
                    AppLogger.getInstance().error("KSYFloatingPlayer", "mOnInfoListener:MEDIA_INFO_SUGGEST_RELOAD");
                    reload(null);
                    break;
                case 50001:
                    AppLogger.getInstance().error("KSYFloatingPlayer", "Succeed to mPlayerReload video.");
                    break;
            }
            return false;
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            if (listener != null) {
                listener.onPlayerVideoSizeChanged(mp, width, height, sar_num, sar_den);
            }
            // Skipped before the first prepare, while both sizes are 0. New sizes are read from mp
            // rather than from the arguments, then scaling is applied again.
            if (videoWidth > 0 && videoHeight > 0) {
                if (width != videoWidth || height != videoHeight) {
                    //视频尺寸发生变化，需要重新设置填充内容
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    if (getMediaPlayer() != null) {
                        getMediaPlayer().setVideoScalingMode(2);
                    }
                }
            }
        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            AppLogger.getInstance().error("KSYFloatingPlayer", "onSeekComplete...............");
            if (listener != null) {
                listener.onPlayerSeekComplete(mp);
            }
        }
    };
    /**
     * Every error code, after the listener is told, leads to a reload from the current source.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            AppLogger.getInstance().error("KSYFloatingPlayer", "mOnErrorListener:" + what);
            if (listener != null) {
                listener.onPlayerError(mp, what, extra);
            }
            AppLogger.getInstance().error("KSYFloatingPlayer", "OnErrorListener, Error:" + what + ",extra:" + extra);
            reload(null);
            return false;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (listener != null) {
                listener.onPlayerBufferingUpdate(mp, percent);
            }
        }
    };
    /**
     * Forwards every state to the listener; state 997 also shows a toast, using the context stored
     * by init.
     */
    private NetStateUtil.NetStateListener netStateListener = new NetStateUtil.NetStateListener() {
        @Override
        public void onNetStateChanged(int state) {
            if (KSYFloatingPlayer.this.listener != null) {
                KSYFloatingPlayer.this.listener.onNetStateChanged(state);
            }
            switch (state) {
                case 997:
                    CommonUtils.showToast(KSYFloatingPlayer.this.context, "没有监测到网络,请检查网络连接");
                    break;
                default:
                    break;
            }
        }
    };
}
