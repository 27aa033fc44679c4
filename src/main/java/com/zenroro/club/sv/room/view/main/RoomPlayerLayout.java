/*
 * Plays a room's stream through the shared KSYFloatingPlayer onto a TextureView and joins a
 * microphone conference through an RTCMediaStreamingManager, whose remote video goes to the anchor
 * view. initPlayerView must run first, because it adds the TextureView and builds the manager.
 * When the texture becomes available, startPlayback initialises the player and a Surface over the
 * texture is handed to it. startWithRoom stores the token, starts capture and joins on a
 * background thread; stop, endSession and release leave again. The PlayerListener callbacks drive
 * loading, texture visibility and the mobile-data prompt. The muted flag, set by onResume and
 * onPause, decides the mic state and whether a fresh join is kept.
 */
package com.zenroro.club.sv.room.view.main;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.ksyfloat.KSYFloatingPlayer;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioSource;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCSurfaceView;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.shenyu.club.R;

/**
 * 房间播放器布局
 */
public class RoomPlayerLayout extends RelativeLayout implements KSYFloatingPlayer.PlayerListener {

    private Context context = null;
    private View rootView = null;
    /**
     * Holds the TextureView that initPlayerView creates. destroyPlayerView empties it.
     */
    private FrameLayout textureParent;
    private TextureView textureView = null;
    private RTCSurfaceView anchorView = null;
    private ImageView loadingImage;
    private LinearLayout loadingAnimLayout;
    private ImageView loadingAnim;

    /**
     * Starts as true, so a join that succeeds before onResume is left again at once. onResume and
     * onPause flip it and mute or unmute the mic when a conference is active.
     */
    private boolean muted = true;
    private Handler handler;
    private RoomView proxyListener;
    /**
     * Passed to KSYFloatingPlayer.init in startPlayback. When true, startPlayback also fits the
     * video matrix and hides the loading views after 800 ms.
     */
    private boolean showCover;
    /**
     * Decides whether onSurfaceTextureDestroyed releases the Surface and lets the TextureView free
     * its SurfaceTexture.
     */
    private boolean manualExit;
    private RTCMediaStreamingManager streamingManager;
    /**
     * Set to true only in the join success callback and to false only in stopConference. It guards
     * the stop and mute calls.
     */
    private boolean conferenceActive = false;
    private String roomToken;
    /**
     * Wraps surfaceTexture for the media player. A new one is built on each
     * onSurfaceTextureAvailable.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * Texture size at the moment it became available. adjustVideoMatrix uses it as the source
     * rectangle.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean transformApplied;

    public RoomPlayerLayout(Context context) {
        this(context, null, 0);
    }

    public RoomPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.room_player_layout, this);
        textureParent = (FrameLayout) rootView.findViewById(R.id.room_player_texture_view_parent);
        loadingImage = (ImageView) rootView.findViewById(R.id.room_video_loading_img);
        loadingAnimLayout = (LinearLayout) rootView.findViewById(R.id.room_video_loading_img_anim_layout);
        loadingAnim = (ImageView) rootView.findViewById(R.id.room_video_loading_img_anim);
    }

    public void setOnProxyListener(RoomView listener) {
        proxyListener = listener;
    }

    /**
     * Destroys the floating player and stops capture. The conference is left only while it is active.
     */
    public void release() {
        KSYFloatingPlayer.getInstance().destroy();
        streamingManager.stopCapture();
        if(conferenceActive) {
            stopConference();
        }
    }

