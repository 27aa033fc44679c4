/*
 * Runs one audio or video call session on top of the NIM AVChatManager: it places outgoing calls,
 * checks incoming calls with the server before accepting or rejecting them, and ends them in
 * closeSession. setCallState pushes each state change to the audio panel, video panel and surface
 * controller, so initViews must run before the first state change. A Handler schedules ring, busy,
 * timeout and failure runnables that mostly end in closeSession, which cancels them and drops the
 * handler. Gift messages from the current peer become gift displays, and the call can shrink into
 * a draggable overlay window that relaunches the call screen when tapped.
 */
package com.zenroro.club.sv.msg.avchat;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.AVChatFrom;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftDisplayItem;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.avchat.receiver.AvChatReceiver;
import com.zenroro.club.sv.msg.avchat.widgets.RechargeToast;
import com.zenroro.club.sv.msg.dialog.JudgeDialog;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.gift.BigGiftPanel;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ResponseMessages;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.avchatkit.config.AVChatConfigs;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.shenyu.club.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 功能描述 ：音视频控制类，负责处理音视频 服务器/用户事件，UI事件
 */
public class AVChatController implements CallActionListener {

    private Context context;
    private View rootView; // 整个界面根布局

    // state
    private AVChatData chatData; // 聊天数据
    private AVChatType chatType; // 音视频聊天类型

    /**
     * Starts as INVALID and is changed through setCallState, except for the direct assignment in
     * startOutgoingCall; hangUp and closeSession read it to decide whether video preview must be
     * stopped.
     */
    private CallState callState = CallState.INVALID;
    private String account; // 对方帐号
    public boolean smallWindowShown = false;
    public boolean connected = false;
    private boolean cameraMuted = false;
    /**
     * Set when the state reaches AUDIO or VIDEO or accept2 succeeds, and cleared in closeSession;
     * hangUpCall uses it to choose exit code 2 over 20.
     */
    public AtomicBoolean callAccepted = new AtomicBoolean(false);
    /**
     * Stays true unless startOutgoingCall runs; getCallStage returns 1 for every incoming call.
     */
    private boolean incoming = true;
    /**
     * Set only by markPeerBusy; for outgoing calls it turns the call stage from 1 to 0.
     */
    private boolean peerBusy = false;
    /**
     * Once set, later acceptIncoming calls return at once, so a repeated tap on accept cannot send
     * a second server check.
     */
    private boolean recharging = false;
    /**
     * The value 3 suppresses the incoming ring and the outgoing connecting tone; the value is also
     * sent to the server in every RechargeHelper request and in the call's extend message.
     */
    private int callType;
    private String rtId;
    /**
     * price and myCoin are snapshotted here so the overlay window can rebuild the launch data when
     * it is tapped.
     */
    private int price;
    private int myCoin;
    private boolean  recordFlag;
    /**
     * Passed to both control panels and into the relaunch data built by the overlay window.
     */
    private String hangupMsg;
    // data
    private AVChatCameraCapturer cameraCapturer;

    // module
    private final CallWindowListener controlListener;
    private AudioCallPanel audioController; // 音频通话控制面板
    private AvChatVideoPanel videoController; // 视频通话控制面板
    private VideoSurfaceUI surfaceController; // 视频画面控制

    /**
     * Null after the call connects or closes; most postings check for null first, so runnables
     * scheduled after that point are skipped.
     */
    private Handler handler;

    /**
     * 构造方法
     */
    public AVChatController(Context context, View view, CallWindowListener controlListener,
                            SmallerWindowListener smallerWindowListener, GiftControl giftNotifier,
                            int price, int myCoin,  boolean  recordFlag, int callType, String hangupMsg, String rtId) {
        // A no-argument Handler binds to the looper of the constructing thread, so every scheduled
        // runnable runs on that thread.
        handler = new Handler();
        this.context = context;
        this.rootView = view;
        this.controlListener = controlListener;
        this.smallerWindowListener = smallerWindowListener;
        this.giftNotifier = giftNotifier;
        this.price = price;
        this.myCoin = myCoin;
        this.recordFlag = recordFlag;
        this.callType = callType;
        this.hangupMsg = hangupMsg;
        this.rtId = rtId;
        // The big gift panel may be missing from the layout; every later use checks it for null.
        giftPanel = (BigGiftPanel) rootView.findViewById(R.id.big_gift_panel);
        // The gift observer is registered as soon as the controller exists; closeSession is the
        // only place that unregisters it.
        observeMessages(true);
        // Starts from the SDK's current local video mute so the camera on/off overlay matches the
        // engine.
        cameraMuted = AVChatManager.getInstance().isLocalVideoMuted();
    }

