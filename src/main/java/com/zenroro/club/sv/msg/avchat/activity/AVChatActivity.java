/*
 * Runs the screen for a one-to-one audio or video call. onCreate reads the call settings from
 * Intent extras and builds an AVChatController over the inflated layout. It then places an
 * outgoing call, takes an incoming one, or restores a call that was moved to the floating window,
 * using AvChatDataCache. The NIM observers registered in registerObservers turn callee acks,
 * timeouts, hangups, control commands, other-client acks and system tip messages into controller
 * calls such as closeSession or hangUpCall. Once the call is established, onCallEstablished starts
 * and binds AVChatService, which reports coin balances and content-check results back here.
 * currentFinish caches the call state and unbinds without stopping the service, while onCallEnded
 * unbinds and stops it.
 */
package com.zenroro.club.sv.msg.avchat.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.beauty.view.BeautyPanel;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.RechargeSuccessResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.gift.widget.GiftControl;
import com.zenroro.club.sv.gift.widget.GiftFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinFrameLayout;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinInfo;
import com.zenroro.club.sv.gift.widget.giftwin.GiftWinManager;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.avchat.AVChatController;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.avchat.CallFlags;
import com.zenroro.club.sv.msg.avchat.CallingNotifier;
import com.zenroro.club.sv.msg.avchat.RingPlayer;
import com.zenroro.club.sv.msg.avchat.receiver.AVChatMissedCallHub;
import com.zenroro.club.sv.msg.avchat.receiver.AvChatReceiver;
import com.zenroro.club.sv.msg.avchat.service.AVChatService;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.msg.type.CallState;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.zenroro.club.sv.room.bean.RichMessage;
import com.zenroro.club.sv.room.view.gift.GiftBalanceChecker;
import com.zenroro.club.sv.room.view.gift.GiftConfirmDialog;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.popuwindow.GiftDialog;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nim.uikit.viewinterface.SmallerWindowListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class AVChatActivity extends BaseActivity implements BeautyPanel.BeautyChangeListener, AVChatController.CallWindowListener, AvChatReceiver.AVChatListener, GiftDialog.GiftItemClickListener,
        SmallerWindowListener {

    /**
     * Set only in finish(). activateCallingNotification reads it so that onStop raises no
     * ongoing-call notification while the activity is closing.
     */
    private boolean finishing = false;                  // 正在结束Activity
    /**
     * Read from KEY_IN_CALLING; true marks an incoming call. It selects the incoming branch in
     * onCreate, and it decides whether a timeout or an early peer hangup shows a missed-call
     * notification.
     */
    private boolean callingFlag = false;
    /**
     * Copied from the cache on the floating-window restore path, otherwise false until
     * onCallEstablished. hangupObserver uses it to choose the close code.
     */
    private boolean callEstablished = false;            // 电话接通
    /**
     * Set in onPause and cleared in onResume, so restoreMute runs only when the activity comes
     * back after a real pause, not on the first resume.
     */
    private boolean paused = false;
    /**
     * Taken from the "source" extra. Value 3 takes the floating-window restore path in onCreate;
     * every other value takes the incoming or outgoing path.
     */
    private int source = -1;

    /**
     * Posts gift-win banners in showGiftWin. onDestroy sets it to null, and showGiftWin checks for
     * null, so no banner is queued after teardown.
     */
    private Handler handler = new Handler();
    private AVChatController callManager;
    // data
    private int callType;                                // 聊天类型：音频、视频
    /**
     * Launch value handed to the controller and returned by getPrice; it is -1 when the extra is
     * missing.
     */
    private int price;
    private int income;
    private boolean coinEnough;
    /**
     * Starts from the launch extra (-1 when absent) and is then kept current by setMyCoin from
     * wallet, gift and service responses. unbindCallService pushes it back to the service.
     */
    private int myCoin;
    private int fromType;
    private String hangupMsg;
    private String rtId;

    /**
     * Content-check schedule passed to startAntiSpam when the service connects. Without extras the
     * defaults are 0, 700, 1, 90000 and 60000. onRecordCheck can replace these values before that
     * happens.
     */
    private int illegalState;
    private int checkStartAt;
    private int checkStartCount;
    private int checkStartInterval;
    private int checkInterval;
    /**
     * Used only by startOutgoingCall, together with recordAudio and recordMode; recordMode
     * defaults to CallFlags.callMode.
     */
    private boolean recordVideo;
    private boolean recordAudio;
    private int recordMode;
    /**
     * Passed to the service's startCall when the connection is made.
     */
    private String configUuid;

    // warning dialog
    private CommonDialog rechargeDialog;
    /**
     * Built anew for each -21 gift response, while rechargeDialog is created once and then reused.
     */
    private CommonDialog upgradeDialog;

    // call result info
    private String account;           // data from activity or incoming call notification
    private AVChatData callData;      // data from incoming call notification
    /**
     * Set by readConfigFromIntent before layout. It decides audio versus video in buildCache and
     * onCallEstablished.
     */
    private int callTypeValue;      // data from activity

    /**
     * Remains null when no cached user info exists. Glide then has no URL and shows the
     * room_loading drawable, which is set as both placeholder and error image.
     */
    private String avatarUrl;
    private ImageView avatarImage;

    private boolean cacheBuilt;
    /**
     * Created only after the layout and observers are set up. The notification helpers check it
     * for null because onStop and onDestroy can run after an early finish in onCreate.
     */
    private CallingNotifier callNotifier;


    /**
     * 礼物
     */
    private GiftFrameLayout giftLayout1, giftLayout2, giftLayout3;
    /**
     * Drives the three gift animation layouts. It is passed into the AVChatController constructor,
     * so initGiftViews must run before the controller is built.
     */
    private GiftControl giftAnimManager;
    private GiftWinFrameLayout giftWinLayout;
    private GiftWinManager giftWinManager;
    private GiftDialog giftDialog;

    // 美颜
    private BeautyPanel beautyDialog;

    /**
     * Pairs each bindService with exactly one unbindService. It is set in bindCallService and
     * cleared in unbindCallService.
     */
    private boolean serviceBound;
    /**
     * A new connection is created for each bind; unbindCallService sets it back to null.
     */
    private AVChatServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole time this call window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        source = getIntent().getIntExtra("source", -1);
        callingFlag = getIntent().getBooleanExtra("KEY_IN_CALLING", false);
        configUuid = getIntent().getStringExtra("key_config_uuid");
        price = getIntent().getIntExtra("key_price", -1);
        income = getIntent().getIntExtra("key_income", -1);
        coinEnough = getIntent().getBooleanExtra("key_coin_enough", true);
        myCoin = getIntent().getIntExtra("key_my_coin", -1);
        fromType = getIntent().getIntExtra("key_from_type", 0);
        hangupMsg = getIntent().getStringExtra("key_hangup_msg");
        rtId = getIntent().getStringExtra("rt_id");
        illegalState = getIntent().getIntExtra("key_illegal", 0);
        // Defaults used when the launcher sends no check schedule: start at 700, one initial check
        // every 90000, then every 60000.
        checkStartAt = getIntent().getIntExtra("key_check_start_at", 700);
        checkStartCount = getIntent().getIntExtra("key_check_start_count", 1);
        checkStartInterval = getIntent().getIntExtra("key_check_start_interval", 90000);
        checkInterval = getIntent().getIntExtra("key_check_interval", 60000);
        recordVideo = getIntent().getBooleanExtra("key_record_video", false);
        recordAudio = getIntent().getBooleanExtra("key_record_audio", false);
        recordMode = getIntent().getIntExtra("key_record_mode", CallFlags.callMode);

        // Leaves at once when CallFlags.audioCallFlag is set or when readConfigFromIntent rejects
        // the call type. onDestroy of this activity sets that flag to true.
        if (CallFlags.audioCallFlag || !readConfigFromIntent()) {
            finish();
            return;
        }
        // Incoming call: asks for the device permissions the call needs. onCreate carries on
        // without waiting for the result, and a refusal only opens the settings dialog.
        if (callingFlag) {
            // 来电申请权限
            callType = callData.getChatType().getValue();
            // A video call requests camera and microphone under request code 100; an audio call
            // requests only the microphone under code 200.
            if (callType == AVChatType.VIDEO.getValue()) {
                final WeakReference<AVChatActivity> activity = new WeakReference<>(this);
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> permissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(AVChatActivity.this, requestCode).show();
                    }

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> permissions) {

                    }
                }).checkPermission(activity.get(), 100, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

            } else {
                final WeakReference<AVChatActivity> activity = new WeakReference<>(this);
                new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> permissions) {
                        com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity.get(), requestCode).show();
                    }

                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> permissions) {

                    }
                }).checkPermission(AVChatActivity.this, 200, Manifest.permission.RECORD_AUDIO);
            }
        }
        // Path for a floating-window call that ran out of coins. After 250 ms it opens the
        // recharge screen, clears the cache, stops the call service and finishes. The return skips
        // the layout, the controller and observer setup, which is why later lifecycle code checks
        // fields for null.
        if (getIntent().getBooleanExtra("key_window_coin_not_enough", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("sym", "-------windowCoinNotEnough");
                    Intent intent = new Intent(AVChatActivity.this, RechargeDialogActivity.class);
                    AVChatActivity.this.startActivity(intent);
                    AvChatDataCache.getInstance().clearCache();
                    AVChatActivity.this.stopCallService();
                    finish();
                }
            }, 250);
            return;
        }

        View root = LayoutInflater.from(this).inflate(R.layout.avchat_activity, null);
        setContentView(root);

        // 动态适应状态栏
        View view = findViewById(R.id.chat_video_container_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin + ImmersionBar.getStatusBarHeight(this), params.rightMargin, params.bottomMargin);
        view.setLayoutParams(params);

        // Same status-bar offset for the audio layout.
        View audioLayout = findViewById(R.id.avchat_audio_layout);
        RelativeLayout.LayoutParams audioParams = (RelativeLayout.LayoutParams) audioLayout.getLayoutParams();
        audioParams.setMargins(audioParams.leftMargin, audioParams.topMargin + ImmersionBar.getStatusBarHeight(this), audioParams.rightMargin, audioParams.bottomMargin);
        audioLayout.setLayoutParams(audioParams);

        // Must come before the controller is built, because giftAnimManager is a constructor
        // argument.
        initGiftViews();

        callManager = new AVChatController(this, root, this, this, giftAnimManager, price, myCoin, coinEnough, fromType,
                hangupMsg, rtId);

        // init
        if (!callManager.initViews()) {
            finish();
            return;
        }

        // Registered before any call is started or restored below, so acks and hangups for that
        // call reach this activity.
        registerObservers(true);
        callNotifier = new CallingNotifier(this);

        // notify
        if (source == 3) {
            // 来自于悬浮框
            Log.e("sym", "isFromWindowManager----" + AvChatDataCache.getInstance().toString());
            callEstablished = AvChatDataCache.getInstance().isCallEstablishedState();
            // The cached receiver id wins. If it is empty, the account of the cached AVChatData is
            // used, or "" when there is no data.
            if (TextUtils.isEmpty(AvChatDataCache.getInstance().getReceiverId())) {
                account = AvChatDataCache.getInstance().getAvChatData() != null ? AvChatDataCache.getInstance().getAvChatData().getAccount() : "";
            } else {
                account = AvChatDataCache.getInstance().getReceiverId();
            }
            // The call type comes from the Intent extra here. Any value that is not the audio
            // type, including the -1 default, takes the video branch.
            callType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
            if (callType == AVChatType.AUDIO.getValue()) {
                callManager.setCallState(CallState.AUDIO);
            } else {
                callManager.refreshVideoView();
                callManager.updateVideoStatus(AvChatDataCache.getInstance().getReceiverId());
                callManager.setCallState(CallState.VIDEO);
            }
            // The call was accepted before the window was shrunk, so the controller is told so
            // directly.
            callManager.callAccepted.set(true);
            callData = AvChatDataCache.getInstance().getAvChatData();
            // Gives the cached AVChatData back to the controller, so getChatData supplies the
            // chatId for hangups and for the service connection.
            callManager.setChatData(callData);

            // Only binds. The service was started in onCallEstablished and is still running.
            bindCallService();
        } else {
            // 来电
            if (callingFlag) {
                applyCallConfig();
            } else {
                // 去电
                callType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
                startOutgoingCall();
            }
            // An incoming call read through readConfigFromIntentData has no KEY_ACCOUNT, so the
            // account falls back to the caller in callData.
            account = account != null ? account : callData.getAccount();
            callNotifier.setAccount(account);
            callEstablished = false;
        }
        // Registered here and removed in onDestroy with the same observer instance.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        loadAvatar();

        // Paired with destroyBeauty in onDestroy.
        AvChatReceiver.getInstance().initBeauty(getApplicationContext());
    }

    @Override
    protected void initImmersionBar() {
        // Draws content under a transparent status bar; this is why onCreate shifts the two call
        // layouts down.
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        AppLogger.getInstance().error("onPause");
        // Tells NIM that no chat is open while the call screen is in the background.
        setChattingState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shows the ongoing-call notification once the screen is no longer visible, unless finish
        // was already called.
        activateCallingNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.getInstance().error("onResume");
        // Sets this peer back as the open P2P chat and removes the ongoing-call notification.
        setChattingState(false);
        stopCallingNotification();
        if (paused) {
            // Runs only after onPause has run, not on the first resume.
            callManager.restoreMute();      // 恢复麦克风
            paused = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Gift dialog, beauty engine, handler and gift panel are released before super.onDestroy.
        // Observers and notifications are released after it.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        AvChatReceiver.getInstance().destroyBeauty();
        // Setting the handler to null makes showGiftWin stop posting banners.
        if (handler != null) {
            handler = null;
        }
        if (callManager != null) {
            callManager.clearGiftPanel();
        }
        super.onDestroy();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        // Unregistering again after an earlier registerObservers(false) in a hangup or timeout
        // handler only repeats the removal.
        registerObservers(false);
        stopCallingNotification();
        // Set true on every destroy; onCreate finishes immediately while this flag is true.
        CallFlags.audioCallFlag = true;
        if (giftAnimManager != null) {
            giftAnimManager.destroy();
        }

        if (giftWinManager != null) {
            giftWinManager.clearAll();
        }
    }

    /**
     * outOfChatting true clears NIM's current chat (ACCOUNT_NONE with SessionTypeEnum.None). false
     * marks the call peer as the open P2P chat.
     */
    private void setChattingState(boolean outOfChatting) {
        if (outOfChatting) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
        }
    }

    /**
     * Binds the three gift animation layouts to one GiftControl, and the win-banner layout to a
     * GiftWinManager.
     */
    private void initGiftViews() {
        giftLayout1 = (GiftFrameLayout) findViewById(R.id.im_gift_layout1);
        giftLayout2 = (GiftFrameLayout) findViewById(R.id.im_gift_layout2);
        giftLayout3 = (GiftFrameLayout) findViewById(R.id.im_gift_layout3);

        giftAnimManager = new GiftControl(this);
        giftAnimManager.bindLayouts(giftLayout1, giftLayout2, giftLayout3);

        giftWinLayout = (GiftWinFrameLayout) findViewById(R.id.im_gift_win_layout);
        giftWinLayout.setGiftBg(1);

        giftWinManager = new GiftWinManager(this);
        // The same layout is passed for both frames, so all win banners show in that single view.
        giftWinManager.bindFrames(giftWinLayout, giftWinLayout);
    }

    @Override
    public void onGiftReceived(String senderId, String senderNick, int giftNum, String giftName, int awardgiftnum, String recordId, String
            giftId) {
        // Only forwards the values; the banner text is built in showGiftNotice.
        showGiftNotice(senderId, senderNick, giftNum, giftName, awardgiftnum, recordId, giftId);
    }

    @Override
    public void onRecordCheck(int illegalState, int checkStartAt, int checkStartCount, int checkStartInterval, int checkInterval) {
        this.illegalState = illegalState;
        this.checkStartAt = checkStartAt;
        this.checkStartCount = checkStartCount;
        this.checkStartInterval = checkStartInterval;
        this.checkInterval = checkInterval;
    }

    /**
     * Builds three coloured text runs: the nickname in yellow, the gift line in white, and the win
     * amount with the energy currency name. For giftNum 3 and giftName "Rose" the middle run reads
     * ' 送的3个"Rose"'. The recordId is passed on as the banner title.
     */
    private void showGiftNotice(String senderId, String senderNick, int giftNum, String giftName, int awardgiftnum, String recordId,
                                String giftId) {
        List<RichMessage> richMessages = new ArrayList<>();
        RichMessage nickName = new RichMessage();
        nickName.setType("text");
        nickName.setContent(senderNick);
        nickName.setColor("#f2ff1f");
        richMessages.add(nickName);
        RichMessage nickGift = new RichMessage();
        nickGift.setType("text");
        nickGift.setContent(" 送的" + giftNum + "个\"" + giftName + "\"");
        nickGift.setColor("#ffffff");
        richMessages.add(nickGift);
        RichMessage counts = new RichMessage();
        counts.setType("text");
        counts.setContent("喜中" + CommonUtils.formatCount(awardgiftnum) + CurrencyNames.getEnergyName() + "！");
        counts.setColor("#19ffc1");
        richMessages.add(counts);
        showGiftWin(1, richMessages, recordId, "" + giftId, senderId);
    }

    /**
     * Adds the banner through the handler, stamped with the current time. giftid must be numeric
     * or empty: empty maps to image id 0, and Integer.valueOf throws on any other text.
     */
    private void showGiftWin(final int type, final List<RichMessage> richMessages, final String title, final String
            giftid, final String userIds) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GiftWinInfo info;
                    info = new GiftWinInfo(type, "" + giftid, "", ServerConfig.getGiftImageUrl(TextUtils.isEmpty(giftid) ? 0 : Integer
                            .valueOf(giftid)), title, System.currentTimeMillis(), userIds, richMessages);
                    giftWinManager.addGift(info);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    //load头像
    private void loadAvatar() {
        avatarImage = (ImageView) findViewById(R.id.iv_recover);
        if (TextUtils.isEmpty(account)) {
            if (callData != null && NimUserInfoCache.getInstance().getUserInfo(callData.getAccount()) != null) {
                avatarUrl = NimUserInfoCache.getInstance().getUserInfo(callData.getAccount()).getAvatar();
            }
        } else {
            if (NimUserInfoCache.getInstance().getUserInfo(account) != null) {
                avatarUrl = NimUserInfoCache.getInstance().getUserInfo(account).getAvatar();
            }
        }
        Glide.with(this).load(avatarUrl).apply(new RequestOptions().error(R.drawable.room_loading).placeholder(R.drawable.room_loading)
                .centerCrop().dontAnimate().transform(new BlurTransformation(25))).into(avatarImage);
    }

    /**
     * 缓存通话信息
     */
    private void buildCache() {
        cacheBuilt = true;
        if (!TextUtils.isEmpty(account)) {
            AvChatDataCache.getInstance().setReceiverId(account);
        }
        AvChatDataCache.getInstance().setCallType(callTypeValue);
        AvChatDataCache.getInstance().setCallEstablished(true);
        if (callManager.getChatData() != null) {
            callData = callManager.getChatData();
        }
        if (callData != null) {
            AvChatDataCache.getInstance().setReceiverId(callData.getAccount());
            AvChatDataCache.getInstance().setSessionMode(callData.getChatType().getValue());
            AvChatDataCache.getInstance().setAvChatData(callData);
        }
        // Must run before unbindCallService, which sets serviceConnection to null. The service
        // itself keeps running because stopService is not called here.
        if (serviceConnection != null) {
            serviceConnection.releaseService();
        }
        this.unbindCallService();
        AppLogger.getInstance().debug("buildCache----" + AvChatDataCache.getInstance().toString());
    }

    @Override
    public void currentFinish() {
        buildCache();
        finish();
    }

    /**
     * 通信参数来源：Intent，或缓存（从悬浮窗恢复）
     */
    private boolean readConfigFromIntent() {
        boolean isValid = true;
        Intent intent = getIntent();
        switch (intent.getIntExtra("source", -1)) {
            case 0:
                readConfigFromIntentData();
                break;
            case 1:
                readAccountFromIntent();
                return callTypeValue == AVChatType.VIDEO.getValue() || callTypeValue == AVChatType.AUDIO.getValue();
            case 3: // 从悬浮窗恢复
                callTypeValue = AvChatDataCache.getInstance().getCallType();
                break;
            default:
                readAccountFromIntent();
                return callTypeValue == AVChatType.VIDEO.getValue() || callTypeValue == AVChatType.AUDIO.getValue();
        }
        return isValid;
    }

    private void readConfigFromIntentData() {
        // Expects the KEY_CALL_CONFIG extra to be present, because getChatType is called on the
        // result directly.
        callData = (AVChatData) getIntent().getSerializableExtra("KEY_CALL_CONFIG");
        callTypeValue = callData.getChatType().getValue();
    }

    private void readAccountFromIntent() {
        account = getIntent().getStringExtra("KEY_ACCOUNT");
        callTypeValue = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
    }

    /**
     * One flag both adds and removes every observer, so each register(true) here has a matching
     * register(false). The timeout, hangup and user-leave handlers call it with false as well, so
     * later events for a finished call are no longer handled.
     */
    private void registerObservers(boolean register) {
        AvChatReceiver.getInstance().registerObserver(register, this);
        AVChatManager.getInstance().observeCalleeAckNotification(calleeAckObserver, register);
        AVChatManager.getInstance().observeControlNotification(controlObserver, register);
        AVChatManager.getInstance().observeHangUpNotification(hangupObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, register);
        AVChatMissedCallHub.getInstance().register(autoHangUpObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * call or callback 接听方
     */
    private void applyCallConfig() {
        // Lets the controller show the incoming-call UI, then takes callType from the same data.
        callManager.onIncomingCall(callData);
        callType = callData.getChatType().getValue();
    }

    private void startOutgoingCall() {
        // Without a network connection a toast is shown and the activity closes before any call is
        // placed.
        if (!NetworkUtil.isNetAvailable(AVChatActivity.this)) {
            Toast.makeText(AVChatActivity.this, R.string.network_is_not_available, Toast
                    .LENGTH_SHORT).show();
            finish();
            return;
        }
        // audio/video call or callback
        callManager.startOutgoingCall(
                account,
                AVChatType.typeOfValue(
                        callTypeValue),
                recordVideo, recordAudio, recordMode);
    }

    @Override
    public void onCallClosed() {
        // Called by the controller once its session is closed.
        finish();
    }

    /**
     * Also refreshes the gift dialog while it is showing. The stored value is pushed to the
     * service when unbindCallService runs.
     */
    public void setMyCoin(int coin) {
        myCoin = coin;
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.updateCoin(coin);
        }
    }


    @Override
    public void showGiftPopupWindow(View v) {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/wallet"), new RequestParams(map), new JsonResponseHandler(CoinResponse
                .class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse responsewithcoin = (CoinResponse) response;
                    if (responsewithcoin.getData() != null) {
                        if (giftDialog == null) {
                            giftDialog = new GiftDialog(AVChatActivity.this, account, false);
                            giftDialog.setListener(AVChatActivity.this);
                        }
                        giftDialog.updateCoin(responsewithcoin.getData().getCoin());
                        giftDialog.show();
                        setMyCoin(responsewithcoin.getData().getCoin());
                    }
                }
            }
        });
    }

    @Override
    public void sendGift(String giftId, int giftNum, int showPrice, String giftName, boolean fromBag) {
        // The balance check uses the total cost; for example 5 gifts at 20 check 100.
        GiftBalanceChecker.BalanceResult balance = GiftBalanceChecker.getState(this, true, giftNum * showPrice);
        if (balance.getNeedConfirm()) {
            GiftConfirmDialog giftConfirmDialog = new GiftConfirmDialog(this, balance.getShowTips(), giftName, giftNum, new GiftConfirmDialog
                    .GiftOkListener() {
                @Override
                public void GiftOkClick(boolean canceled) {
                    if (canceled) {
                        GiftBalanceChecker.markTipsShown(AVChatActivity.this, true);
                    }
                    sendGiftToServer(giftId, giftNum, showPrice, giftName, fromBag);
                }
            });
            giftConfirmDialog.show();
        } else {
            sendGiftToServer(giftId, giftNum, showPrice, giftName, fromBag);
        }
    }

    /**
     * 充值余额
     */
    private void openRechargeDialog() {
        // Opens the recharge screen with a slide-up entry animation.
        Intent intent = new Intent(this, RechargeDialogActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * Sends the gift to the call peer (touid = account), adding from=bag for backpack gifts.
     * Result 1 updates the coin count and, for bag gifts, the backpack count. Result -5 opens
     * recharge, -21 shows the upgrade dialog, and any other result shows the server message. A
     * network failure does nothing.
     */
    private void sendGiftToServer(String giftId, final int giftNum, int showPrice, String giftName, final boolean fromBag) {
        final Map<String, String> map = CommonUtils.getCommonParams();
        map.put("touid", account);
        map.put("giftId", giftId);
        map.put("giftNum", "" + giftNum);
        if (fromBag) {
            map.put("from", "bag");
        }
        ApiClient.post(ServerConfig.getApiUrl("/social/gift/send"), new RequestParams(map), new JsonResponseHandler
                (IMSendGiftNewResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    IMSendGiftNewResponse sendGiftNewResponse = (IMSendGiftNewResponse) response;
                    if (sendGiftNewResponse.getData() != null) {
                        int coin = sendGiftNewResponse.getData().get_mycoin();
                        // -1 or lower means the response carries no balance; 0 is still applied.
                        if (coin > -1) {
                            setMyCoin(coin);
                        }
                        if (fromBag && giftDialog != null) {
                            giftDialog.updateBackpack(sendGiftNewResponse.getData().getId(), sendGiftNewResponse.getData().get_num());
                        }
                    }
                } else if (response.getResult() == -5) {
                    openRechargeDialog();
                } else if (response.getResult() == -21) {
                    // Any earlier upgrade dialog is closed before a new one replaces it, so only
                    // one is on screen.
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                    upgradeDialog = null;
                    upgradeDialog = new CommonDialog(AVChatActivity.this);
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.setCanceledOnTouchOutside(false);
                    upgradeDialog.addText(response.getMsg());
                    upgradeDialog.setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeDialog.dismiss();
                        }
                    });
                    // The second button opens the royal event page in BannerWebViewActivity.
                    upgradeDialog.setNegativeButton("去升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upgradeDialog.dismiss();
                            Intent intent = new Intent(AVChatActivity.this, BannerWebViewActivity.class);
                            intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                            intent.putExtra("title", "贵族中心");
                            startActivity(intent);
                        }
                    });
                    upgradeDialog.show();
                } else {
                    CommonUtils.showToast(AVChatActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public int getIncome() {
        return income;
    }

    @Override
    public boolean isCoinEnough() {
        return coinEnough;
    }

    /*********************** 通话控制 ****************************/
    @Override
    public void onCallEnded() {
        stopCallService();
    }

    /**
     * Maps a join result code to a controller close code. 200 does nothing. 101, 401 and 417 have
     * their own close codes, and every other code closes like 401. For example, 408 leads to
     * closeSession(10, 0).
     */
    protected void handleCallErrorCode(int code) {
        if (code == 200) {
            // success
        } else {
            switch (code) {
                case 101:
                    callManager.closeSession(19, 0);
                    break;
                case 401:
                    callManager.closeSession(10, 0);
                    break;
                case 417:
                    callManager.closeSession(14, 0);
                    break;
                default:
                    callManager.closeSession(10, 0);
                    break;
            }

        }
    }

    /**
     * The ring stops on every callee ack. Busy marks the peer busy, reject closes the session, and
     * agree marks the call accepted and connected.
     */
    Observer<AVChatCalleeAckEvent> calleeAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            onCalleeAck(ackInfo);
        }

        public void onCalleeAck(AVChatCalleeAckEvent ackInfo) {
            AppLogger.getInstance().error("callAckObserver---ackInfo:" + ackInfo);
            RingPlayer.getInstance().stop();
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                callManager.notifyPeerBusy();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                callManager.closeSession(5, 0);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                callManager.callAccepted.set(true);
                callManager.connected = true;
            }
        }
    };

    /**
     * Removes all observers first, then closes the session only when the timeout's chat id matches
     * the controller's current chat. A missed-call notification is added only for incoming calls.
     */
    Observer<Long> timeoutObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long chatId) {
            onCallTimeout(chatId);
        }

        public void onCallTimeout(Long chatId) {
            registerObservers(false);
            AVChatData info = callManager.getChatData();
            Log.e("sym", "timeoutObserver---info:" + info);
            AppLogger.getInstance().error("timeoutObserver---info:" + info);
            if (info != null && info.getChatId() == chatId) {
                Log.e("sym", "timeoutObserver---getChatId:" + info.getChatId() + ",chatId:" + chatId);
                callManager.closeSession(22, 0);
                if (callingFlag) {
                    showMissCallNotification();
                }
            }
            RingPlayer.getInstance().stop();
        }
    };

    /**
     * Treats the hub's event as a busy peer; the integer value is only logged.
     */
    Observer<Integer> autoHangUpObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            onLocalPhoneHangup(integer);
        }

        public void onLocalPhoneHangup(Integer integer) {
            AppLogger.getInstance().error("autoHangUpForLocalPhoneObserver---integer:" + integer);
            RingPlayer.getInstance().stop();
            callManager.notifyPeerBusy();
        }
    };

    /**
     * Logs each control event and hands it to handleControlEvent.
     */
    Observer<AVChatControlEvent> controlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent netCallControlNotification) {
            onControlEvent(netCallControlNotification);
        }

        public void onControlEvent(AVChatControlEvent notification) {
            AppLogger.getInstance().error("callControlObserver---netCallControlNotification:" + notification);
            handleControlEvent(notification);
        }
    };

    /**
     * Commands 3 and 4 pause the video and stop the preview. 13 and 14 only show a toast that the
     * peer started or stopped call recording. All other commands are ignored.
     */
    private void handleControlEvent(AVChatControlEvent notification) {
        switch (notification.getControlCommand()) {
            case 3:
                callManager.pauseVideo();
                break;
            case 4:
                callManager.stopPreview();
                break;
            case 13:
                Toast.makeText(AVChatActivity.this, "对方开始了通话录制", Toast.LENGTH_SHORT).show();
                break;
            case 14:
                Toast.makeText(AVChatActivity.this, "对方结束了通话录制", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores hangups from any other account, or when either account is null. An established call
     * closes normally. Before the call is established, an incoming call closes as caller-hung-up,
     * and an outgoing one marks the peer busy.
     */
    Observer<AVChatCommonEvent> hangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            onPeerHangup(avChatHangUpInfo);
        }

        public void onPeerHangup(AVChatCommonEvent hangUpInfo) {
            RingPlayer.getInstance().stop();
            // hang up
            AppLogger.getInstance().error("callHangupObserver:" + hangUpInfo.getTimeTag());
            AppLogger.getInstance().error("callHangupObserver:" + hangUpInfo);
            if (hangUpInfo.getAccount() == null || account == null || !account.equals(hangUpInfo.getAccount())) {
                return;
            }
            if (callEstablished) {
                callManager.closeSession(2, 0);      // 通话已经建立
            } else {
                if (callManager.isIncoming()) {
                    callManager.closeSession(20, 0);  // 通话未建立，拨打方挂断电话
                } else {
                    callManager.markPeerBusy();        // 通话未建立，接听方挂断电话
                }
            }
            stopCallingNotification();
            // A missed-call notice is shown only when an incoming call ends before it was
            // connected.
            if (callingFlag && !callEstablished) {
                showMissCallNotification();
            }
            registerObservers(false);
        }
    };

    /**
     * Another client of the same account answered or rejected the call. Client type 1 is ignored.
     * Types 4 and 16 get a toast naming Windows or Web, and any other type closes the session
     * without a toast.
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            onOnlineAck(ackInfo);
        }

        public void onOnlineAck(AVChatOnlineAckEvent ackInfo) {
            AppLogger.getInstance().error("onlineAckObserver---ackInfo:" + ackInfo);
            RingPlayer.getInstance().stop();
            byte client = ackInfo.getClientType();
            if (client != 1) {
                String clientName = null;
                switch (client) {
                    case 4:
                        clientName = "Windows";
                        break;
                    case 16:
                        clientName = "Web";
                        break;
                }
                if (clientName != null) {
                    CommonUtils.showToastMessage("通话已在" + clientName + "端被" + (ackInfo.getEvent() == AVChatEventType
                            .CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接听！" : "拒绝！"));
                }
                callManager.closeSession(-1, 0);
            }
        }
    };

    // 登录状态变化，无法自动登录时退出音视频
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            onStatusChanged(code);
        }

        public void onStatusChanged(StatusCode code) {
            if (code != StatusCode.LOGINED) {
                LoginManager.getInstance().reportFailTraceDaily();
            }
            if (code.wontAutoLogin()) {
                finish();
            }
        }
    };

    // 系统提示消息：余额不足、充值提示
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessagesReceived(messages);
        }

        public void onMessagesReceived(List<IMMessage> mes) {
            if (mes == null || mes.isEmpty()) {
                return;
            }
            for (IMMessage message : mes) {
                if (message.getSessionId() == null) {
                    continue;
                }
                if (message.getSessionId().equals("911")) {
                    if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_system_tips) {
                        RoomMessage msg = (RoomMessage) message.getAttachment();
                        // Compares as text, so a tuid of 123 matches an account of "123".
                        if (account.equals("" + msg.getTuid())) {
                            if (msg.getMsgType() == 203) {
                                // 余额不足提示
                                if (callManager != null) {
                                    callManager.hangUpCall();
                                }
                                CommonUtils.showToast(AVChatActivity.this, msg.getMsg());
                            } else if (msg.getMsgType() == 205) {
                                // 显示充值提示
                                if (rechargeDialog == null) {
                                    rechargeDialog = new CommonDialog(AVChatActivity.this);
                                    rechargeDialog.setCanceledOnTouchOutside(true);
                                }
                                rechargeDialog.addText(msg.getMsg());
                                rechargeDialog.setPositiveButton("充值", view -> {
                                    rechargeDialog.dismiss();
                                    Intent intent = new Intent(AVChatActivity.this, RechargeDialogActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
                                });
                                rechargeDialog.setNegativeButton("取消", view -> rechargeDialog.dismiss());
                                rechargeDialog.show();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Does nothing once finish has been called, so a closing call leaves no ongoing-call
     * notification.
     */
    private void activateCallingNotification() {
        if (callNotifier != null && !finishing) {
            AppLogger.getInstance().error("activeCallingNotification--true");
            callNotifier.setCallingActive(true);
        }
    }

    private void stopCallingNotification() {
        if (callNotifier != null) {
            AppLogger.getInstance().error("activeCallingNotification--false");
            callNotifier.setCallingActive(false);
        }
    }

    /**
     * Called on timeout, early peer hangup and peer leave, and only when a notifier exists.
     */
    private void showMissCallNotification() {
        if (callNotifier != null) {
            AppLogger.getInstance().error("activeMissCallNotification--true");
            callNotifier.setMissCallActive(true);
        }
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        handleCallErrorCode(code);
    }

    @Override
    public void onUserJoined(String account) {
        callManager.setTag(account);
        callManager.updateVideoStatus(callManager.getTag());
    }

    @Override
    public void onUserLeave(String account, int event) {
        if (event == -1) {
            AppLogger.getInstance().debug("avChatUI--onUserLeave----account:" + account + ",getAccount():" + callManager
                    .getSessionAccount());
            if (account.equals(callManager.getSessionAccount())) {
                try {
                    RingPlayer.getInstance().stop();
                    registerObservers(false);
                    showMissCallNotification();
                    AVChatManager.getInstance().hangUp2(callManager.getChatData().getChatId(), new AVChatCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
                } catch (Exception e) {
                }
                callManager.closeSession(19, 0);
            }
        }
    }

    @Override
    public void onCallEstablished() {
        AvChatDataCache.getInstance().clearCache();
        if (callTypeValue == AVChatType.AUDIO.getValue()) {
            callManager.setCallState(CallState.AUDIO);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            callManager.refreshVideoView();
            callManager.setCallState(CallState.VIDEO);
        }
        callEstablished = true;
        AvChatDataCache.getInstance().setInCallWindow(true);
        AppLogger.getInstance().debug("onCallEstablished");
        // 启动通话服务
        startCallService();
    }

    @Override
    public void showBeautySettingsPW(View v) {
        if (beautyDialog == null) {
            beautyDialog = new BeautyPanel(this);
            beautyDialog.setListener(this);
        }
        beautyDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBeautyChanged(int faceLevel, int skinLevel, boolean on) {
        AvChatReceiver.getInstance().setBeautyLevel(faceLevel, skinLevel, on);
    }

    @Override
    public void onFaceShapeSelected(int faceShape) {
        AvChatReceiver.getInstance().setFaceShape(faceShape);
    }

    @Override
    public void onFilterSelected(com.faceunity.beautycontrolview.model.Filter filterItem) {
        AvChatReceiver.getInstance().setFilter(filterItem);
    }

    @Override
    public void onBackPressed() {
        // 通话中忽略返回键
    }

    /**
     * Bridges the activity and AVChatService through its LocalBinder. On connect it starts billing
     * for the call, takes over the service's coin count, listens for billing and content-check
     * results, and starts the check schedule.
     */
    public class AVChatServiceConnection implements ServiceConnection {

        AVChatService.LocalBinder serviceBinder = null;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBinder = (AVChatService.LocalBinder) service;
            // Audio calls bill as "voiceMin" and every other type as "liveMin". chatId is 0 when
            // the controller has no AVChatData.
            String type = (callType == AVChatType.AUDIO.getValue()) ? "voiceMin" : "liveMin";
            long chatId = callManager.getChatData() == null ? 0 : callManager.getChatData().getChatId();
            serviceBinder.startCall(chatId, account, configUuid, type, myCoin, AVChatType.typeOfValue(callType),
                    fromType, rtId);
            // The service's balance replaces the local one unless it is -1 or lower.
            int serviceCoin = serviceBinder.getMyCoin();
            if (serviceCoin > -1) {
                setMyCoin(serviceCoin);
            }
            serviceBinder.getService().setListener(new AVChatService.ResultListener() {
                @Override
                public void onResponse(HttpBaseResponse response) {
                    // A null response only shows a network error toast.
                    if (response == null) {
                        CommonUtils.showToast(AVChatActivity.this, getString(R.string.fail_to_net));
                        return;
                    }

                    // -5 hangs up and opens recharge, and -10007 hangs up with the server message.
                    // Every non-null response, whatever its result, then reaches the balance
                    // update below.
                    if (response.getResult() != 1) {
                        if (response.getResult() == -5) {
                            callManager.hangUpCall();
                            Intent intent = new Intent(AVChatActivity.this, RechargeDialogActivity.class);
                            AVChatActivity.this.startActivity(intent);
                        } else if (response.getResult() == -10007) {
                            callManager.hangUpCall();
                            CommonUtils.showToast(AVChatActivity.this, response.getMsg());
                        }

                    }
                    RechargeSuccessResponse chargeResponse = (RechargeSuccessResponse) response;
                    if (chargeResponse.getData() == null) {
                        return;
                    }
                    int coin = chargeResponse.getData().get_mycoin();
                    if (coin > -1) {
                        setMyCoin(coin);
                    }
                }

                @Override
                public void onAntiSpamChecked(boolean illegal) {
                    if (callManager != null) {
                        if (illegal) {
                            callManager.hangUpCall();
                        } else {
                            callManager.refreshVideoView();
                        }
                    }
                }
            });
            // Uses the schedule from the launch extras or the latest onRecordCheck.
            serviceBinder.startAntiSpam(illegalState, checkStartAt, checkStartCount, checkStartInterval, checkInterval);
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBinder = null;
        }

        /**
         * Called just before unbinding, so the service keeps the latest balance. It does nothing
         * while no binder is connected.
         */
        void updateServiceValue(int myCoin) {
            if (serviceBinder != null) {
                serviceBinder.setMyCoin(myCoin);
            }
        }

        /**
         * Called from buildCache before unbinding; it does nothing while no binder is connected.
         */
        void releaseService() {
            if (serviceBinder != null) {
                serviceBinder.enableAntiSpam();
            }
        }
    }

    /**
     * startService comes before binding so the service keeps running after unbind, which the
     * floating-window path relies on.
     */
    private void startCallService() {
        startService(new Intent(this, AVChatService.class));
        bindCallService();
    }

    private void bindCallService() {
        // serviceBound is set before bindService so a second call from the restore path or from
        // onCallEstablished never opens a second connection.
        if (!serviceBound) {
            serviceBound = true;
            serviceConnection = new AVChatServiceConnection();
            // BIND_AUTO_CREATE creates the service if it is not running, which the restore path
            // needs when only binding.
            this.bindService(new Intent(this, AVChatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Pushes the current coin count, unbinds and resets both fields. When nothing is bound it does
     * nothing, so buildCache, onCallEnded and stopCallService can each call it.
     */
    private void unbindCallService() {
        if (serviceBound) {
            if (serviceConnection != null) {
                serviceConnection.updateServiceValue(myCoin);
            }
            this.unbindService(serviceConnection);
            serviceConnection = null;
            serviceBound = false;
        }
    }

    /**
     * Unbinds before stopping, so the binding from this activity is removed when stopService is
     * called.
     */
    private void stopCallService() {
        unbindCallService();
        stopService(new Intent(this, AVChatService.class));
    }

}
