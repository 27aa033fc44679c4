/*
 * Shows a room's live video on a TextureView through the shared KSYFloatingPlayer singleton, and
 * can switch the same screen into an audio conference through an RTCMediaStreamingManager. When
 * the view is created, the views are bound and the streaming manager is prepared. The first
 * available surface texture starts playback, and player callbacks then attach the Surface, scale
 * the picture and hide the loading indicator. startStreaming releases the player and joins the
 * conference on a new thread, while endSession and stopCapture leave it again, with endSession
 * also reinitialising playback. Statistics reported for the local user feed a warning level to the
 * RoomView callback, and a consent dialog gates playback on a connection that is not WIFI.
 */
package com.zenroro.club.sv.room.fragment;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.activity.RoomPlayerActivity;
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

import java.lang.ref.WeakReference;

public class RoomPlayerFragment extends Fragment implements KSYFloatingPlayer.PlayerListener{

    /**
     * Size reported with the first available surface texture; updateVideoTransform uses it as the
     * source rectangle of the scaling matrix.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private View rootView;
    /**
     * Weak reference, so the fragment does not hold the activity strongly; each use dereferences
     * get() at the moment of use.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Receiver for warning levels, dialogs and finishRoom; the stats code checks it for null but
     * onRenderStart and onNetStateChanged call it directly, so setRoomCallback must run before
     * playback starts.
     */
    private RoomView roomCallback;
    /**
     * Kept after the view gives up its surface when keepPlaying is false, so onPlayerResume can
     * hand it back to the TextureView.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private ImageView loadingImage;
    private LinearLayout loadingContainer;
    private ImageView loadingAnimation;
    /**
     * Set true by handleStop and false by handleResume; a conference that finishes starting while
     * it is true is stopped at once.
     */
    private boolean isForeground = true;
    private Handler handler;
    private RTCMediaStreamingManager streamingManager;
    private RTCSurfaceView anchorView;
    private String roomToken;
    /**
     * Chosen through setKeepPlaying; decides whether onSurfaceTextureDestroyed releases the
     * Surface and texture or keeps them.
     */
    private boolean keepPlaying;
    /**
     * Number of consecutive high readings counted by statsListener since firstStatsTime; a reading
     * at or below the threshold resets both to zero.
     */
    private int statsHitCount;
    private TextureView textureView = null;
    /**
     * Set only by the start-success callback and cleared by stopConference; it guards mic muting,
     * stopCapture and repeated stops.
     */
    private boolean conferenceStarted = false;
    private long firstStatsTime = 0L;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created on the main thread during onViewCreated, so hideLoadingTask and statsTimeoutTask
        // run there; onDestroy clears it, which is why startPlayback checks it for null.
        handler = new Handler();
        activityRef = new WeakReference<>(getActivity());
        rootView = view;
        // Views must be bound before initStreamingManager, which looks up the anchor view from
        // rootView, and before a surface texture can arrive and call startPlayback, which shows
        // the loading views.
        initViews();
        initStreamingManager();
    }


    @Override
    public void onResume() {
        super.onResume();
        handleResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        handleStop();
    }

    @Override
    public void onDestroy() {
        // The player singleton is destroyed here only when RoomManager reports no login; otherwise
        // it outlives this fragment.
        if (!RoomManager.getInstance().isLoggedIn()) {
            KSYFloatingPlayer.getInstance().destroy();
        }

        if (streamingManager != null) {
            streamingManager.destroy();
        }
        super.onDestroy();

        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture = null;
        textureView = null;

        // Called with false, the opposite of the true used when registering in startPlayback and
        // endSession.
        KSYFloatingPlayer.getInstance().setPlayerListener(this,false);

        // The pending hideLoadingTask is removed before the handler is dropped, so it cannot touch
        // the loading views after destruction.
        if (handler != null) {
            handler.removeCallbacks(hideLoadingTask);
            handler = null;
        }
    }

    /**
     * Initialises the singleton player with the loading indicator shown and registers this
     * fragment as its listener. When the activity reports fullscreen blocked, init receives true,
     * the current video size is applied at once and hideLoadingTask hides the loading views 800 ms
     * later. Any exception, including a ClassCastException when the activity is not a
     * RoomPlayerActivity, falls back to init with false.
     */
    private void startPlayback() {
        try {
            boolean reusePlayer = ((RoomPlayerActivity) activityRef.get()).isFullscreenBlocked();

            setLoadingVisible(true);
            KSYFloatingPlayer.getInstance().init(activityRef.get().getApplicationContext(),reusePlayer);
            if(reusePlayer) {
                updateVideoTransform(KSYFloatingPlayer.getInstance().getVideoWidth(), KSYFloatingPlayer.getInstance().getVideoHeight());
                if(handler != null) {
                    handler.postDelayed(hideLoadingTask, 800L);
                }
            }
            KSYFloatingPlayer.getInstance().setPlayerListener(this,true);
        } catch (Exception ex) {
            setLoadingVisible(true);
            KSYFloatingPlayer.getInstance().init(activityRef.get().getApplicationContext(),false);
            KSYFloatingPlayer.getInstance().setPlayerListener(this,true);
            }
    }


    /**
     * Builds the manager once; the null check makes repeated calls do nothing. Listeners, the
     * stats callback, hardware codec options and the remote window are all set before prepare,
     * which receives a microphone setting using the VOICE_COMMUNICATION source.
     */
    private void initStreamingManager() {
        if (streamingManager == null) {

            // init streaming rtc manager
            streamingManager = new RTCMediaStreamingManager(activityRef.get().getApplicationContext(), AVCodecType.HW_AUDIO_CODEC);

            streamingManager.setConferenceStateListener(conferenceStateListener);
            streamingManager.setUserEventListener(userEventListener);

            streamingManager.setDebugLoggingEnabled(false);


            streamingManager.setRTCStreamStatsCallback(statsListener);

            RTCConferenceOptions options = new RTCConferenceOptions();
            options.setHWCodecEnabled(true);

            streamingManager.setConferenceOptions(options);

            // set remote window view
            anchorView = (RTCSurfaceView) rootView.findViewById(R.id.room_player_anchor_view);
            // Remote video is drawn into anchorView, which onRenderStart makes invisible once the
            // player is rendering.
            RTCVideoWindow remoteWindow = new RTCVideoWindow(anchorView);
            streamingManager.addRemoteWindow(remoteWindow);

            MicrophoneStreamingSetting microphoneStreamingSetting = new MicrophoneStreamingSetting();
            microphoneStreamingSetting.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            // prepare streaming manager
            streamingManager.prepare(microphoneStreamingSetting);
        }
    }

    private void initViews() {
        loadingImage = (ImageView) rootView.findViewById(R.id.room_video_loading_img);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.room_video_loading_img_anim_layout);
        loadingAnimation = (ImageView) rootView.findViewById(R.id.room_video_loading_img_anim);

        textureView = (TextureView) rootView.findViewById(R.id.room_player_texture_view);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        textureView.setKeepScreenOn(true);
    }

    /**
     * Runs startConference on a new thread so the caller does not wait for it, and ignores its
     * result.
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
     * Needs roomToken from startStreaming; joins with the user id as a decimal string, the
     * RoomManager token and the room token.
     */
    private boolean startConference() {
        if (roomToken == null) {
            AppLogger.getInstance().error("RoomPlayerFragment", "无法获取房间信息 !");
            return false;
        }

        // Runs on a background thread started by startConferenceAsync, whose result is always
        // true. A missing roomToken is only logged.
        streamingManager.startConference("" + UserSession.getInstance().getUid(), RoomManager.getInstance().getToken(), roomToken, new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                AppLogger.getInstance().d("RoomPlayerFragment", "开始连麦");
                conferenceStarted = true;
                // The flag is true before the first resume and between handleStop and the next
                // handleResume; in that case the conference that just started is stopped again.
                if (isForeground) {

                    stopConference();
                }
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                AppLogger.getInstance().error("RoomPlayerFragment", "无法成功开启连麦，错误码：" + errorCode);
            }
        });

        return true;
    }

    /**
     * Returns true without calling the manager when no conference is running, so repeated calls
     * stop it only once.
     */
    private boolean stopConference() {
        if (!conferenceStarted) {
            return true;
        }

        streamingManager.stopConference();
        conferenceStarted = false;

        AppLogger.getInstance().debug("结束连麦");
        return true;
    }

    /**
     * Shows loading and asks the player to reload, then detaches and reattaches the existing
     * Surface so the player binds to it again.
     */
    public void resetSurface() {
        setLoadingVisible(true);
        KSYFloatingPlayer.getInstance().reload(null);
        if(surface != null) {
            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(null);
            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
        }
    }

    /**
     * 启动直播
     */
    public void startStreaming(String token) {

        // The token is stored before the thread starts because startConference reads it there.
        // Capture starts first and the conference second, and the floating player is released so
        // playback stops while this user is in the conference.
        roomToken = token;
        streamingManager.startCapture();

        startConferenceAsync();

        KSYFloatingPlayer.getInstance().release();
    }




    /**
     * 结束直播
     */
    public void endSession() {

        // Capture and conference are stopped before the player is reinitialised with false and
        // this fragment is registered again, which returns the screen to plain playback.
        streamingManager.stopCapture();
        stopConference();

        KSYFloatingPlayer.getInstance().init(activityRef.get().getApplicationContext(),false);
        KSYFloatingPlayer.getInstance().setPlayerListener(this,true);
    }

    /**
     * Watches readings of type 4 for the local user and counts those above 120. After three in a
     * row, the time since the first of them picks the level: up to 5 s gives warning 3, up to 20 s
     * gives warning 2, and anything longer gives warning 0.
     */
    private RTCStreamStatsCallback statsListener = new RTCStreamStatsCallback() {
        @Override
        public void onStreamStatsChanged(String userId, int statsType, int value) {
            // The local id is the same getUid() string that startConference passes to the
            // streaming manager.
            if (userId.equals("" + UserSession.getInstance().getUid())) {
                if (statsType == 4) {
                    if (value > 120) {
                        AppLogger.getInstance().d("RoomPlayerFragment", "userId = " + userId + ",statsType = " + statsType + ",value = " + value);
                        statsHitCount++;
                        if (statsHitCount == 1) {
                            firstStatsTime = System.currentTimeMillis();
                        }

                        // Example: readings above 120 at 0 s, 1 s and 2 s span 2 s, which is
                        // within 5 s, so warning level 3 is sent.
                        if (statsHitCount >= 3) {
                            if (System.currentTimeMillis() - firstStatsTime <= 5 * 1000) {
                                if (roomCallback != null) {
                                    roomCallback.updateNetWarning(3);
                                    // Rescheduling replaces the previous timeout, so level 0
                                    // follows 6 s after the latest warning rather than the first.
                                    handler.removeCallbacks(statsTimeoutTask);
                                    handler.postDelayed(statsTimeoutTask, 6 * 1000);
                                }
                            } else if (System.currentTimeMillis() - firstStatsTime <= 20 * 1000) {
                                if (roomCallback != null) {
                                    roomCallback.updateNetWarning(2);
                                    handler.removeCallbacks(statsTimeoutTask);
                                    handler.postDelayed(statsTimeoutTask, 6 * 1000);
                                }
                            } else {
                                if (roomCallback != null) {
                                    roomCallback.updateNetWarning(0);
                                    handler.removeCallbacks(statsTimeoutTask);
                                }
                            }

                            // The window restarts with one hit at the current time, so two more
                            // high readings trigger the next check.
                            firstStatsTime = System.currentTimeMillis();
                            statsHitCount = 1;
                        }
                    } else {
                        // A reading at or below 120 breaks the run, and counting starts over from
                        // zero.
                        firstStatsTime = 0;
                        statsHitCount = 0;
                    }
                }
            }
        }
    };

    /**
     * Clears the warning to level 0 when no new warning has refreshed it within 6 s.
     */
    private Runnable statsTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (roomCallback != null) {
                roomCallback.updateNetWarning(0);
            }
        }
    };

    /**
     * Most states are only logged. AUDIO_PUBLISH_FAILED, USER_JOINED_AGAIN and
     * USER_KICKOUT_BY_HOST finish the activity, and AUDIO_RECORDING_FAIL shows a toast.
     */
    private RTCConferenceStateChangedListener conferenceStateListener = new RTCConferenceStateChangedListener() {
        @Override
        public void onConferenceStateChanged(RTCConferenceState state, int extra) {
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
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:failed_to_publish_av_to_rtc" + extra);
                    activityRef.get().finish();
                    break;
                case AUDIO_PUBLISH_SUCCESS:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:success_publish_audio_to_rtc");
                    break;
                case USER_JOINED_AGAIN:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:user_join_other_where");
                    activityRef.get().finish();
                    break;
                case USER_KICKOUT_BY_HOST:
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:user_kickout_by_host");
                    activityRef.get().finish();
                    break;
                case AUDIO_RECORDING_FAIL:
                    CommonUtils.showToast(activityRef.get(),"麦克风打开失败");
                    AppLogger.getInstance().debug("mRTCStreamingStateChangedListener:failed_open_microphone");
                    break;
                default:
                    return;
            }
        }
    };

    /**
     * Only logs remote users joining and leaving.
     */
    private RTCUserEventListener userEventListener = new RTCUserEventListener() {
        @Override
        public void onUserJoinConference(String remoteUserId) {
            AppLogger.getInstance().d("RoomPlayerFragment", "onUserJoinConference: " + remoteUserId);
        }

        @Override
        public void onUserLeaveConference(String remoteUserId) {
            AppLogger.getInstance().d("RoomPlayerFragment", "onUserLeaveConference: " + remoteUserId);
        }
    };

    /**
     * Posted by startPlayback when an existing player is reused, and removed in onDestroy.
     */
    private Runnable hideLoadingTask = new Runnable() {
        @Override
        public void run() {
            setLoadingVisible(false);
        }
    };

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            AppLogger.getInstance().d("RoomPlayerFragment", "onSurfaceTextureAvailable");
            surfaceTexture = texture;
            if (surface == null) {
                surface = new Surface(surfaceTexture);
                surfaceWidth = width;
                surfaceHeight = height;
                startPlayback();
                AppLogger.getInstance().d("RoomPlayerFragment", "onSurfaceTextureAvailable--" + KSYFloatingPlayer.getInstance().getMediaPlayer());
                if (KSYFloatingPlayer.getInstance().getMediaPlayer() != null) {
                    KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            AppLogger.getInstance().d("RoomPlayerFragment", "onSurfaceTextureDestroyed");
            if (keepPlaying) {
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                surfaceTexture = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture, so the Surface built
            // on it is released first. Returning false keeps the texture alive in surfaceTexture,
            // so onPlayerResume can reattach it to the view.
            return keepPlaying;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    /**
     * Resumes the player, clears isForeground and unmutes the microphone only while a conference
     * is running.
     */
    private void handleResume() {
        KSYFloatingPlayer.getInstance().resume();

        isForeground = false;

        if (conferenceStarted && streamingManager != null) {
            setMicMuted(false);
        }
    }

    /**
     * Moves the player to background mode, sets isForeground and mutes the microphone if a
     * conference is running.
     */
    private void handleStop() {

        KSYFloatingPlayer.getInstance().onEnterBackground();

        isForeground = true;

        if (conferenceStarted && streamingManager != null) {
            setMicMuted(true);
        }
    }

    private void setMicMuted(boolean muted) {
        if (muted) {
            streamingManager.mute(RTCAudioSource.MIC);
        } else {
            streamingManager.unMute(RTCAudioSource.MIC);
        }
    }

    /**
     * The player is always destroyed; capture and the conference are stopped only if a conference
     * was started.
     */
    public void stopCapture() {
        KSYFloatingPlayer.getInstance().destroy();
        if (conferenceStarted) {
            streamingManager.stopCapture();
            stopConference();
        }
    }

    public void setRoomCallback(RoomView roomCallback) {
        this.roomCallback = roomCallback;
    }

    public boolean isConferenceActive() {
        return conferenceStarted;
    }

    /**
     * Acts only on screens taller than 16:9, and only once. It scales by the larger of the width
     * and height ratios so the video covers the screen and the excess is cropped. For a 1080x2340
     * screen and 720x1280 video, scaleX is 1.5 and scaleY is about 1.83, so the surface rectangle
     * is stretched from the top-left corner onto roughly 1316x2340.
     */
    private void updateVideoTransform(int videoWidth, int videoHeight) {
        if (ScreenUtils.screenHeight / ScreenUtils.screenWidth > 16f / 9) {
            AppLogger.getInstance().debug("ScreenUtils.screenWidth:" + ScreenUtils.screenWidth + ",ScreenUtils.screenHeight:" + ScreenUtils.screenHeight);
            if(!aspectApplied && videoHeight > 0 && videoHeight > 0) {
                final float scaleX = ScreenUtils.screenWidth/(float) videoWidth;
                final float scaleY = ScreenUtils.screenHeight/(float) videoHeight;
                final float maxScale = Math.max(scaleX, scaleY);
                final RectF sourceRect = new RectF(0, 0, surfaceWidth, surfaceHeight);
                final RectF targetRect = new RectF(0, 0, videoWidth * maxScale, videoHeight *maxScale);
                final Matrix transform = new Matrix();
                transform.setRectToRect(sourceRect, targetRect, Matrix.ScaleToFit.FILL);
                textureView.setTransform(transform);
                aspectApplied = true;
            }
        }
    }
    /**
     * Set after the first transform, so later calls to updateVideoTransform do nothing.
     */
    private boolean aspectApplied;
    /**
     * The animation drawable must implement Animatable, since it is cast before start and stop.
     */
    public void setLoadingVisible(boolean show) {
        if (show) {
            loadingImage.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
            ((Animatable) loadingAnimation.getDrawable()).start();
        } else {
            loadingImage.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.GONE);
            ((Animatable) loadingAnimation.getDrawable()).stop();
        }
    }

    @Override
    public void onPlayerBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        long duration = KSYFloatingPlayer.getInstance().getMediaPlayer().getDuration() * percent / 100;

    }

    @Override
    public void onPlayerCompletion(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onPlayerVideoSizeChanged(IMediaPlayer iMediaPlayer, int video_width, int video_height, int sar_num, int sar_den) {

    }

    /**
     * Applies the scaling once the player knows the video size; a null player is ignored.
     */
    @Override
    public void onPlayerPrepared(IMediaPlayer iMediaPlayer) {
        if(iMediaPlayer!=null) {
            updateVideoTransform(iMediaPlayer.getVideoWidth(), iMediaPlayer.getVideoHeight());
        }
    }

    /**
     * Runs when video starts rendering. On a network that is available but not WIFI, and without
     * earlier consent, playback pauses and a dialog opens. Confirming stores consent, restarts
     * playback, attaches the Surface and hides loading, while cancelling finishes the room. The
     * early return keeps the loading views up while the dialog is open.
     */
    @Override
    public void onRenderStart() {
        Log.d("RoomPlayerFragment","onVideoRendingStart");

        if((NetworkUtil.isNetAvailable(activityRef.get())) && !NetworkUtil.isWifi(activityRef.get())) {
            // The flag is read through the class, so a single confirmation also covers later
            // checks in this process; once it is set, only a toast is shown.
            if(!MobileDataConsent.consented) {
                KSYFloatingPlayer.getInstance().getMediaPlayer().pause();
                roomCallback.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobileDataConsent.consented = true;

                        KSYFloatingPlayer.getInstance().getMediaPlayer().start();
                        if(surface != null) {
                            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
                        }
                        setLoadingVisible(false);
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        roomCallback.finishRoom();
                    }
                });
                return;
            } else {
                CommonUtils.showToast(activityRef.get(),"正在使用手机流量观看直播");
            }
        }

        // Attaching here covers a player that did not exist when the texture became available, and
        // the anchor view is made invisible while the player renders.
        if(surface != null) {
            KSYFloatingPlayer.getInstance().getMediaPlayer().setSurface(surface);
        }
        setLoadingVisible(false);
        if (anchorView != null) {
            anchorView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBackground(boolean background) {
        // Playback is paused only if it is playing and background is false; the texture view
        // is hidden either way.
        if(KSYFloatingPlayer.getInstance().getMediaPlayer()!=null) {
            if(KSYFloatingPlayer.getInstance().getMediaPlayer().isPlaying()){
                if(!background) {
                    KSYFloatingPlayer.getInstance().getMediaPlayer().pause();
                }
            }
        }

        if(textureView!=null) {
            textureView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives the kept texture back to the view if the view has none, which is the case left by
     * onSurfaceTextureDestroyed returning false, and then shows the view again.
     */
    @Override
    public void onPlayerResume() {
        if(textureView!=null&&(!textureView.isAvailable()) && surfaceTexture != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }

        if(textureView!=null) {
            textureView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public boolean onPlayerError(IMediaPlayer iMediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Shows the texture view when rendering starts and hides it for info code 50001; it returns
     * false in every case.
     */
    @Override
    public  boolean onPlayerInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                Log.d("RoomPlayerFragment", "MEDIA_INFO_VIDEO_RENDERING_START");
                if(textureView!=null) {
                    textureView.setVisibility(View.VISIBLE);
                }

                break;
            }

            case 50001: {
                // player reload finished
                Log.d("RoomPlayerFragment", "Succeed to mPlayerReload video.");

                if(textureView!=null) {
                    textureView.setVisibility(View.INVISIBLE);
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onPlayerSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    /**
     * For state 999 without earlier consent, the player goes to background mode and the same
     * dialog as in onRenderStart is shown. Confirming stores consent and runs startPlayback again,
     * and cancelling finishes the room. With consent only a toast is shown, and other states are
     * ignored.
     */
    @Override
    public void onNetStateChanged(int netState) {
        if(netState == 999) {
            if(MobileDataConsent.consented) {
                CommonUtils.showToast(activityRef.get(),"正在使用手机流量观看直播");
            } else {
                KSYFloatingPlayer.getInstance().onEnterBackground();
                roomCallback.showDialog(false, "您目前处于非WIFI环境，是否继续？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobileDataConsent.consented = true;

                        startPlayback();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        roomCallback.finishRoom();
                    }
                });
            }
        }

    }

    /**
     * Takes effect only if it is set before the view's surface is destroyed, because
     * onSurfaceTextureDestroyed reads it at that moment.
     */
    public void setKeepPlaying(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
    }
}