    // Smaller Window
    private SmallerWindowListener smallerWindowListener;
    private GiftControl giftNotifier;
    WindowManager windowManager;//窗体管理者
    FrameLayout floatLayout;//要添加到窗体上的视图
    WindowManager.LayoutParams layoutParams;//窗体布局参数
    private float offsetX;//手指在控件内的x坐标
    private float offsetY;//手指在控件内的y坐标
    private float rawX;//手指按下时在屏幕上的x坐标
    private float rawY;//手指按下时在屏幕上的y坐标
    private float downRawX;//手指当前在屏幕上的x坐标
    private float downRawY;//手指当前在屏幕上的y坐标
    /**
     * Cache for getStatusBarHeight; 0 means not yet read, or the last read failed.
     */
    private int statusBarHeight = 0;
    View closeButton;
    Chronometer audioTimer;
    /**
     * Posted 3 seconds after an outgoing call starts, switching from the connecting tone to the
     * ring tone; removed once the call connects or accept begins.
     */
    private Runnable ringRunnable = new Runnable() {
        @Override
        public void run() {
            RingPlayer.getInstance().play(RingPlayer.RingMode.RING);
        }
    };

    /**
     * Scheduled 5 seconds after notifyPeerBusy and closes with exit code 6.
     */
    private Runnable peerBusyRunnable = new Runnable() {
        @Override
        public void run() {
            closeSession(6, 0);
        }
    };

