/*
 * Shows an incoming-mission card inside a host FrameLayout and lets the user accept it or hang up.
 * On accept, it checks permissions and call eligibility before launching an audio or video chat.
 * showIncoming attaches this view, inflates a layout chosen by userInfo sex, binds the data and
 * starts a timeout timer. reset detaches the view, cancels the timer, releases the player and
 * clears missionId and userInfo. Hang-up, accept, timeout, destroy and dismissMission all end in
 * reset. Hang-up, accept, and destroy while the card is showing also post a reply through
 * sendResponse. For sex 2, a muted looping preview video can replace a screenshot.
 */
package com.zenroro.club.sv.mission.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.RoundOutlineProvider;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.RealNameAuthDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.MissionGetResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.LogHelper;
import com.zenroro.club.sv.gift.utils.ThreadHelper;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.dialog.NoChatTipsDialog;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 任务来电组件
 */

public class MissionIncomingView extends RelativeLayout {
    /**
     * Used for inflation, image loading, toasts, dialogs and starting activities, so callers must
     * pass a context that can host dialogs and start activities.
     */
    private Context context;
    /**
     * The inflated card layout. reset nulls it while the card is attached, so the next
     * showIncoming inflates again and can pick a different layout for a different sex.
     */
    private View contentView;

    private ImageView photoView;
    private TextView contentText;
    private TextView priceText;
    private ImageView hangupButton;
    private ImageView acceptButton;

	/**
	 * Set only for sex 2 layouts. releaseVideo nulls it, so the player listeners and delayed tasks
	 * check it for null before use.
	 */
	private KSYTextureView videoView;
    private ImageView screenshotView;

    /**
     * Created on the first -10008 check result and reused for later ones.
     */
    private CommonDialog actionDialog;
    private RechargeHelper rechargeHelper;

    /**
     * Id of the mission currently on screen, and 0 after reset. sendResponse sends it as "id", and
     * dismissMission compares against it.
     */
    private int missionId;
    private CountDownTimer timeoutTimer;
    /**
     * The mission shown now, cleared by reset. Click handlers use their own captured copy instead.
     */
    private MissionGetResponse.MissionUserInfo userInfo;
    /**
     * Host layout, kept after reset so isShowing can still look inside it.
     */
    private FrameLayout container;
    public MissionIncomingView(Context context) {
        this(context, null);
    }

    public MissionIncomingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MissionIncomingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Video is released first. While the card is still attached, a deny with self 0 is posted
     * before reset zeroes missionId, because sendResponse reads missionId when it builds the
     * request.
     */
    public void destroy() {
        releaseVideo();
    	if (isShowing()) {
            sendResponse(false, userInfo, 0);
        }
        reset();
    }

	/**
	 * Forwards the app's background and foreground state to the player. Does nothing when no
	 * preview video exists.
	 */
	public void onBackground() {
		if (videoView != null) {
			videoView.runInBackground(true);
		}
	}

	public void onForeground() {
		if (videoView != null) {
			videoView.runInForeground();
		}
	}

    /**
     * Showing is inferred from whether the container holds a view with id mission_incoming_layout,
     * not from a flag, so it is false before the first showIncoming.
     */
    private boolean isShowing() {
        return container != null && container.findViewById(R.id.mission_incoming_layout) != null;
    }

	/**
	 * Stops, then releases the player. The null that follows keeps later calls and listener
	 * callbacks from touching a released player.
	 */
	private void releaseVideo() {
		if (videoView != null) {
            videoView.stop();
            videoView.release();
		    videoView = null;
        }
    }

    /**
     * Ignores ids other than the current one, so a stale dismissal cannot close a newer card. For
     * example, while mission 42 shows, dismissMission(41) returns and dismissMission(42) resets.
     * No server reply is sent.
     */
    public void dismissMission(int missionId) {
        if (missionId != this.missionId) {
            return;
        }
        reset();
    }

