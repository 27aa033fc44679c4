/*
 * Lets the user pick a segment of at most 15 seconds from a local video (the whole clip if it is
 * shorter), previews it in a looping player, then trims and re-encodes that range and returns the
 * output as the activity result. onCreate reads the media metadata, builds a horizontal strip of
 * thumbnails framed by two draggable handles and a progress line, and then prepares playback
 * asynchronously. Handle drags, strip scrolls and progress-line drags turn pixel positions into
 * selectedBeginMs and selectedEndMs through msPerPixel and seek the player. A handler-driven
 * runnable moves the progress line and pulls playback back into the selection. Pressing OK runs
 * the trimmer into one fixed path and, on success, a transcoder into another, before setResult and
 * finish.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.UploadProgressDialog;
import com.zenroro.club.sv.common.config.AppPaths;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.shenyu.club.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * All geometry shares one coordinate space: view X positions within the parent, offset by
 * handleWidth and converted to time with msPerPixel. Any change to handle width, margins or the
 * 7dp progress offset must be made in every listener and in updateProgress together.
 */
public class VideoTrimActivity extends BaseActivity implements View.OnClickListener {

    private KSYTextureView playerView = null;    //播放器显示窗口

    private int playerWidth = 0;                  //播放器显示窗口宽度
    private int playerHeight = 0;                 //播放期显示窗口高度

    /**
     * 原始视频宽高
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * 原始视频长度
     */
    private long durationMs;

    /**
     * 最小裁剪长度
     */
    private int minSelectMs = 5000;

    /**
     * 最大裁剪长度
     */
    private int maxSelectMs = 15000;

    /**
     * 帧截取数量
     */
    private int frameSliceCount = 9;

    /**
     * 帧的时间间隔
     */
    private float msPerFrame;

    /**
     * 起始时间
     */

    private long selectedBeginMs;
    /**
     * 结束时间
     */
    private long selectedEndMs;

    /**
     * Size of one thumbnail cell; frameWidth is the track width divided by frameSliceCount, so
     * nine cells exactly span the space between the handles (a 1000px track gives 111px cells).
     */
    private int frameWidth, frameHeight;

    private RecyclerView frameList;

    private int frameCount;

    private FrameAdapter frameAdapter;

    /**
     * Screen width minus both handles, i.e. the pixels that represent the whole selectable time
     * span; set in computeTrimRange.
     */
    private int trackWidthPx;

    /**
     * Minimum pixel gap the handle drags keep between the handles, equal to minSelectMs in pixels:
     * with a 1000px track and 15 ms/px it is 333px, or about 5000 ms.
     */
    private int selectionWidthPx;

    /**
     * Milliseconds per pixel of track or strip scroll; for clips of 15 s or more it is 15000 /
     * trackWidthPx, e.g. 15 for a 1000px track.
     */
    private float msPerPixel;

    /**
     * True until the first onScrolled callback; that callback is skipped so it does not trigger a
     * seek.
     */
    private boolean ignoreScroll = true;

    /**
     * Running sum of -dx from the strip's scroll listener; it goes negative as the strip scrolls
     * toward later frames, and subtracting it in updateSelection adds the scrolled distance to the
     * begin time.
     */
    private int scrollOffset = 0;

    /**
     * Opened in loadMediaInfo, shared with every FrameLoadTask for thumbnail extraction, and
     * released in onDestroy.
     */
    private PLMediaFile mediaFile;

    private Handler handler;

    /**
     * Repost delay of progressUpdater, giving roughly 33 progress-line updates per second.
     */
    private int progressIntervalMs = 30;

    private View leftHandle;

    private View rightHandle;

    private View topLine;

    private View bottomLine;

    private View progressLine;

    /**
     * Measured width of the left handle, also used for the right handle; adding it to a handle's X
     * gives the inner edge of the selection.
     */
    private int handleWidth;

    private UploadProgressDialog progressDialog;

    /**
     * Created on the first OK press and reused afterwards; destroyed in onDestroy.
     */
    private PLShortVideoTrimmer trimmer;

    /**
     * Replaced with a new instance after each successful trim, pointing at the freshly trimmed
     * file.
     */
    private PLShortVideoTranscoder transcoder;

    private View playStartButton;

    private String videoPath;

    /**
     * Set when the user pauses by tapping; while true, resumePlayback does nothing, so drags and
     * scrolls cannot restart playback the user stopped.
     */
    private boolean userPaused;