    /**
     * Scheduled 2 seconds after call2 fails with code 403; closes with exit code 22.
     */
    private Runnable noPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showToast(context, context.getString(R.string.avchat_no_permission));
            closeSession(22, 0);
        }
    };

    /**
     * Second step of the busy chain: 10 seconds after markPeerBusy it plays the no-response tone,
     * then schedules callTimeoutRunnable 5 seconds later, so the session closes about 15 seconds
     * after the busy code.
     */
    private Runnable noResponseRunnable = new Runnable() {
        @Override
        public void run() {
            RingPlayer.getInstance().play(RingPlayer.RingMode.NO_RESPONSE);
            if (null != handler) {
                handler.postDelayed(callTimeoutRunnable, 5 * 1000);
            }
        }
    };
    /**
     * Last step of the busy chain; closes with exit code 22, which makes closeSession report the
     * refusal to the server.
     */
    private Runnable callTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showToast(context, context.getString(R.string.avchat_call_no_response));
            closeSession(22, 0);
        }
    };

    /**
     * Scheduled 5 seconds after call2 fails with any code other than 403 and 11001, or throws.
     */
    private Runnable callFailedRunnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showToast(context, context.getString(R.string.avchat_call_failed));
            closeSession(22, 0);
        }
    };
    /**
     * Ensures closeSession requests the session cost and rating dialog at most once per
     * controller, even if it runs again.
     */
    private boolean rechargeTipShown = false;


    /**
     * Used to drop queued big gift animations, for example when the call screen leaves.
     */
    public void clearGiftPanel() {
        if (null != giftPanel) {
            giftPanel.clearAll();
        }
    }

    /**
     * Returns early once a window manager has been obtained, so at most one overlay is created per
     * controller; the passed view is wrapped in the overlay layout, and tapping the overlay
     * relaunches the call screen.
     */
    public void showFloatWindow(View view, final boolean isVideo) {
        if (windowManager!=null){
            return;
        }
        // Copied into final locals so the touch listener can rebuild the launch data; income is
        // read from the listener at this moment, not at tap time.
        final int price = this.price;
        final int income = getIncome();
        final int myCoin = this.myCoin;
        layoutParams = new WindowManager.LayoutParams();
        //获取windowManager对象
        windowManager = (WindowManager) context.getApplicationContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角，便于调整坐标
        // Sizes are raw pixels; the window's right edge sits 5 px from the screen edge, e.g. on a
        // 1080 px wide screen a video window gets x = 875 and ends at 1075.
        if (isVideo) {
            layoutParams.width = 200;
            layoutParams.height = 300;
            layoutParams.x = (int) (ScreenUtils.screenWidth - 205);
        } else {
            layoutParams.width = 230;
            layoutParams.height = 230;
            layoutParams.x = (int) (ScreenUtils.screenWidth - 235);
        }
        layoutParams.y = 50;
        // Not focusable, so key input keeps going to whatever window lies under the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());

        // The view is inserted into a fresh overlay layout; Android throws if the view already has
        // a parent, so callers must detach it first.
        floatLayout = (FrameLayout) layoutInflater.inflate(R.layout.avchat_float_layout, null);
        floatLayout.addView(view);
        // If the overlay cannot be added, the method returns before any listener, timer or cache
        // entry is set up.
        try {
            windowManager.addView(floatLayout,layoutParams);
        }catch (Exception e){
            AppLogger.getInstance().logError(e);
            return;
        }
        // Video overlays get a close button; audio overlays instead show a running call timer.
        if (isVideo) {
            closeButton = floatLayout.findViewById(R.id.windrowmanager_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(floatLayout);
                }
            });
        } else {
            audioTimer = (Chronometer) floatLayout.findViewById(R.id.windowmanager_audio_time);
            // The timer base comes from the shared cache so the shown duration continues from call
            // start, and each tick writes the base back for the next overlay or screen.
            audioTimer.setBase(AvChatDataCache.getInstance().getCallStartTime());
            audioTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    AvChatDataCache.getInstance().setCallStartTime(chronometer.getBase());
                }
            });
            audioTimer.start();
        }

        //触摸事件监听，拖动悬浮窗改变悬浮窗口的位置,必须使用view.setOnTouchListener，因为有view被添加到了窗体上，窗体的视图被占据，只能通过窗体上的视图来改变其位置
        floatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 几乎没有移动时视为点击，回到通话界面
                        if (Math.abs(rawX - downRawX) < 5 && Math.abs(rawY - downRawY) < 5) {
                            ImCheckResponse.ImCheck check = new ImCheckResponse.ImCheck();
                            check.set_hangup_msg(hangupMsg);
                            check.set_mycoin(myCoin);
                            check.setPrice(price);
                            check.setIncome(income);
                            check.setRt_id(rtId);
                            // Relaunches the call screen in mode 3 with the snapshotted price,
                            // coins, income, hangup message and id, then stops the timer and
                            // removes the overlay.
                            AVChatLauncher.startAVChat(getSessionAccount(), (isVideo? AVChatType.VIDEO:AVChatType.AUDIO).getValue(), 3, check,0);
                            if (null != audioTimer) {
                                audioTimer.stop();
                            }
                            windowManager.removeView(floatLayout);
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        offsetX = event.getX();
                        offsetY = event.getY();
                        rawX = event.getRawX();
                        rawY = event.getRawY() - getStatusBarHeight();
                        downRawX = rawX;
                        downRawY = rawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY() - getStatusBarHeight();
                        // Example: a finger offset of (40, 30) and a move to raw (600, 900) with a
                        // 60 px status bar puts the window at x 560 and y 810.
                        layoutParams.x = (int) (downRawX - offsetX);
                        layoutParams.y = (int) (downRawY - offsetY);
                        windowManager.updateViewLayout(floatLayout,layoutParams);
                        break;
                }
                return false;
            }
        });

        // Publishes the overlay and current call state into the shared cache and tells the
        // receiver that the call is shown in a window.
        AvChatDataCache.getInstance().setFloatLayout(floatLayout);
        AvChatDataCache.getInstance().setCallState(callState);
        AvChatReceiver.getInstance().setIsWindow(true);
    }

    /**
     * Reads the status bar height resource id by reflection on the platform's internal dimen
     * class; on any failure the cache stays 0 and the lookup is tried again on the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int dimenId = (Integer) field.get(o);
                statusBarHeight = context.getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public AVChatData getChatData() {
        return chatData;
    }

    /**
     * A null argument clears the data but leaves chatType as it was.
     */
    public void setChatData(AVChatData chatData) {
        this.chatData = chatData;
        if (this.chatData != null) {
            chatType = chatData.getChatType();
        }

    }

    /**
     * Creates both control panels and the surface controller; setCallState uses them without null
     * checks, so this must run before any state change. It always returns true.
     */
    public boolean initViews() {

        // control panel
        audioController = new AudioCallPanel(context, rootView.findViewById(R.id.avchat_audio_layout), this, smallerWindowListener, this, hangupMsg);
        videoController = new AvChatVideoPanel(context, rootView.findViewById(R.id.chat_video_container_layout), this, smallerWindowListener, this, hangupMsg);
        // surface
        surfaceController = new VideoSurfaceUI(context,this, rootView.findViewById(R.id.avchat_surface_layout));
        return true;
    }

    /**
     * Stores the incoming call and peer account, rings unless callType is 3 or messages may not be
     * received, and moves to the incoming audio state for audio calls and the incoming video state
     * for any other type.
     */
    public void onIncomingCall(AVChatData data) {
        this.chatData = data;
        chatType = data.getChatType();
        account = data.getAccount();

        // callType 为 3 时不响铃
        if(callType != 3 && ResponseMessages.canReceiveMessages(context)){
            RingPlayer.getInstance().play(RingPlayer.RingMode.RING);
        }
        if (data.getChatType() == AVChatType.AUDIO) {
            setCallState(CallState.INCOMING_AUDIO_CALLING);
        } else {
            setCallState(CallState.INCOMING_VIDEO_CALLING);
        }
    }

    /**
     * Resets the RTC engine, shows a progress dialog, plays the connecting tone and schedules the
     * ring tone 3 seconds later, then configures the engine and places the call with call2.
     */
    public void startOutgoingCall(String account, final AVChatType chatType, boolean recordVideo, boolean recordAudio, int callMode) {

        try {
            // Disabling first clears any engine left over from an earlier call; its failure is
            // only logged so the call can still proceed.
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e0) {
            AppLogger.getInstance().logError(e0);
        }

        DialogMaker.showProgressDialog(context, null);
        if(callType != 3){
            RingPlayer.getInstance().play(RingPlayer.RingMode.CONNECTING);
        }
        handler.postDelayed(ringRunnable, 3000);
        this.account = account;
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        // The extend message carries callType, id and income as Gson JSON so the callee side can
        // read them from the notification.
        AVChatFrom chatFrom = new AVChatFrom();
        chatFrom.setType(callType);
        chatFrom.setRt_id(rtId);
        chatFrom.setIncome(getIncome());
        notifyOption.extendMessage = new Gson().toJson(chatFrom);;
        notifyOption.forceKeepCalling = false;
        notifyOption.pushSound = "im_push_ring.caf";
        AVChatManager.getInstance().enableRtc();
        // The camera capturer is created once and reused by later calls and accepts on this
        // controller; switchCamera depends on it.
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }
        // Assigned directly without notifying the panels; it is replaced through setCallState once
        // call2 has been issued.
        callState = chatType == AVChatType.VIDEO ? CallState.VIDEO : CallState.AUDIO;
        AVChatConfigs config = new AVChatConfigs(recordVideo, recordAudio, callMode);
        AVChatManager.getInstance().setParameters(config.getAvChatParameters());

        if (chatType == AVChatType.VIDEO) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        // From here getCallStage depends on peerBusy.
        incoming = false;
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        AVChatManager.getInstance().call2(account, chatType, notifyOption, new AVChatCallback<AVChatData>() {

            @Override
            public void onSuccess(AVChatData data) {
                // On success the SDK's call data replaces the stored one; only video calls are
                // marked connected and refreshed here, audio calls get no update in this callback.
                AVChatController.this.chatData = data;
                AVChatController.this.chatType = AVChatController.this.chatData.getChatType();
                DialogMaker.dismissProgressDialog();

                if (chatType == AVChatType.VIDEO) {
                    updateVideoStatus(AppContext.getAccount());
                    connected = true;
                    setCallState(CallState.OUTGOING_VIDEO_CALLING);
                }

            }

            @Override
            public void onFailed(int code) {
                AppLogger.getInstance().error("AVChatUI", "avChat call failed code->" + code);
                DialogMaker.dismissProgressDialog();
                // Code 403 stops the ring and closes 2 seconds later; code 11001 means the peer is
                // busy and starts the 15 second busy chain; any other code closes 5 seconds later.
                if (code == 403) {
                    RingPlayer.getInstance().stop();
                    if (null != handler) {
                        handler.postDelayed(noPermissionRunnable, 2 * 1000);
                    }
                } else if (code == 11001) {
                    //对方忙
                    AVChatController.this.markPeerBusy();
                } else {
                    RingPlayer.getInstance().stop();
                    if (null != handler) {
                        handler.postDelayed(callFailedRunnable, 5 * 1000);
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                AppLogger.getInstance().error("AVChatUI", "avChat call onException->" + exception);
                DialogMaker.dismissProgressDialog();
                RingPlayer.getInstance().stop();
                if (null != handler) {
                    handler.removeCallbacks(ringRunnable);
                    handler.postDelayed(callFailedRunnable, 5 * 1000);
                }
            }
        });

        // This runs right after call2 is issued, not after its callback.
        if (chatType == AVChatType.AUDIO) {
            setCallState(CallState.OUTGOING_AUDIO_CALLING);
        } else {
            setCallState(CallState.OUTGOING_VIDEO_CALLING);
        }

    }

    /**
     * Does not close the call at once; it starts the no-response chain, which closes the session
     * 15 seconds later with exit code 22.
     */
    public void markPeerBusy() {
        peerBusy = true;
        if (null != handler) {
            handler.postDelayed(noResponseRunnable, 10 * 1000);
        }
    }

    /**
     * Plays the busy tone and closes with exit code 6 five seconds later.
     */
    public void notifyPeerBusy() {
        RingPlayer.getInstance().play(RingPlayer.RingMode.PEER_BUSY);
        if (null != handler) {
            handler.postDelayed(peerBusyRunnable, 5 * 1000);
        }
    }

    /**
     * Stores the state and forwards it to the surface, audio panel and video panel in that order.
     */
    public void setCallState(CallState state) {
        this.callState = state;
        surfaceController.onCallStateChanged(state);
        audioController.updateState(state);
        videoController.setCallState(state);
        // AUDIO or VIDEO means the call is live: the pending ring is cancelled, the handler is
        // dropped so guarded postings are skipped, the tone stops and the call counts as accepted.
        if (state == CallState.AUDIO || state == CallState.VIDEO) {
            if (null != handler) {
                handler.removeCallbacks(ringRunnable);
                handler = null;
            }
            RingPlayer.getInstance().stop();
            callAccepted.set(true);
        }
    }

    /**
     * Stops video preview for video states, tells the peer only for exit codes 2, 19 and 20 when
     * call data exists, then closes with cost 1 and stops any tone.
     */
    private void hangUp(final int type) {
        if (callState == CallState.INCOMING_VIDEO_CALLING || callState == CallState.VIDEO) {
            try {
                AppLogger.getInstance().error("AVChatUI:---hangUp:stopVideoPreview");
                AVChatManager.getInstance().stopVideoPreview();
            } catch (Exception e0) {
                AppLogger.getInstance().logError(e0);
            }
        }
        // 仅在这些退出码下通知对方挂断
        if ((type == 2 || type == 19 || type == 20) && chatData != null) {
            AVChatManager.getInstance().hangUp2(chatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                }

                @Override
                public void onFailed(int code) {
                    LogUtil.d("AVChatUI", "hangup onFailed->" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    LogUtil.d("AVChatUI", "hangup onException->" + exception);
                }
            });
        }
        closeSession(type,1);
        RingPlayer.getInstance().stop();
    }

    /**
     * Tears down a session: reports a refusal for codes 22 and 6, disables the engine, unregisters
     * the gift observer, releases video, resets flags, requests the cost for codes 2 and 19,
     * clears the cache, notifies the host and cancels every scheduled runnable.
     */
    public void closeSession(int exitCode,int cost) {
        AppLogger.getInstance().error("closeSessions---exitCode:"+exitCode);
        // Codes 22 and 6 are the timeout, failure and busy paths; the refusal report uses the call
        // stage, so a busy outgoing call reports stage 0.
        if(exitCode == 22 || exitCode == 6){
            RechargeHelper rechargeHelper = new RechargeHelper();
            rechargeHelper.refuseFastIM(getSessionAccount(), AVChatType.AUDIO, getCallType(), getCallStage(), getRtId());
        }


        try {
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }

        observeMessages(false);
        if (callState == CallState.INCOMING_VIDEO_CALLING || callState == CallState.VIDEO) {
            try {
                AppLogger.getInstance().error("AVChatUI:---closeSessions:stopVideoPreview");
                AVChatManager.getInstance().stopVideoPreview();
                surfaceController.releaseRenderer();//释放renderer
            } catch (Exception e0) {
                AppLogger.getInstance().logError(e0);
            }
        }
        callAccepted.set(false);
        connected = false;
        cameraMuted = false;

        AppLogger.getInstance().info("closeSession--AVChatExitCode:" + exitCode+",rechargeTipsFlag:"+rechargeTipShown+", avChatData:"+chatData);
        // Only codes 2 and 19 request the session cost; cost is 1 when reached through hangUp and
        // 0 from the timers. On result 1 the server message is shown as a recharge toast and the
        // rating dialog opens for the peer.
        if ( (exitCode == 2 || exitCode == 19) && !rechargeTipShown) {
            rechargeTipShown = true;
            final String peer = getSessionAccount();
            RechargeHelper rechargeHelper = new RechargeHelper();
            rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                @Override
                public void result(HttpBaseResponse response) {
                    if (null == response) {
                        CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                        return;
                    }

                    // The response is cast to ImCheckResponse, so the cost request must answer
                    // with that type.
                    ImCheckResponse ir = (ImCheckResponse) response;
                    if (ir.getResult() == 1) {
                        showToast(ir.getMsg());
                        // 评价本次通话
                        JudgeDialog.showAfterCall(peer, rtId, ir.getData() != null ? ir.getData().getRate_tag() : null);
                    } else {
                        CommonUtils.showToast(AppContext.getContext(), response.getMsg());
                    }
                }
            });
            rechargeHelper.getSessionCost(peer, chatType, cost, callType, rtId);

        }
        //结束时候清空窗口缓存
        AvChatDataCache.getInstance().clearCache();

        // The host hears onCallClosed before onCallEnded.
        controlListener.onCallClosed();
        controlListener.onCallEnded();

        // Cancels every pending timer so none of them can close a session that has already ended;
        // afterwards no new runnable is posted.
        if (null != handler) {
            handler.removeCallbacks(callTimeoutRunnable);
            handler.removeCallbacks(noResponseRunnable);
            handler.removeCallbacks(callFailedRunnable);
            handler.removeCallbacks(noPermissionRunnable);
            handler.removeCallbacks(peerBusyRunnable);
            handler.removeCallbacks(ringRunnable);
            handler = null;
        }
    }

    /**
     * 功能描述 ：显示充值提醒Toast
     *
     * @param msg 提醒信息
     */
    private void showToast(String msg) {
        // Any failure from the recharge toast is only logged so closeSession continues.
        try {
            RechargeToast.showRecharge(msg,Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * 功能描述 ：注册/注销消息监听，处理收到的礼物
     */
    private void observeMessages(boolean register) {
        // Registers or removes messageObserver with the NIM message service; the constructor
        // registers and closeSession removes.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * Price, income and coin checks all come from the host listener, not from the values given to
     * the constructor.
     */
    public int getPrice() {
        return controlListener.getPrice();
    }
    public int getIncome() {
        return controlListener.getIncome();
    }
    public boolean isCoinEnough(){return controlListener.isCoinEnough();}
    /**
     * Stops the ring and hangs up with the SDK; the session closes with exit code 5 only on
     * success, while failure or exception is only logged. chatData must be set.
     */
    private void rejectCall() {

        RingPlayer.getInstance().stop();
        AVChatManager.getInstance().hangUp2(chatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                AppLogger.getInstance().debug("AVChatUI", "reject onSuccess-");
                closeSession(5, 0);
            }

            @Override
            public void onFailed(int code) {
                AppLogger.getInstance().error("AVChatUI", "reject onFailed->" + code);
            }

            @Override
            public void onException(Throwable exception) {
                AppLogger.getInstance().error("AVChatUI", "reject onException");
            }
        });
    }

    /**
     * Goes through setCallState, so reaching AUDIO also cancels the ring and marks the call
     * accepted.
     */
    private void switchToAudio() {
        setCallState(CallState.AUDIO);
    }

    /**
     * Resets the engine, moves to the audio connecting state for an incoming audio call and to
     * video connecting otherwise, configures the engine, and accepts with accept2; failures close
     * with exit code 20.
     */
    private void acceptCall(boolean recordVideo, boolean recordAudio, int callMode) {
        try {
            AVChatManager.getInstance().disableRtc();
        } catch (Exception e0) {
            AppLogger.getInstance().logError(e0);
        }
        if (callState == CallState.INCOMING_AUDIO_CALLING) {
            setCallState(CallState.AUDIO_CONNECTING);
        } else {
            setCallState(CallState.VIDEO_CONNECTING);

        }
        AVChatManager.getInstance().enableRtc();
        if (null != handler) {
            handler.removeCallbacks(ringRunnable);
        }
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true);
            AVChatManager.getInstance().setupVideoCapturer(cameraCapturer);
        }
        AVChatConfigs config = new AVChatConfigs(recordVideo, recordAudio, callMode);
        AVChatManager.getInstance().setParameters(config.getAvChatParameters());
        // The video state was set a few lines above, so preview starts only when accepting a video
        // call.
        if (callState == CallState.VIDEO_CONNECTING) {
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().startVideoPreview();
        }
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        AVChatManager.getInstance().accept2(chatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                LogUtil.i("AVChatUI", "accept success");
                callAccepted.set(true);
                connected = true;
            }

            @Override
            public void onFailed(int code) {
                // Code -1 shows a local audio/video start failure message; any other code shows a
                // connection failure message.
                if (code == -1) {
                    CommonUtils.showToast(context, "本地音视频启动失败");
                } else {
                    CommonUtils.showToast(context, "建立连接失败");
                }
                AppLogger.getInstance().error("AVChatUI", "accept onFailed->" + code);
                closeSession(20, 0);
            }

            @Override
            public void onException(Throwable exception) {
                AppLogger.getInstance().error("AVChatUI", "accept exception->" + exception);
                closeSession(20, 0);
            }
        });
        RingPlayer.getInstance().stop();
    }

    /**
     * Both branches notify the peer: an accepted call ends with code 2 and requests the session
     * cost, an unaccepted one ends with code 20.
     */
    @Override
    public void hangUpCall() {
        if (callAccepted.get()) {
            hangUp(2);
        } else {
            hangUp(20);
        }
    }

    /**
     * Incoming or connecting calls are rejected, an audio-to-video request falls back to audio,
     * and every other state is ignored.
     */
    @Override
    public void cancelCall() {
        switch (callState) {
            case INCOMING_AUDIO_CALLING:
            case AUDIO_CONNECTING:
                rejectCall();
                break;
            case INCOMING_AUDIO_TO_VIDEO:
                switchToAudio();
                break;
            case INCOMING_VIDEO_CALLING:
            case VIDEO_CONNECTING:
                rejectCall();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server with receiveAVChat before accepting; result 1 leaves any room, applies
     * recording settings and accepts, results -5 and -10008 reject and open the recharge screen,
     * and anything else or a null response rejects with a toast.
     */
    @Override
    public void acceptIncoming() {
        if (recharging) {
            return;
        }
        recharging = true;
        RechargeHelper rechargeHelper = new RechargeHelper();
        rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
            @Override
            public void result(HttpBaseResponse response) {
                if (null == response) {
                    cancelCall();
                    CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                    return;
                }
                if (response.getResult() == 1) {
                    if(RoomManager.getInstance().isInRoom()){
                        RoomManager.getInstance().exitRoom(context);
                    }
                    // Recording stays off and the mode keeps CallFlags.callMode unless the
                    // response carries data and a host listener exists.
                    boolean recordVideo = false;
                    boolean recordAudio = false;
                    int callMode = CallFlags.callMode;
                    ImCheckResponse imCheckResponse = (ImCheckResponse) response;
                    if(null != imCheckResponse.getData()){
                        if(null != controlListener){
                            ImCheckResponse.ImCheck data = ((ImCheckResponse) response).getData();
                            recordVideo = data.isRecordVideo();
                            recordAudio = data.isRecordAudio();

                             callMode = data.getRecordMode();
                            // Hands the server's check schedule to the host, which runs the
                            // periodic checks during the call.
                            controlListener.onRecordCheck(
                                    data.getIllegal(),
                                    data.getCheckStartAt(),
                                    data.getCheckStartCount(),
                                    data.getCheckStartInterval(),
                                    data.getCheckInterval());
                        }
                    }
                    // States other than the two incoming ones accept nothing.
                    switch (callState) {
                        case INCOMING_AUDIO_CALLING:
                            acceptCall(recordVideo, recordAudio,callMode);
                            setCallState(CallState.AUDIO_CONNECTING);
                            break;
                        case INCOMING_VIDEO_CALLING:
                            acceptCall(recordVideo, recordAudio,callMode);
                            setCallState(CallState.VIDEO_CONNECTING);
                            break;
                        default:
                            break;
                    }
                } else if (response.getResult() == -5) {
                    //金额不足，跳转到充值界面
                    cancelCall();
                    context.startActivity(new Intent(context, RechargeDialogActivity.class));
                } else if (response.getResult() == -10008) {
                    //余额不足，跳转到充值界面
                    cancelCall();
                    context.startActivity(new Intent(context, RechargeDialogActivity.class));
                } else {
                    cancelCall();
                    CommonUtils.showToast(context, response.getMsg());
                }
            }
        });
        rechargeHelper.receiveAVChat(getSessionAccount(), chatType, callType, rtId);
    }


    /**
     * Does nothing until a call has created the camera capturer.
     */
    @Override
    public void switchCamera() {
        if (null != cameraCapturer) {
            cameraCapturer.switchCamera();
        }
    }

    /**
     * Turns the local camera off or on and updates the surface overlay and the panel icon; users
     * with sex value 2 cannot turn it off and get a toast instead, with no icon refresh.
     */
    @Override
    public void toggleVideoMute() {
        if (!cameraMuted) {
            if (UserSession.getInstance().getSex() == 2) { //美女主播摄像头不能关闭
                CommonUtils.showToast(context,CurrencyNames.getFriendCallName()+"不能关闭摄像头");
                return;
            }
            AVChatManager.getInstance().muteLocalVideo(true);

            cameraMuted = true;
            surfaceController.showCameraOff();
        } else {
            AVChatManager.getInstance().muteLocalVideo(false);
            cameraMuted = false;
            surfaceController.showCameraOn();
        }
        videoController.refreshCameraIcon();
    }
    @Override
    public int getCallType(){
        return this.callType;
    }
    @Override
    public String getRtId(){
        return this.rtId;
    }
    /**
     * Returns 0 only for an outgoing call marked busy, e.g. after call2 fails with 11001; every
     * incoming call and every other outgoing call gives 1.
     */
    @Override
    public int getCallStage() {
        if (incoming) {
            return 1;
        } else if (!peerBusy) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    /**
     * Shows the cover blurred with radius 25, centre-cropped and without animation, using the
     * loading drawable as placeholder and error image; the url is stored even if the view is
     * absent.
     */
    @Override
    public void loadCover(String url) {
        ImageView coverView = (ImageView) rootView.findViewById(R.id.iv_recover);
        if(coverView!=null){
            Glide.with(context.getApplicationContext())
            .load(url).apply(new RequestOptions()
            .error(R.drawable.room_loading).placeholder(R.drawable.room_loading)
            .centerCrop().dontAnimate()
            .transform(new BlurTransformation(25))).into(coverView);
        }
        this.coverUrl = url;
    }

    public void updateVideoStatus(String msg) {
        surfaceController.updateSurface(msg);
    }


    /**
     * Re-renders the local surface, then reapplies the camera overlay so it matches cameraMuted.
     */
    public void refreshVideoView() {
        surfaceController.refreshSurface(AppContext.getAccount());
        if (cameraMuted) {
            surfaceController.showCameraOff();
        } else {
            surfaceController.showCameraOn();
        }
    }

    public void pauseVideo() {
        surfaceController.pauseVideo();
    }

    public void stopPreview() {
        surfaceController.stopPreview();

    }

    /**
     * 功能描述 ：恢复被应用静音的本地audio/video
     */
    public void restoreMute() {
        if (videoMutedByApp) {
            AVChatManager.getInstance().muteLocalVideo(false);
            videoMutedByApp = false;
        }
        if (audioMutedByApp) {
            AVChatManager.getInstance().muteLocalAudio(false);
            audioMutedByApp = false;
        }
    }


    public CallState getCallState() {
        return this.callState;
    }

    /*
     ***************************** 信息通知 ********************************
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            if (imMessages == null || imMessages.isEmpty()) {
                return;
            }

            for (IMMessage imMessage : imMessages) {
                if (imMessage.getSessionId() == null || !imMessage.getSessionId().equals(getSessionAccount())) {
                    continue;
                }
                if (CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_gift || CustomMessageType.fromMessage(imMessage) == CustomMessageType.custom_sweet_circle_gift) {
                    GiftAttachment attachment = (GiftAttachment) imMessage.getAttachment();
                    UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(imMessage.getFromAccount());
                    boolean hasAvatar = false;
                    // A gift is shown only when its sender has a known avatar and the attachment
                    // has a gift id.
                    if (null != userInfo && !TextUtils.isEmpty(userInfo.getAvatar())) {
                        hasAvatar = true;
                    }

                    if (hasAvatar && null != attachment.getGiftId()) {
                        // The label reads "送了" + count + "个" + name, e.g. a count of 3 produces
                        // "送了3个" followed by the gift name.
                        GiftDisplayItem giftDisplayItem = new GiftDisplayItem(attachment.getGiftId(), "送了" + attachment.getGiftNum() + "个" + attachment.getGiftName(),
                                attachment.getGiftNum(), 0, ServerConfig.getGiftWebpUrl(attachment.getGiftId()),
                                userInfo.getAccount(), userInfo.getName(), userInfo.getAvatar(), System.currentTimeMillis());
                        giftNotifier.addGift(giftDisplayItem);
                        // Gifts with win coins show win tips when the sender is the signed-in user
                        // and are reported to the host otherwise.
                        if (attachment.getWinCoin() > 0) {
                            if (imMessage.getFromAccount().equals(String.valueOf(UserSession.getInstance().getUid()))) {
                                if (null != giftPanel) {
                                    giftPanel.showWinTips(attachment.getGiftName(), attachment.getGiftNum(), attachment.getWinCoin());
                                }
                            } else {
                                controlListener.onGiftReceived(imMessage.getFromAccount(),
                                        userInfo.getName(), attachment.getGiftNum(),
                                        attachment.getGiftName(), attachment.getWinCoin(), userInfo.getAvatar(),
                                        attachment.getGiftId());
                            }
                        }
                        if (null != giftPanel) {
                            // The gift id is parsed as an integer for the big gift animation
                            // queue.
                            giftPanel.enqueueGift(Integer.valueOf(attachment.getGiftId()),
                                    attachment.getSuperGift(),
                                    attachment.getGiftNum(), userInfo.getAvatar(),
                                    attachment.getSvgaUrl());
                        }
                    }
                }
            }
        }
    };


    /**
     * 识别标签
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * Falls back from the stored account to the cached receiver id, then to the cached call data's
     * account, and finally to an empty string, so it never returns null.
     */
    public String getSessionAccount() {
        if (null != this.account) {
            return this.account;
        }

        String account = "";
        if (!TextUtils.isEmpty(AvChatDataCache.getInstance().getReceiverId())) {
            account = AvChatDataCache.getInstance().getReceiverId();
        } else if (null != AvChatDataCache.getInstance().getAvChatData()
                && !TextUtils.isEmpty(AvChatDataCache.getInstance().getAvChatData().getAccount())) {
            account = AvChatDataCache.getInstance().getAvChatData().getAccount();
        }
        return account;
    }


    public void showGiftPanel(View view) {
        controlListener.showGiftPopupWindow(view);
    }

    /**
     * Opens the host's beauty settings and tells the surface controller they are shown.
     */
    public void showBeautyPanel(View view) {
        controlListener.showBeautySettingsPW(view);
        surfaceController.onBeautySettingsShown();
    }
    /**
     * Host callbacks; closeSession calls onCallClosed and then onCallEnded, and acceptIncoming
     * passes the server's check schedule to onRecordCheck.
     */
    public interface CallWindowListener {

        void onCallEnded();

        void onCallClosed();

        void showBeautySettingsPW(View view);

        void showGiftPopupWindow(View view);

        int getPrice();

        int getIncome();

        boolean isCoinEnough();

        void onGiftReceived(String account, String nickname,int giftNum, String giftName, int income, String avatar,String giftId);

        void onRecordCheck(int illegal, int checkStartAt, int checkStartCount, int checkStartInterval, int checkInterval);
    }

    /*
   ***************************** 主播飘红 ********************************
    */
    private BigGiftPanel giftPanel;

    /*
     ***************************** 视频开关 ********************************
     */
    private String coverUrl;
    /**
     * Read and cleared only by restoreMute.
     */
    private boolean videoMutedByApp = false;
    /*
     ***************************** 音频开关 ********************************
     */
    private boolean audioMutedByApp = false;
}