    /**
     * Runs startConference on a new thread and returns true at once, so the caller never sees the
     * false that startConference returns for a null token.
     */
    private boolean startConferenceAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startConference();
            }
        }).start();
        return true;
    }

    /**
     * Asks to join with the uid, the RoomManager room id and roomToken. The outcome arrives in the
     * callback, so the returned true only means that the request was made.
     */
    private boolean startConference() {
        // startWithRoom must set roomToken first, or no conference is started.
        if (roomToken == null) {
            AppLogger.getInstance().error("love_club","无法获取房间信息 !");
            return false;
        }
        // The uid, as a string, is the conference user id here. statsCallback matches
        // clientID against the same string.
        streamingManager.startConference("" + UserSession.getInstance().getUid(), RoomManager.getInstance().getRoomId(), roomToken, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                AppLogger.getInstance().debug("love_club","开始连麦");

                // If onPause ran before the join finished, muted is true and the conference is
                // left right away instead of keeping the mic published.
                conferenceActive = true;
                if (muted) {
                    stopConference();
                }
            }

            @Override
            public void onStartConferenceFailed(int error) {
                AppLogger.getInstance().error("love_club","无法成功开启连麦，错误码：" + error);
            }
        });
        return true;
    }

    /**
     * Returns early when no conference is active, so stop, endSession and release can call it
     * without checking. It returns true on every path.
     */
    private boolean stopConference() {
        if(!conferenceActive) return true;
        streamingManager.stopConference();
        conferenceActive = false;
        AppLogger.getInstance().debug("结束连麦");
        return true;
    }

    /**
     * initPlayerView must have run first, because it creates streamingManager. roomToken is set
     * before the async start reads it.
     */
    public void startWithRoom(String token) {
        roomToken = token;
        streamingManager.startCapture();
        startConferenceAsync();
        KSYFloatingPlayer.getInstance().release();
    }

    /**
     * Shows the loading views and reloads the floating player. The existing Surface is first set
     * to null and then set again, so the reloaded player is bound to this view's texture.
     */
    public void resume() {
        setLoadingVisible(true);
        KSYFloatingPlayer.getInstance().reload(null);
        if (surface != null) {
            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(null);
            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
        }
    }

    /**
     * Stops capture and the conference, then reinitialises the floating player without the cover
     * and registers this view as its listener again, so that plain playback goes on.
     */
    public void endSession() {
        streamingManager.stopCapture();
        stopConference();
        KSYFloatingPlayer.getInstance().init(AppContext.getContext(), false);
        KSYFloatingPlayer.getInstance().setPlayerListener(this, true);
    }

    /**
     * Leaves the conference and stops the current stream without preparing another; the next
     * room's resume() prepares its own. While the room goes on in the floating window, its stream
     * plays on there.
     */
    public void stop() {
        streamingManager.stopCapture();
        stopConference();
        if (!RoomManager.getInstance().isFloatingWindow() && KSYFloatingPlayer.getInstance().getMediaPlayer() != null) {
            KSYFloatingPlayer.getInstance().getMediaPlayer().stop();
        }
    }

    /**
     * muted is updated even when no conference is active, so a join that succeeds later sees the
     * current state.
     */
    public void onResume() {
        KSYFloatingPlayer.getInstance().resume();
        muted = false;
        if(conferenceActive && streamingManager!=null) {
            setMute(false);
        }
    }

    public void onPause() {
        KSYFloatingPlayer.getInstance().onEnterBackground();
        muted = true;
        if(conferenceActive && streamingManager!=null) {
            setMute(true);
        }
    }

    public boolean isConferenceActive() {
        return conferenceActive;
    }

    /**
     * Only the microphone source is muted or unmuted here; nothing else in the conference is
     * touched.
     */
    private void setMute(boolean mute) {
        if (mute) {
            streamingManager.mute(RTCAudioSource.MIC);
        } else {
            streamingManager.unMute(RTCAudioSource.MIC);
        }
    }

    /**
     * Each branch first checks the animation layout's visibility, so repeated calls neither
     * restart nor stop the animation twice. The loading drawable must be an Animatable, or the
     * cast fails.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            if (loadingAnimLayout.getVisibility() != VISIBLE) {
                loadingImage.setVisibility(VISIBLE);
                loadingAnimLayout.setVisibility(VISIBLE);
                Animatable anim = (Animatable) loadingAnim.getDrawable();
                anim.start();
            }
        } else {
            if (loadingAnimLayout.getVisibility() != GONE) {
                loadingImage.setVisibility(GONE);
                loadingAnimLayout.setVisibility(GONE);
                Animatable anim = (Animatable) loadingAnim.getDrawable();
                anim.stop();
            }
        }
    }

    /**
     * Must run before startWithRoom, endSession or release, which use streamingManager. The Handler
     * binds to the calling thread's Looper.
     */
    public void initPlayerView(boolean showCover) {
        AppLogger.getInstance().debug("-->initPlayerView");

        this.showCover = showCover;
        handler = new Handler();
        // A new TextureView is created and added on each call; destroyPlayerView removes it again.
        textureView = new TextureView(context);
        textureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        textureView.setKeepScreenOn(true);
        textureParent.addView(textureView);

        // initStreamingManager does nothing when streamingManager is already set.
        initStreamingManager();
    }

    /**
     * The floating player is destroyed only when the user is not the room owner. After that the
     * streaming manager and the Surface are released, the TextureView is removed, this view stops
     * listening and any pending hide-loading post is cancelled. The static loading image is left
     * visible without its animation.
     */
    public void destroyPlayerView() {
        AppLogger.getInstance().debug("-->destroyPlayerView");

        setLoadingVisible(false);

        if(!RoomManager.getInstance().isOwner())KSYFloatingPlayer.getInstance().destroy();

        if (streamingManager != null) {
            streamingManager.destroy();
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture = null;

        textureParent.removeAllViews();
        textureView = null;
        KSYFloatingPlayer.getInstance().setPlayerListener(this, false);

        if (handler != null) {
            handler.removeCallbacks(hideLoadingRunnable);
            handler = null;
        }
        loadingImage.setVisibility(VISIBLE);
    }

    /**
     * Called when the first surface becomes available, or after mobile-data consent in
     * onNetStateChanged. Without showCover, the loading views stay until onRenderStart hides them.
     * Any exception falls back to an init without the cover and still registers the listener.
     */
    private void startPlayback() {
        try {
            setLoadingVisible(true);
            KSYFloatingPlayer.getInstance().init(AppContext.getContext(), showCover);
            if (showCover) {
                adjustVideoMatrix(KSYFloatingPlayer.getInstance().getVideoWidth(),
                        KSYFloatingPlayer.getInstance().getVideoHeight());
                if (handler != null) {
                    handler.postDelayed(hideLoadingRunnable, 800);
                }
            }
            KSYFloatingPlayer.getInstance().setPlayerListener(this, true);
        } catch (Exception e) {
            setLoadingVisible(true);
            KSYFloatingPlayer.getInstance().init(AppContext.getContext(), false);
            KSYFloatingPlayer.getInstance().setPlayerListener(this, true);
        }
    }

    /**
     * Posted by startPlayback and removed in destroyPlayerView.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            setLoadingVisible(false);
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                              int height) {
            AppLogger.getInstance().debug("love_club","-->onSurfaceTextureAvailable");

            // The parameter named surface hides the field of the same name, which is why the field
            // is reached through RoomPlayerLayout.this.
            surfaceTexture = surface;
            surfaceWidth = width;
            surfaceHeight = height;
            // The first time a texture is available (no Surface yet), playback is started. Later
            // times only release the old Surface before it is replaced.
            if (RoomPlayerLayout.this.surface == null) {
                startPlayback();
            } else {
                RoomPlayerLayout.this.surface.release();
                RoomPlayerLayout.this.surface = null;
            }
            RoomPlayerLayout.this.surface = new Surface(surfaceTexture);
            AppLogger.getInstance().debug("love_club","-->onSurfaceTextureAvailable--"+ KSYFloatingPlayer.getInstance().getMediaPlayer());
            // The player may not exist yet. In that case the Surface is attached later, in
            // onRenderStart or resume.
            if (KSYFloatingPlayer.getInstance().getMediaPlayer() != null) {
                KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(RoomPlayerLayout.this.surface);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            AppLogger.getInstance().debug("love_club","-->onSurfaceTextureDestroyed");
            // Returning false keeps the SurfaceTexture alive so onPlayerResume can reattach it. It is
            // released only on a manual exit.
            if (manualExit) {
                if (RoomPlayerLayout.this.surface != null) {
                    RoomPlayerLayout.this.surface.release();
                    RoomPlayerLayout.this.surface = null;
                }
                surfaceTexture = null;
            }
            return manualExit;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

    };

    /**
     * Builds the manager only once. It wires the state, user-event and stats listeners, turns on
     * the hardware codec, adds the anchor view as the remote window, and only after all of these
     * calls prepare with a voice-communication microphone source.
     */
    private void initStreamingManager() {
        if(streamingManager==null) {
            streamingManager = new RTCMediaStreamingManager(AppContext.getContext(), AVCodecType.HW_AUDIO_CODEC);
            streamingManager.setConferenceStateListener(conferenceStateListener);
            streamingManager.setUserEventListener(userEventListener);
            streamingManager.setDebugLoggingEnabled(false);
            streamingManager.setRTCStreamStatsCallback(statsCallback);
            RTCConferenceOptions options = new RTCConferenceOptions();
            options.setHWCodecEnabled(true);
            streamingManager.setConferenceOptions(options);

            anchorView = (RTCSurfaceView) rootView.findViewById(R.id.room_player_anchor_view);
            RTCVideoWindow remoteWindow = new RTCVideoWindow(anchorView);
            streamingManager.addRemoteWindow(remoteWindow);
            MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
            microphoneStreamingSetting.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            streamingManager.prepare(microphoneStreamingSetting);
        }
    }

    /**
     * @param width  视频的宽度
     * @param height 视频的高度
     */
    private void adjustVideoMatrix(int width, int height) {
        float videoWH = ScreenUtils.screenHeight / ScreenUtils.screenWidth;
        if (videoWH > (16f / 9f)) {
            AppLogger.getInstance().debug("-->ScreenUtils.screenWidth:" + ScreenUtils.screenWidth + "," + "ScreenUtils.screenHeight:" + ScreenUtils.screenHeight);
            // transformApplied makes this run once until onPlayerPrepared clears it for a new video.
            if (!transformApplied && height > 0 && height > 0) {
                int viewWidth = surfaceWidth;
                int viewHeight = surfaceHeight;
                float scale = Math.max(ScreenUtils.screenWidth / (float) width, ScreenUtils.screenHeight / (float) height);
                RectF mTempSrc = new RectF(0, 0, viewWidth, viewHeight);
                RectF mTempDst = new RectF(0, 0, width * scale, height * scale);
                Matrix matrix = new Matrix();
                matrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);

                textureView.setTransform(matrix);
                transformApplied = true;
            }

        }
    }

    /**
     * It only takes effect if it is set before the texture is destroyed.
     */
    public void setManualExit(boolean manualExit) {
        this.manualExit = manualExit;
    }

    @Override
    public void onPlayerPrepared(IMediaPlayer mp) {
        if (mp != null) {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            transformApplied = false;
            adjustVideoMatrix(width, height);
        }
    }

    @Override
    public void onPlayerVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
    }

    @Override
    public void onPlayerCompletion(IMediaPlayer mp) {
    }

    @Override
    public void onPlayerBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public boolean onPlayerError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPlayerSeekComplete(IMediaPlayer mp) {
    }

    @Override
    public void onRenderStart() {
        AppLogger.getInstance().debug("love_club", "-->onVideoRendingStart");
        // On mobile data without consent, the player is paused until the user confirms. Cancel
        // finishes the room screen (finishRoom).
        if (NetworkUtil.isNetAvailable(AppContext.getContext()) && !NetworkUtil.isWifi(AppContext.getContext())) {
            if(!MobileDataConsent.consented){
                KSYFloatingPlayer.getInstance().getMediaPlayer().pause();
                proxyListener.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is shared through MobileDataConsent. After one confirmation,
                        // later render starts and network changes only show a toast.
                        MobileDataConsent.consented = true;

                        KSYFloatingPlayer.getInstance().getMediaPlayer().start();
                        if (surface != null) {
                            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
                        }
                        setLoadingVisible(false);
                    }
                }, "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proxyListener.finishRoom();
                    }
                });
                return;
            }else{
                CommonUtils.showToastMessage("正在使用手机流量观看直播");
            }
        }
        // Reached on Wi-Fi, with no network, or after consent. The Surface is attached again, the
        // loading views are hidden and the anchor view is made invisible.
        if (surface != null) {
            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
        }
        setLoadingVisible(false);
        if (anchorView != null) {
            anchorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackground(boolean background) {
        // Pauses only when the player is playing and background is false. The texture is hidden in
        // either case.
        if (KSYFloatingPlayer.getInstance().getMediaPlayer() != null) {
            if (KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying() && !background) {
                KSYFloatingPlayer.getInstance().getMediaPlayer().pause();
            }
        }
        // The texture is hidden while in background. onPlayerResume shows it again.
        if (textureView != null) {
            textureView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlayerResume() {
        // Reattaches the SurfaceTexture that onSurfaceTextureDestroyed kept alive, but only when
        // the view has no texture of its own.
        if (textureView != null && !textureView.isAvailable() && surfaceTexture != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
        if (textureView != null) {
            textureView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onPlayerInfo(IMediaPlayer mp, int what, int extra) {
        // Hides the texture after a reload and shows it again once rendering starts. It returns
        // false for every code.
        switch (what) {
            // player reloaded
            case 50001:
                AppLogger.getInstance().debug("love_club", "-->Succeed to mPlayerReload video.");
                if (textureView != null) {
                    textureView.setVisibility(View.INVISIBLE);
                }
                break;
            // video rendering started
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                AppLogger.getInstance().debug("love_club", "-->MEDIA_INFO_VIDEO_RENDERING_START");
                if (textureView != null) {
                    textureView.setVisibility(View.VISIBLE);
                }
                break;
        }
        return false;
    }


    @Override
    public void onNetStateChanged(int wifiState) {
        // 999: switched to mobile data
        if (wifiState == 999) {
            // Without consent, the player is sent to the background and the user is asked.
            // Confirming restarts playback through startPlayback, and cancelling finishes the
            // room.
            if(MobileDataConsent.consented){
                CommonUtils.showToastMessage("正在使用手机流量观看直播");
            }else {
                KSYFloatingPlayer.getInstance().onEnterBackground();
                proxyListener.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobileDataConsent.consented = true;
                        startPlayback();
                    }
                }, "取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        proxyListener.finishRoom();

                    }
                });
            }
        }
    }


    /**
     * Logs every state. In addition, AUDIO_PUBLISH_FAILED, USER_JOINED_AGAIN and
     * USER_KICKOUT_BY_HOST finish the hosting activity, and AUDIO_RECORDING_FAIL shows a toast.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int error) {
            switch (state) {
                case READY:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:ready");
                    break;
                case RECONNECTING:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:reconnecting");
                    break;
                case RECONNECTED:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:reconnected");
                    break;
                case RECONNECT_FAIL:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:reconnect_failed");
                    break;
                case AUDIO_PUBLISH_FAILED:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + error);
                    proxyListener.getActivity().finish();
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:success_publish_audio_to_rtc");
                    break;
                case USER_JOINED_AGAIN:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:user_join_other_where");
                    proxyListener.getActivity().finish();
                    break;
                case USER_KICKOUT_BY_HOST:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:user_kickout_by_host");
                    proxyListener.getActivity().finish();
                    break;
                case AUDIO_RECORDING_FAIL:
                    CommonUtils.showToastMessage("麦克风打开失败");
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:failed_open_microphone");
                    break;
                default:
                    break;
            }
        }
    };

    private RTCUserEventListener userEventListener = new RTCUserEventListener() {
        @Override
        public void onUserJoinConference(String userID) {
            AppLogger.getInstance().debug("love_club","onUserJoinConference: "+userID);
        }

        @Override
        public void onUserLeaveConference(String userID) {
            AppLogger.getInstance().debug("love_club","onUserLeaveConference: "+userID);
        }
    };

    /**
     * Looks only at this user's stats of type 4. Each value above 120 is counted, and any lower
     * value clears the count. On the third counted value, the time since the first one picks the
     * warning: up to 5 s gives 3, up to 20 s gives 2, and longer gives 0. The window then restarts
     * with this value as its first. Example: values at 0, 2 and 4 s give warning 3. Further values
     * at 10 and 30 s are measured from 4 s, so 26 s gives 0.
     */
    private RTCStreamStatsCallback statsCallback = new RTCStreamStatsCallback() {
        @Override
        public void onStreamStatsChanged(String clientID, int type, int value) {
            if (clientID.equals("" + UserSession.getInstance().getUid()) && type == 4) {
                if (value > 120) {
                    AppLogger.getInstance().debug("love_club", "userId = " + clientID + ",statsType = " + type + ",value = " + value);
                    lowStatsCount++;
                    if (lowStatsCount == 1) {
                        firstStatsTime = System.currentTimeMillis();
                    }
                    if (lowStatsCount >= 3) {
                        long between = System.currentTimeMillis() - firstStatsTime;
                        if (between <= 5000) {
                            if (proxyListener != null) {
                                proxyListener.updateNetWarning(3);
                                // Removing before posting keeps a single pending reset, so each
                                // new warning moves the reset to 6 s later.
                                handler.removeCallbacks(resetQualityRunnable);
                                handler.postDelayed(resetQualityRunnable, 6000);
                            }
                        } else if (between <= 20000) {
                            if (proxyListener != null) {
                                proxyListener.updateNetWarning(2);
                                handler.removeCallbacks(resetQualityRunnable);
                                handler.postDelayed(resetQualityRunnable, 6000);
                            }
                        } else {
                            if (proxyListener != null) {
                                proxyListener.updateNetWarning(0);
                                handler.removeCallbacks(resetQualityRunnable);
                            }
                        }
                        firstStatsTime = System.currentTimeMillis();
                        lowStatsCount = 1;
                    }
                } else {
                    firstStatsTime = 0;
                    lowStatsCount = 0;
                }
            }
        }
    };
    /**
     * State for statsCallback: the time of the first counted value in the current window and how
     * many values that window has counted.
     */
    private long firstStatsTime = 0;
    private int lowStatsCount;
    /**
     * Posted on the Handler created in initPlayerView. It sets the net warning back to 0.
     */
    private Runnable resetQualityRunnable = new Runnable() {
        @Override
        public void run() {
            if (proxyListener != null) {
                proxyListener.updateNetWarning(0);
            }
        }
    };
}