    private TextView selectLengthText;

    private View backButton;

    private View okButton;

    /**
     * 更新滚动条
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Clearing pending copies first keeps a single chain alive even when onPrepared and
            // resumePlayback both post this runnable.
            handler.removeCallbacks(progressUpdater);
            updateProgress();
            // Reschedules itself until pausePlayback or onDestroy removes it.
            handler.postDelayed(progressUpdater, progressIntervalMs);
        }
    };

    /**
     * 视频准备完成监听
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer player) {
            // 注意：请在播放开始之后，设置视频的显示区域，避免不生效
            playerView.setVideoScalingMode(1);
            playerView.start();
            if (handler != null) {
                // Progress polling starts only once the player is prepared and playing.
                handler.postDelayed(progressUpdater, progressIntervalMs);
            }
            // 适配横屏或竖屏旋转角度
            int mediaRotate = mediaFile.getVideoRotation();
            // Only non-zero rotations change the view: 90 maps to 0, 270 to 360, and any other
            // value is reduced by 90, so 180 becomes 90.
            if (mediaRotate != 0) {
                int rotate;
                if (mediaRotate == 90) {
                    rotate = 0;
                } else if (mediaRotate == 270) {
                    rotate = 360;
                } else {
                    rotate = mediaRotate - 90;
                }
                playerView.setRotateDegree(rotate);
            }
        }
    };

    /**
     * 视频尺寸发生变化
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
            // 根据视频显示窗口调整视频尺寸
            if (playerWidth > 0 && playerHeight > 0) {
                if (width != playerWidth || height != playerHeight) {

                    playerWidth = player.getVideoWidth();
                    playerHeight = player.getVideoHeight();

                    if (playerView != null) {
                        playerView.setVideoScalingMode(1);
                    }
                }
            }
        }
    };

    /**
     * 播放完毕
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer player) {
            // releasePlayer already calls finish, so the activity closes once playback completes.
            releasePlayer();
            finish();
        }
    };

    /**
     * 播放器发生异常时，错误监听
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            // The error codes are only logged; the player is released and the screen closes
            // without a message to the user.
            AppLogger.getInstance().error("VideoTrimActivity", "OnErrorListener, Error:" + what + ",extra:" + extra);
            releasePlayer();
            finish();
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer player, int what, int extra) {
            switch (what) {
                // Code 3 is logged as rendering start: once the first frame is drawn, the loading
                // state opened by loading(true) in onCreate is cleared through the base-class
                // helpers.
                case 3:
                    AppLogger.getInstance().debug("VideoTrimActivity", "MEDIA_INFO_VIDEO_RENDERING_START");
                    addLoadingDismissListener(null);
                    dismissProgerssDialog();
                    break;
                case 10001:
                    AppLogger.getInstance().debug("VideoTrimActivity", "MEDIA_INFO_VIDEO_ROTATION_CHANGED:" + extra);
                    break;
                case 50001:
                    AppLogger.getInstance().debug("VideoTrimActivity", "Succeed to reload video.");
                    return false;
            }
            return false;
        }
    };

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏并保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window flags are set before super.onCreate and setContentView so fullscreen and
        // keep-screen-on take effect as the content is attached.
        super.onCreate(savedInstanceState);
        // The source video path; it is handed to PLMediaFile, the player and the trimmer.
        this.videoPath = getIntent().getStringExtra("path");
        setContentView(R.layout.activity_video_trim_layout);

        backButton = findViewById(R.id.activity_video_trim_back);
        okButton = findViewById(R.id.activity_video_trim_ok);
        playStartButton = findViewById(R.id.activity_video_trim_player_start);

        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // This overlay receives the play/pause taps handled in onClick.
        findViewById(R.id.activity_video_touch_view).setOnClickListener(this);

        // 创建视屏View
        playerView = (KSYTextureView) findViewById(R.id.texture_view);
        playerView.setOnClickListener(this);
        playerView.setKeepScreenOn(true);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //设置播放器回调函数
        playerView.setOnCompletionListener(completionListener);
        playerView.setOnPreparedListener(preparedListener);
        playerView.setOnVideoSizeChangedListener(videoSizeListener);
        playerView.setOnInfoListener(infoListener);    //信息反馈
        //播放错误监听
        playerView.setOnErrorListener(errorListener);

        playerView.setScreenOnWhilePlaying(true);                    //保持屏幕常亮
        playerView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        // Looping restarts the clip at its end, while updateProgress additionally seeks back to
        // selectedBeginMs whenever playback leaves the selection.
        playerView.setLooping(true);                                 //循环播放
        handler = new Handler();

        loading(true);

        // The order matters: loadMediaInfo sets durationMs and msPerFrame, which setupTrimViews
        // needs for getFrameCount, and setupTrimViews measures handleWidth and finds
        // selectLengthText, both used by computeTrimRange.
        loadMediaInfo();
        setupTrimViews();
        computeTrimRange();

        // A failed setDataSource is only printed; prepareAsync below still runs.
        try {
            playerView.setDataSource(this.videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preparation is asynchronous; preparedListener starts playback and progress polling.
        playerView.prepareAsync();
    }

    private void loadMediaInfo() {
        mediaFile = new PLMediaFile(this.videoPath);

        this.videoWidth = mediaFile.getVideoWidth();
        this.videoHeight = mediaFile.getVideoHeight();
        //原始视频时长
        this.durationMs = mediaFile.getDurationMs();
        //开启/关闭长度提示（这是原始视频长度超过限制才显示）
        View view = findViewById(R.id.activity_video_length_tips);
        // The same 15 s threshold picks msPerFrame below: nine thumbnails cover at most 15 s, so a
        // 30000 ms clip gives 15000 / 9 ≈ 1666.7 ms per thumbnail and a 9000 ms clip gives 1000
        // ms. The ternary promotes the operands to float, so the fraction is kept.
        if (this.durationMs > maxSelectMs) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // frame time interval
        msPerFrame = (((this.durationMs > maxSelectMs) ? (float) maxSelectMs : this.durationMs)) / frameSliceCount;

        AppLogger.getInstance().info("VideoTrimActivity", "video duration: " + durationMs);
        this.frameCount = this.mediaFile.getVideoFrameCount(false);
        AppLogger.getInstance().info("VideoTrimActivity", "video frame count: " + this.frameCount);
    }

    /**
     * 计算选中部分的时间区域
     */
    private void computeTrimRange() {

        // With a 1080px screen and 40px handles the track is 1000px; handleWidth must already be
        // measured by setupTrimViews.
        trackWidthPx = (int) (ScreenUtils.screenWidth - handleWidth * 2);
        selectedBeginMs = 0;
        // A clip of exactly 15000 ms takes this branch, though the length tip in loadMediaInfo
        // only shows above 15000. The initial selection covers the full 15 s track, and a third of
        // the track (333px at 15 ms/px) is the 5 s minimum gap.
        if (durationMs >= maxSelectMs) {
            selectionWidthPx = trackWidthPx / 3;
            msPerPixel = (float) maxSelectMs / trackWidthPx;
            selectLengthText.setText(String.valueOf("已选取：" + "15" + "秒"));
            selectedEndMs = maxSelectMs;
        } else {
            // For a 9000 ms clip and a 1000px track: 1000 * 5000 / 9000 = 555px in integer
            // division and 9 ms/px, so the minimum gap is about 4995 ms and the track shows the
            // whole clip. A zero duration makes this long division throw ArithmeticException.
            selectionWidthPx = (int) (trackWidthPx * minSelectMs / durationMs);
            msPerPixel = (float) durationMs / trackWidthPx;
            selectLengthText.setText(String.valueOf("已选取：" + CommonUtils.divideToString(durationMs, 1000.0, 0) + "秒"));
            selectedEndMs = durationMs;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTrimViews() {

        leftHandle = findViewById(R.id.activity_video_trim_hand_left);
        rightHandle = findViewById(R.id.activity_video_trim_hand_right);

        // Both measure specs are 0 (UNSPECIFIED), which yields the handle's natural width before
        // any layout pass; this is needed because computeTrimRange runs inside onCreate.
        leftHandle.measure(0, 0);
        handleWidth = leftHandle.getMeasuredWidth();

        topLine = findViewById(R.id.activity_video_trim_line_top);
        bottomLine = findViewById(R.id.activity_video_trim_line_bottom);
        progressLine = findViewById(R.id.activity_video_trim_line_progress);

        selectLengthText = (TextView) findViewById(R.id.activity_video_select_length);

        // Each drag pauses playback on down, moves the handle and reseeks on move, and resumes on
        // up. Returning true keeps the MOVE and UP events of the gesture coming to this listener.
        leftHandle.setOnTouchListener(new View.OnTouchListener() {

            private float startHandleX;

            private float startRawX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startHandleX = leftHandle.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is measured in raw screen coordinates from the down position,
                        // so the handle tracks the finger even as its own position changes.
                        // updateSelection(-1) then seeks to the new begin time.
                        moveLeftHandle(event.getRawX() - startRawX);
                        updateSelection(-1);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                    default:
                        break;
                }
                return true;
            }

            // Clamps the left handle between 0 and a point selectionWidthPx plus one handle width
            // before the right handle. With the right handle at 1040, 40px handles and a 333px
            // gap, the furthest leftMargin is 1040 - 40 - 333 = 667.
            private void moveLeftHandle(float moveX) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leftHandle.getLayoutParams();
                //是否超过最大选择范围，超过即设置为右滑块相邻的位置
                if ((startHandleX + selectionWidthPx + moveX + handleWidth) > rightHandle.getX()) {
                    params.leftMargin = (int) (rightHandle.getX() - handleWidth - selectionWidthPx);
                } else if (startHandleX + moveX <= 0) {
                    //设置为0：既是滑动到起始位置
                    params.leftMargin = 0;
                } else {
                    //随手势逐渐往右滑动
                    params.leftMargin = (int) (startHandleX + moveX);
                }
                leftHandle.setLayoutParams(params);

                // The top, bottom and progress lines start at the handle's inner edge, so they
                // frame the selection and the progress line snaps to its start.
                FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) topLine.getLayoutParams();
                topLp.leftMargin = params.leftMargin + handleWidth;
                topLine.setLayoutParams(topLp);

                FrameLayout.LayoutParams botLp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
                botLp.leftMargin = params.leftMargin + handleWidth;
                bottomLine.setLayoutParams(botLp);

                FrameLayout.LayoutParams proLp = (FrameLayout.LayoutParams) progressLine.getLayoutParams();
                proLp.leftMargin = params.leftMargin + handleWidth;
                progressLine.setLayoutParams(proLp);
            }

        });

        rightHandle.setOnTouchListener(new View.OnTouchListener() {

            private float startHandleX;

            private float startRawX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startHandleX = rightHandle.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveRightHandle(event.getRawX() - startRawX);
                        updateSelection(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                    default:
                        break;
                }
                return true;
            }

            /**
             * 右滑块滑动
             * @param moveX
             */
            private void moveRightHandle(float moveX) {
                // The right handle is positioned by rightMargin, equal to screen width minus its X
                // and its width. Dragging from X 1040 by -100 on a 1080px screen gives 1080 - 1040
                // - 40 + 100 = 100, placing it at X 940. The middle branch keeps it at least two
                // handle widths plus selectionWidthPx to the right of the left handle's X.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightHandle.getLayoutParams();
                if (startHandleX + handleWidth + moveX >= ScreenUtils.screenWidth) {
                    //设置在最右边
                    params.rightMargin = 0;
                } else if ((startHandleX - handleWidth - selectionWidthPx + moveX) <= leftHandle.getX()) {
                    /**
                     * 设置为最小滑动区域，滑块相邻的位置
                     * 如：当前屏幕宽度 - （屏幕滑块位置 + 滑块的宽度 + 滑动区域宽度 + 滑块的宽度）
                     * （或者可以这样理解：当前屏幕宽度 – （(右滑动 + 滑块宽度) + (左滑动 + 滑块宽度) + 滑动区域宽度））
                     */
                    params.rightMargin = (int) (ScreenUtils.screenWidth - leftHandle.getX() - handleWidth - selectionWidthPx - handleWidth);
                } else {
                    //设置为超滑动界面向右滑动移动的距离
                    params.rightMargin = (int) (ScreenUtils.screenWidth - startHandleX - handleWidth - moveX);
                }
                rightHandle.setLayoutParams(params);

                FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) topLine.getLayoutParams();
                topLp.rightMargin = params.rightMargin + handleWidth;
                topLine.setLayoutParams(topLp);

                FrameLayout.LayoutParams botLp = (FrameLayout.LayoutParams) bottomLine.getLayoutParams();
                botLp.rightMargin = params.rightMargin + handleWidth;
                bottomLine.setLayoutParams(botLp);

                FrameLayout.LayoutParams proLp = (FrameLayout.LayoutParams) progressLine.getLayoutParams();
                proLp.leftMargin = (int) (ScreenUtils.screenWidth - params.rightMargin - handleWidth - ScreenUtil.dip2px(7));
                progressLine.setLayoutParams(proLp);
            }
        });

        // Dragging the progress line scrubs within the selection; the seek happens on every move
        // event.
        progressLine.setOnTouchListener(new View.OnTouchListener() {

            private float startHandleX;

            private float startRawX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pausePlayback();
                        startHandleX = progressLine.getX();
                        startRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveProgress(event.getRawX() - startRawX);
                        break;
                    case MotionEvent.ACTION_UP:
                        resumePlayback();
                    default:
                        break;
                }
                return true;
            }

            private void moveProgress(float moveX) {
                if (playerView == null) {
                    return;
                }
                long playerTime = 0;
                //视频进度条跟随手势移动
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressLine.getLayoutParams();
                if (startHandleX + moveX <= leftHandle.getX() + handleWidth) {
                    //拖动超过左区域，往左拖动失效
                    params.leftMargin = (int) (leftHandle.getX() + handleWidth);
                    //定位到左区域
                    playerTime = selectedBeginMs;
                } else if ((startHandleX + ScreenUtil.dip2px(7) + moveX) >= rightHandle.getX()) {
                    //拖动超过右区域，往右拖动失效
                    params.leftMargin = (int) (rightHandle.getX() - ScreenUtil.dip2px(7));
                    //定位到右区域
                    playerTime = selectedEndMs;
                } else {
                    //手势限制范围内可以左、右拖动
                    params.leftMargin = (int) (startHandleX + moveX);
                    //高亮度区域的时间
                    playerTime = (long) (selectedBeginMs + (startHandleX + moveX - leftHandle.getX() - handleWidth) * msPerPixel);
                }
                progressLine.setLayoutParams(params);

                playerView.seekTo(playerTime, true);
            }
        });

        // The strip shares msPerPixel with the track because one cell of frameWidth pixels spans
        // msPerFrame milliseconds: 111px for about 1666.7 ms is about 15 ms/px.
        frameWidth = (int) ((ScreenUtils.screenWidth - handleWidth * 2) / frameSliceCount);
        frameHeight = ScreenUtil.dip2px(65);

        frameList = (RecyclerView) findViewById(R.id.activity_video_trim_frame_list);

        frameAdapter = new FrameAdapter();
        frameList.setAdapter(frameAdapter);

        // A view cache as large as the frame count keeps scrolled-off thumbnails attached without
        // rebinding; each rebind would start another FrameLoadTask.
        frameList.setItemViewCacheSize(getFrameCount());
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameList.setLayoutManager(manager);

        frameList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is paused while the strip is being dragged or settling, and resumes
                // once it comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
            }

            /**
             * 帧列表滚动时同步选中区域
             */
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The offset is accumulated before the ignore check, so dx from the skipped first
                // callback still counts.
                scrollOffset -= dx;
                if (!ignoreScroll) {
                    updateSelection(0);
                } else {
                    //第一次回调将会为true ,将会跳过不执行任何操作
                    ignoreScroll = false;
                }
            }
        });
    }


    /**
     * For clips longer than 15 s there is one thumbnail per msPerFrame across the whole clip, e.g.
     * about 30000 / 1666.7 = 18 for a 30 s clip. Shorter clips keep frameSliceCount, which is 9.
     */
    private int getFrameCount() {
        if (durationMs > maxSelectMs) {
            return (int) Math.ceil(durationMs / msPerFrame);
        }
        return frameSliceCount;
    }

    /**
     * 更新选中区域并定位播放位置
     * @param type 小于0：左滑块；0：帧列表滚动；大于0：右滑块
     */
    private void updateSelection(int type) {
        if (playerView == null) {
            return;
        }

        long playerTime = 0;
        // The begin time comes from the left handle's position plus the scrolled distance: left X
        // 0 with 200px scrolled (scrollOffset -200) at 15 ms/px gives 3000 ms.
        selectedBeginMs = (long) ((leftHandle.getX() - (float) scrollOffset) * msPerPixel);//计算滑块的时间位置

        // The span runs from the left handle's inner edge to the right handle's X: a left X of 0,
        // a right X of 1040 and 40px handles give 1000px, which is 15000 ms at 15 ms/px.
        float range = (rightHandle.getX() - leftHandle.getX() - handleWidth) * msPerPixel;  //计算其实位置与结束位置相差的时间长度

        selectedEndMs = (long) (selectedBeginMs + range); //计算得到结束位置

        AppLogger.getInstance().info("VideoTrimActivity", "mSelectedBeginMs: " + selectedBeginMs + ",mSelectedEndMs: " + selectedEndMs);

        selectLengthText.setText(String.valueOf("已选取：" + CommonUtils.divideToString(range, 1000.0, 0) + "秒"));

        // The type picks the seek target: the begin time for the left handle, the end time for the
        // right handle, and for a strip scroll the time under the progress line's current position
        // relative to the new selection.
        if (type < 0) {
            //滑动左边
            playerTime = selectedBeginMs;
        } else if (type == 0) {
            //整体视频部分滑动
            playerTime = (long) (selectedBeginMs + (progressLine.getX() - handleWidth - leftHandle.getX()) * msPerPixel);
        } else {
            //滑动右边
            playerTime = selectedEndMs;
        }
        AppLogger.getInstance().info("VideoTrimActivity", "calculateRange-->time: " + playerTime);
        playerView.seekTo(playerTime);
    }

    /**
     * 滑动滚动条
     */
    private void updateProgress() {
        if (playerView == null) {
            return;
        }

        // If playback has run past the end or sits before the begin, the line returns to the left
        // inner edge and the player seeks to the begin; together with looping, this confines
        // playback to the selection.
        long currentPosition = playerView.getCurrentPosition();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressLine.getLayoutParams();
        FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) leftHandle.getLayoutParams();
        if (currentPosition > selectedEndMs || currentPosition < selectedBeginMs) {
            params.leftMargin = leftParams.leftMargin + handleWidth;
            playerView.seekTo(selectedBeginMs, true);
        } else {
            // The line advances one pixel per msPerPixel milliseconds: with begin 3000 ms,
            // position 6000 ms and 15 ms/px, it sits 200px past the left handle's inner edge.
            int margin = (int) (leftParams.leftMargin + handleWidth + (currentPosition - selectedBeginMs) / msPerPixel);

            // The line never passes the spot 7dp before the right handle, even though the player
            // may still be short of selectedEndMs.
            boolean beyondRightSide = margin + ScreenUtil.dip2px(7) > rightHandle.getX();
            params.leftMargin = beyondRightSide ? (int) (rightHandle.getX() - ScreenUtil.dip2px(7)) : margin;
        }

        progressLine.setLayoutParams(params);
    }


    @Override
    protected void onDestroy() {
        // Releases the media file, trimmer, pending progress updates and player.
        dismissProgerssDialog();
        super.onDestroy();

        if (mediaFile != null) {
            mediaFile.release();
        }

        if (trimmer != null) {
            trimmer.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (playerView != null) {
            playerView.release();
        }
        // Leaving playerView null makes the null checks in the callbacks and helpers return early
        // if they still fire.
        playerView = null;
    }

    /**
     * The player view is switched to background mode while the activity is not visible.
     */
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.runInBackground(true);
        }
    }

    protected void onResume() {
        super.onResume();
        // Foreground mode is restored only if the player is still playing.
        if (playerView != null) {
            if (playerView.isPlaying()) {
                playerView.runInForeground();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard confirmation as the on-screen back button.
        showDiscardDialog();
    }

    private void showDiscardDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.addText("是否放弃编辑？");
        // The confirm action sits on the dialog's negative button and the cancel action on the
        // positive one.
        dialog.setNegativeButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                finish();
            }
        });

        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Progress polling is stopped along with playback, so the updater does not move the line while
     * a finger is dragging it.
     */
    private void pausePlayback() {
        if (playerView != null) {
            if (playerView.isPlaying()) {
                playerView.pause();
            }
        }

        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    private void resumePlayback() {
        // A tap-pause takes precedence: gesture-driven resumes do nothing until the user taps
        // again.
        if (userPaused) {
            return;
        }

        if (playerView != null) {
            if (!playerView.isPlaying()) {
                playerView.start();
            }
        }

        if (handler != null) {
            handler.postDelayed(progressUpdater, 200);
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Besides releasing the player, this finishes the activity, so every call site also ends
        // the screen.
        if (playerView != null) {
            playerView.release();
            this.playerView = null;
        }
        finish();
    }


    @Override
    public void onClick(View v) {
        // Tapping the overlay toggles playback, showing the start button while paused and
        // recording that the pause came from the user.
        if (v.getId() == R.id.activity_video_touch_view) {
            if (this.playerView != null) {
                if (this.playerView.isPlaying()) {
                    playStartButton.setVisibility(View.VISIBLE);
                    userPaused = true;
                    pausePlayback();
                } else {
                    playStartButton.setVisibility(View.GONE);
                    userPaused = false;
                    resumePlayback();
                }
            }
        } else if (v.getId() == R.id.activity_video_trim_back) {
            showDiscardDialog();
        } else if (v.getId() == R.id.activity_video_trim_ok) {
            //视频裁剪
            trimVideo();
        }
    }

    private void trimVideo() {
        //暂停视频
        if (this.playerView != null && this.playerView.isPlaying()) {
            playStartButton.setVisibility(View.VISIBLE);
            userPaused = true;
            pausePlayback();
        }

        if (progressDialog == null) {
            progressDialog = new UploadProgressDialog(this);
        }
        progressDialog.showWithMessage("视频剪辑中...");

        // Earlier outputs sit at fixed paths and are removed before each run; a failed delete is
        // only logged.
        try {
            File file = new File(AppPaths.trimmedVideoPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
        try {
            File file = new File(AppPaths.transcodedVideoPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
        // The trimmer is built once with the same source and destination, and reused when OK is
        // pressed again.
        if (trimmer == null) {
            trimmer = new PLShortVideoTrimmer(this, this.videoPath, AppPaths.trimmedVideoPath);
        }
        // The selected range in milliseconds is trimmed in ACCURATE mode; the callbacks below
        // drive the progress dialog.
        trimmer.trim(selectedBeginMs, selectedEndMs, PLShortVideoTrimmer.TRIM_MODE.ACCURATE, new PLVideoSaveListener() {

            @Override
            public void onSaveVideoSuccess(final String destFile) {
                // On success, the trim dialog closes, any stale transcoded file is removed, and a
                // transcoder is created on the trimmed file to run the second stage.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        try {
                            File file = new File(AppPaths.transcodedVideoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {
                        }

                        transcoder = new PLShortVideoTranscoder(VideoTrimActivity.this, destFile, AppPaths.transcodedVideoPath);
                        transcodeVideo();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // On failure, the error code is shown and the user stays on the screen,
                        // where OK can be pressed again.
                        CommonUtils.showToastMessage("视频剪辑失败：" + errorCode);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                progressDialog.dismiss();
            }

            @Override
            public void onProgressUpdate(final float percentage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK reports progress as a fraction; multiplying by 100 gives the
                        // dialog's integer percent.
                        progressDialog.updateProgress((int) (percentage * 100));
                    }
                });
            }
        });
    }


    /**
     * Nothing happens unless a transcoder was created by a successful trim. The output size comes
     * from the source's stored width and height.
     */
    private void transcodeVideo() {
        if (transcoder == null) {
            return;
        }

        int width = 0;
        int height = 0;
        // Landscape sources are scaled to 720px wide and portrait or square ones to 1080px high,
        // keeping the aspect ratio in integer math: 1920x1080 gives 720x405, and 720x1280 gives
        // 607x1080.
        if (videoWidth > videoHeight) {
            width = 720;
            height = videoHeight * 720 / videoWidth;
        } else {
            height = 1080;
            width = videoWidth * 1080 / videoHeight;
        }

        final int finalWidth = width;
        final int finalHeight = height;
        // Caps the output frame rate at 20 for the transcoded file.
        transcoder.setMaxFrameRate(20);
        // The width and height are copied to finals so the success callback can report the size
        // actually requested.
        boolean ret = transcoder.transcode(width, height, 1000000, new PLVideoSaveListener() {
            @Override
            public void onSaveVideoSuccess(final String destFile) {
                AppLogger.getInstance().info("VideoTrimActivity","save success: " + destFile);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();

                        Intent intent = new Intent();
                        intent.putExtra("path", destFile);
                        // The duration extra is the selected span, not a value read back from the
                        // output file.
                        intent.putExtra("duration", selectedEndMs - selectedBeginMs);
                        intent.putExtra("width", finalWidth);
                        intent.putExtra("height", finalHeight);

                        setResult(RESULT_OK, intent);
                        releasePlayer();
                        finish();
                    }
                });
            }

            @Override
            public void onSaveVideoFailed(final int errorCode) {
                AppLogger.getInstance().info("VideoTrimActivity","save failed: " + errorCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        CommonUtils.showToastMessage("视频压缩失败:" + errorCode);
                    }
                });
            }

            @Override
            public void onSaveVideoCanceled() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onProgressUpdate(final float percentage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress((int) (percentage * 100));
                    }
                });
            }
        });

        // A false return means transcoding did not start, so the progress dialog is not reopened
        // and only a toast is shown.
        if (ret) {
            progressDialog.showWithMessage("视频压缩中...");
        } else {
            CommonUtils.showToastMessage("视频压缩失败！");
        }
    }

    /**
     * Items are laid out as a 39dp spacer, then the thumbnails, then, for clips longer than 15 s,
     * a trailing 39dp spacer.
     */
    private class FrameAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FrameHolder createHolder(ViewGroup parent, int type) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_trim_item_frame, parent, false);
            return new FrameHolder(itemView);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrame((FrameHolder) holder, position);
        }

        /**
         * Position 0 and position getFrameCount() + 1 are spacers that get their width but no
         * thumbnail; all other positions get a frameWidth cell.
         */
        public void bindFrame(FrameHolder holder, int position) {
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(frameWidth, frameHeight);
            if (position == 0) {
                imgParams.width = ScreenUtil.dip2px(39);
            } else if (position == (getFrameCount() + 1)) {
                imgParams.width = ScreenUtil.dip2px(39);
            } else {
                imgParams.width = frameWidth;
            }
            holder.thumbnail.setLayoutParams(imgParams);
            if (position == 0 || position == (getFrameCount() + 1)) {
                return;
            }
            // Position 1 shows the frame at 0 ms; with 1666.7 ms per frame, position 4 shows about
            // 5000 ms.
            long timeMs = (long) ((position - 1) * msPerFrame);
            new FrameLoadTask(holder.thumbnail, timeMs, frameWidth, frameHeight, mediaFile).execute(new Void[0]);
        }

        @Override
        public int getItemCount() {
            // getFrameCount() is 9 only for clips of 15 s or less, so those get 10 items (leading
            // spacer plus nine thumbnails); longer clips get the frames plus both spacers.
            if (getFrameCount() == 9) {
                return getFrameCount() + 1;
            }
            return getFrameCount() + 2;
        }
    }

    /**
     * Extracts one thumbnail off the main thread. The ImageView is held weakly, so a pending task
     * does not keep a discarded view alive.
     */
    private static class FrameLoadTask extends AsyncTask {

        private WeakReference<ImageView> imageRef;

        private long timeMs;

        private int frameWidth, frameHeight;

        private PLMediaFile mediaFile;

        @Override
        protected Object doInBackground(Object[] objects) {
            return extractFrame((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showFrame((PLVideoFrame) o);
        }

        FrameLoadTask(ImageView view, long timeMs, int width, int height, PLMediaFile mediaFile) {
            imageRef = new WeakReference<>(view);
            this.timeMs = timeMs;
            frameWidth = width;
            frameHeight = height;
            this.mediaFile = mediaFile;
        }

        protected PLVideoFrame extractFrame(Void... params) {
            // Runs on the background thread from doInBackground and returns the frame nearest
            // timeMs from the shared media file.
            return mediaFile.getVideoFrameByTime(timeMs, false);
        }

        /**
         * Runs on the main thread through onPostExecute. It does nothing if the view has been
         * collected, and leaves the cell empty when no frame was returned.
         */
        protected void showFrame(PLVideoFrame frame) {
            super.onPostExecute(frame);
            ImageView view = imageRef.get();
            if (view == null) {
                return;
            }
            if (frame != null) {
                int rotation = frame.getRotation();
                view.setImageBitmap(frame.toBitmap());
                // The frame's reported rotation is applied to the ImageView rather than to the
                // bitmap.
                view.setRotation(rotation);
            }

        }
    }

    /**
     * Holds the thumbnail ImageView of one strip cell, found once when the item view is inflated.
     */
    private class FrameHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;

        public FrameHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        }

    }


}