    /**
     * Can be called repeatedly. Views are removed only while attached, and cancelling the timer
     * stops a late onFinish from resetting a mission shown later.
     */
    private void reset() {
        if (container != null && isShowing()) {
            removeAllViews();
            contentView = null;
            container.removeView(this);
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        releaseVideo();
        this.missionId = 0;
        this.userInfo = null;
    }
    /**
     * The container is stored before the isShowing check, so the check looks in the new container.
     * A call while a card is already showing changes nothing, and the current mission and timer
     * stay.
     */
    public void showIncoming(FrameLayout container, final MissionGetResponse.MissionUserInfo userInfo, int missionId){
        this.container = container;
        if (isShowing()) {
            return;
        }
        // Attached before inflation. inflate with attachToRoot true then adds the card layout as a
        // child of this view.
        container.addView(this);
        //刷新任务信息
        this.missionId = missionId;
        this.userInfo = userInfo;

        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            //加载不同的UI
            if (userInfo.getSex() == 1) {
                contentView = inflater.inflate(R.layout.mission_incoming_boy_layout, this, true);
            } else {
                contentView = inflater.inflate(R.layout.mission_incoming_girl_layout, this, true);
            }

            // Right-aligned in the host FrameLayout with a 3dp top margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            params.topMargin = ScreenUtil.dip2px(3);
            setLayoutParams(params);

            this.photoView = contentView.findViewById(R.id.mission_incoming_photo);
            this.contentText = contentView.findViewById(R.id.mission_incoming_content);
            this.priceText = contentView.findViewById(R.id.mission_incoming_price);
            this.hangupButton = contentView.findViewById(R.id.mission_incoming_hangup);
            this.acceptButton = contentView.findViewById(R.id.mission_incoming_accept);

            if (userInfo.getSex() == 2) {
                videoView = contentView.findViewById(R.id.mission_incoming_texture_view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoView.setOutlineProvider(new RoundOutlineProvider(ScreenUtil.dip2px(5)));
                    videoView.setClipToOutline(true);
                }
                screenshotView = contentView.findViewById(R.id.mission_incoming_screenshot);
            }
        }

        //加载数据
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Sex 1 shows a circle-cropped avatar, and other values show a plain bitmap. Both use the
        // same default drawable.
        if (userInfo.getSex() == 1) {
            CommonUtils.loadCircleImage(context.getApplicationContext(), userInfo.getAppface(), R.drawable.default_newblogfaceico, photoView);
        } else {
            CommonUtils.loadBitmapImage(context.getApplicationContext(), userInfo.getAppface(), R.drawable.default_newblogfaceico, photoView);
        }
        contentText.setText(userInfo.getContent());
        priceText.setText(userInfo.getPrice_content());

        // Listeners are rebound on every showIncoming so they capture the current userInfo, not
        // one from an earlier card.
        hangupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hang-up posts a deny with self 1. missionId is read synchronously inside
                // sendResponse, before reset sets it to 0.
                sendResponse(false, userInfo, 1);
                reset();
            }
        });

        // Type 3 shows the audio icon and any other type shows the video icon. acceptMission acts
        // only on types 3 and 4.
        if (userInfo.getType() == 3) {
            acceptButton.setImageResource(R.drawable.mission_incoming_audio_icon);
        } else {
            acceptButton.setImageResource(R.drawable.mission_incoming_video_icon);
        }
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call setup continues only after the server answers with result 1. It uses this
                // captured userInfo, because reset clears the field right after the request is
                // sent.
                sendResponse(true, userInfo, 0);
                reset();
            }
        });

        // The preview needs both a screenshot URL and a video URL. If either is missing, both
        // views are hidden.
        if (userInfo.getSex() == 2 && videoView != null && screenshotView != null) {
            if (TextUtils.isEmpty(userInfo.getScreenshot()) || TextUtils.isEmpty(userInfo.getVerfy_video())) {
                videoView.setVisibility(View.GONE);
                screenshotView.setVisibility(View.GONE);
            } else {
                videoView.setVisibility(View.VISIBLE);
                screenshotView.setVisibility(View.VISIBLE);

                new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
                // The screenshot is cached as a decoded resource. The listener resizes the view
                // before the image is set.
                Glide.with(context.getApplicationContext())
                        .load(userInfo.getScreenshot())
                        .apply(new RequestOptions().placeholder(0).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return fitScreenshot((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            public boolean fitScreenshot(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (screenshotView == null) {
                                    return false;
                                }
                                if (screenshotView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                    screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                                }
                                ViewGroup.LayoutParams lp = screenshotView.getLayoutParams();
                                // Height keeps the image aspect ratio at the view's content width.
                                // For example, with content width 300px and a 150×200 image, the
                                // ratio is 2.0 and the height is 400 plus vertical padding.
                                // Returning false lets the image loader set the drawable itself.
                                float totalRatio = (float) (screenshotView.getWidth() - screenshotView.getPaddingLeft() - screenshotView.getPaddingRight()) / resource.getIntrinsicWidth();
                                lp.height = Math.round(resource.getIntrinsicHeight() * totalRatio) + screenshotView.getPaddingTop() + screenshotView.getPaddingBottom();
                                screenshotView.setLayoutParams(lp);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                // Returning false leaves failure handling to the image loader.
                                return false;
                            }
                        }).into(screenshotView);
                // The preview loops, stays muted at volume 0, keeps the screen on and uses
                // hardware decoding. Its listeners are registered before the data source, so the
                // preparation callbacks reach this view.
                videoView.setLooping(true);
                videoView.setOnPreparedListener(preparedListener);
                videoView.setOnInfoListener(infoListener);
                videoView.setOnErrorListener(errorListener);
                videoView.setScreenOnWhilePlaying(true);
                videoView.setTimeout(5, 30);

                videoView.setBufferTimeMax(6.0f);
                videoView.setBufferSize(15);
                videoView.setVolume(0.0F, 0.0F);
                videoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                try {
                    // An IOException here is only printed, and prepareAsync still runs afterwards.
                    videoView.setDataSource(userInfo.getVerfy_video());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                videoView.prepareAsync();
//              在设置buffer的参数后使用prepareAsyc()异步缓冲
            }
        }

        // Any earlier timer is cancelled, so only one onFinish can fire.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // The timeout is in seconds. For example, 30 gives 30000 ms. Ticks are ignored, and
        // onFinish resets the card without posting any reply.
        timeoutTimer = new CountDownTimer(userInfo.getTimeout() * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timeoutTimer.start();
    }
    /**
     * The apply path posts to the apply endpoint. The deny path posts to the deny endpoint with
     * self, which is 1 from hang-up and 0 from destroy. Result 1 on apply continues to
     * acceptMission, and a successful deny does nothing more. Other results toast the server
     * message, and network failures toast fail_to_net.
     */
    private void sendResponse(final boolean apply, final MissionGetResponse.MissionUserInfo userInfo, int self){
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("id", "" + missionId);
        String url;
        if (apply) {
            url = ServerConfig.getApiUrl("/social/mission/apply");
        } else {
            url = ServerConfig.getApiUrl("/social/mission/deny");
            map.put("self", "" + self);
        }
        ApiClient.post(url, new RequestParams(map), new JsonResponseHandler(HttpBaseResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (apply) {
                        acceptMission(userInfo);
                    }
                } else {
                    CommonUtils.showToast(context.getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                CommonUtils.showToast(context.getApplicationContext(), context.getString(R.string.fail_to_net));
            }
        });
    }
    /**
     * Type 4 needs camera and audio permission and starts a video call. Type 3 needs only audio
     * and starts an audio call. Other types do nothing. A denied permission opens the permission
     * settings dialog. Both checks use request code 200.
     */
    private void acceptMission(final MissionGetResponse.MissionUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getType() == 4) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    startAvChat(AVChatType.VIDEO, userInfo);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                }
            }).checkPermission(context, 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else if (userInfo.getType() == 3) {
            new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    startAvChat(AVChatType.AUDIO, userInfo);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(context).show();
                }
            }).checkPermission(context, 200, Manifest.permission.RECORD_AUDIO);
        }
    }
    /**
     * Stops early with a toast when there is no network or a call is already active. The helper is
     * reused, but its result listener is replaced on each call, so a result is handled with this
     * call type and userInfo.
     */
    private void startAvChat(final AVChatType callType, final MissionGetResponse.MissionUserInfo userInfo) {
        if (!NetworkUtil.isNetAvailable(context)) {
            CommonUtils.showToast(context, context.getString(R.string.network_is_not_available));
            return;
        }

        if (AvChatDataCache.getInstance().isCallActive()) {
            CommonUtils.showToast(context, "当前正在通话中");
            return;
        }

        if (rechargeHelper == null) {
            rechargeHelper = new RechargeHelper();
        }

        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse resp) {
                if (resp == null) {
                    CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                    return;
                }

                // On success, any joined room is exited before the call launches. The response is
                // cast to ImCheckResponse, and a null data field means no call starts.
                if (resp.getResult() == 1) {
                    if (RoomManager.getInstance().isInRoom()) {
                        RoomManager.getInstance().exitRoom(context);
                    }

                    ImCheckResponse imCheckResponse = (ImCheckResponse) resp;
                    if (imCheckResponse.getData() != null) {
                        AVChatLauncher.startAVChat(String.valueOf(userInfo.getUid()), callType.getValue(), 1, imCheckResponse.getData(), 3);
                    }

                } else if (resp.getResult() == -5) {
                    //无余额
                    openRechargePage();
                } else if (resp.getResult() == 12) {
                    // Result 12 shows a dialog for the requested call type that the user can
                    // cancel by touch or back.
                    NoChatTipsDialog dialog = new NoChatTipsDialog(context, callType);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else if (resp.getResult() == -10008) {
                    // The -10008 dialog offers two buttons. Positive closes it and opens the
                    // recharge page, and negative only closes it. Both are given empty labels.
                    if (actionDialog == null) {
                        actionDialog = new CommonDialog(context);
                        actionDialog.setCanceledOnTouchOutside(true);
                    }
                    actionDialog.addText(resp.getMsg());
                    actionDialog.setPositiveButton("", view -> {
                        actionDialog.dismiss();
                        openRechargePage();
                    });
                    actionDialog.setNegativeButton("", view -> actionDialog.dismiss());
                    actionDialog.show();
                } else if (resp.getResult() == -10009) {
                    // Result -10009 opens the real-name dialog, and any other result toasts the
                    // server message.
                    new RealNameAuthDialog(context).show();
                } else {
                    CommonUtils.showToast(context, resp.getMsg());
                }

            }
        });

        // The loading dialog is handed to the check together with the peer uid and call type.
        LoadingDialog loadingDialog = LoadingDialogHelper.showLoading(context, "", false);
        rechargeHelper.aVChatCheck(context, loadingDialog, String.valueOf(userInfo.getUid()), callType, 3);
    }

    /**
     * Shared by the -5 result and the positive button of the -10008 dialog.
     */
    private void openRechargePage() {
        Intent intent = new Intent(context, RechargeDialogActivity.class);
        context.startActivity(intent);
    }


	/**
	 * Logs the video size, sets the scaling mode and starts playback. The null check covers a card
	 * reset before preparation finished.
	 */
	private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (videoView != null) {
                int mVideoWidth = videoView.getVideoWidth();
                int mVideoHeight = videoView.getVideoHeight();
                LogHelper.getInstance().log("mVideoWidth:" + mVideoWidth + ",mVideoHeight:" + mVideoHeight);

                videoView.setVideoScalingMode(1);
                videoView.start();
            }
        }
    };

    /**
     * On a player error, both preview views are hidden, so the card shows without a preview.
     * Returning false leaves the error to the player's default handling.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            LogHelper.getInstance().log("OnErrorListener, Error:" + what + ",extra:" + extra);
            videoView.setVisibility(View.GONE);
            screenshotView.setVisibility(View.GONE);
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // 3: 视频开始渲染
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Fits the video width into a 148×220dp box. For example, at 3× density 148dp is
                // 444px, so a 720px-wide video gives a ratio of about 0.617, applied around the
                // box center at 74dp by 110dp.
                final float ONE_WIDTH = ScreenUtil.dip2px(148);
                final float ONE_HEIGHT = ScreenUtil.dip2px(220);
                final float totalRatio = ONE_WIDTH / videoView.getVideoWidth();
                LogHelper.getInstance().log("totalRatio:" + totalRatio);

                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screenshot stays visible for 100 ms after rendering starts, then
                        // hides. videoView is checked again because reset may release it during
                        // the delay.
                        screenshotView.setVisibility(View.GONE);
                        if (videoView != null) {
                            videoView.setVideoScaleRatio(totalRatio, (int) ONE_WIDTH / 2, (int) ONE_HEIGHT / 2);
                        }
                    }
                }, 100);
            }

            return false;
        }
    };
}
