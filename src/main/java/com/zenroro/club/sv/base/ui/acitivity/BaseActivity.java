/*
 * Base screen for the app. On creation it removes the title bar, starts Fresco and applies
 * ImmersionBar status bar styling. On each resume it reports itself to ActivityTracker and to the
 * application. Each activity owns one lazily built loading dialog, one mission overlay and one
 * in-window float view. The mission flow runs from getOrCancelMissionInfo through a server request
 * to addMissionIncomingLayout, and the overlay then follows the foreground, background and destroy
 * lifecycle calls. Light and dark status bar switching tries vendor hooks through reflection and
 * remembers which one worked. Two helpers open AVChatActivity for incoming and outgoing calls,
 * copying pricing and check values from an ImCheck.
 */
package com.zenroro.club.sv.base.ui.acitivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.base.ui.view.LoadingAnimationDialog;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.MissionGetResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.mission.activity.MissionActivity;
import com.zenroro.club.sv.mission.view.MissionCloseDialog;
import com.zenroro.club.sv.mission.view.MissionIncomingView;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.avchat.CallFlags;
import com.zenroro.club.sv.msg.avchat.activity.AVChatActivity;
import com.zenroro.club.sv.msg.avchat.widgets.AVChatHuatiFloatView;
import com.zenroro.club.sv.room.activity.RoomPlayerNewActivity;
import com.zenroro.club.sv.room.activity.RoomStartLiveNewActivity;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleCommentActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.tracking.ActivityTracker;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.shenyu.club.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared AppLogger instance, public so that subclasses log through the same object.
     */
    public AppLogger logger = AppLogger.getInstance();

    /**
     * Built by whichever loading overload runs first, reused while it exists, and set back to null
     * by dismissProgerssDialog, so the next loading call creates a new dialog.
     */
    private LoadingAnimationDialog mProgressDialog;
    /**
     * Subclasses call or override this hook; by default it only asks LoginManager to log out.
     */
    protected void onClickQuit() {
        LoginManager.getInstance().logout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and subclasses set their
        // content after super.onCreate, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fresco is started before super.onCreate returns, so it is ready before a subclass
        // inflates Drawee views in its own onCreate.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        super.onCreate(savedInstanceState);
        initImmersionBar();
        // The init call below runs only while getSendListener() returns null, so repeated
        // activity creations skip it.
        if (com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager.getInstance().getSendListener() == null)
            com.valnezo.store.StoreFacade.initialize(getApplicationContext(), AppIdConfig.getSecretKey(), AppIdConfig.getApiKey());
    }

    /**
     * Subclasses can override this to change the styling. The default fits content to the system
     * windows, asks for dark status bar text where ImmersionBar reports support, and colours the
     * bar with main_title_bg.
     */
    protected void initImmersionBar(){
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).statusBarColor(R.color.main_title_bg).init();
    }

    /**
     * Colors the status bar directly on API 21 and above.
     */
    private void setStatusBarUpperAPI21() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));

        // Child 0 of the content frame is the layout set by setContentView; it is null if this
        // runs before any content is set, hence the check.
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            ViewCompat.setFitsSystemWindows(rootView, false);
        }
    }

    /**
     * On API 19 makes the status bar translucent and places a colored view of its height behind it.
     */
    private void setStatusBarUpperAPI19() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);

        int statusBarHeight = getStatusBarHeight();
        int color = getResources().getColor(R.color.black);

        View rootView = contentView.getChildAt(0);
        // The placeholder this method adds sits at index 0 with exactly the status bar height, so
        // a child 0 of that height counts as added and repeated calls do not stack views.
        if (rootView != null && rootView.getLayoutParams() != null
                && rootView.getLayoutParams().height == statusBarHeight) {
            // the placeholder view was already added, only recolor it
            rootView.setBackgroundColor(color);
            return;
        }

        if (rootView != null) {
            // The root layout fits system windows so that it is padded below the translucent bar
            // and the placeholder shows through.
            ViewCompat.setFitsSystemWindows(rootView, true);
        }

        View statusBarView = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);

        statusBarView.setBackgroundColor(color);

        // Index 0 puts the placeholder first in the content frame, which is where the check above
        // looks for it on the next call.
        contentView.addView(statusBarView, 0, layoutParams);
    }

    /**
     * Reads the platform dimen status_bar_height. When the resource is not found the result stays
     * 0, and a placeholder built from it would have zero height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // which way light mode was applied: 1 MIUI, 2 Flyme, 3 Android M
    private int lightModeType;

    /**
     * true asks for light mode and false reverts it. Passing false before any successful true call
     * does nothing.
     */
    public void setStatusBarModel(boolean flag) {
        if (flag) {
            StatusBarLightMode();
        } else {
            StatusBarDarkMode();
        }
    }

    private void StatusBarLightMode() {
        // Tries MIUI, then Flyme, then the M+ flag; the first that succeeds is recorded in
        // lightModeType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (MIUISetStatusBarMode(true)) {
                lightModeType = 1;
            } else if (FlymeSetStatusBarMode(true)) {
                lightModeType = 2;
            }

            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Without a vendor hook, M and above use SYSTEM_UI_FLAG_LIGHT_STATUS_BAR together
                // with layout fullscreen.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                lightModeType = 3;
            }
        }
    }

    private void StatusBarDarkMode() {
        // Only reverts the mechanism light mode recorded; with lightModeType still 0 nothing
        // happens.
        if (lightModeType == 1) {
            MIUISetStatusBarMode(false);
        } else if (lightModeType == 2) {
            FlymeSetStatusBarMode(false);

        } else if (lightModeType == 3) {
            // setSystemUiVisibility replaces the whole flag set, so writing these flags drops
            // LIGHT_STATUS_BAR.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /*
     * Flyme: switches dark status bar icons through the hidden meizuFlags field.
     */
    private boolean FlymeSetStatusBarMode(boolean dark) {
        // Returns false as soon as any reflection step throws, and then it skips the M flag
        // update. After the vendor flag is written, the result stays true even if that update
        // fails.
        boolean result = false;
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The dark-icon constant is a static field, so it is read with a null receiver.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark bit changes and the other meizuFlags bits are kept. For example, with
            // value 0b0100 and bit 0b0001, dark gives 0b0101 and light gives 0b0100 again.
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Writing the changed params back to the window applies them.
            getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            return false;
        }
        try {
            // The M system UI flags are set as well, and any failure there is ignored.
            setStatusBarModel4M(dark);
        } catch (Exception e) {

        }
        return result;
    }

    /*
     * MIUI: switches dark status bar icons through the window's setExtraFlags.
     */
    private boolean MIUISetStatusBarMode(boolean dark) {
        boolean result = false;
        try {
            Class<?> clazz = getWindow().getClass();
            // Any missing class, field or method throws here, and the method returns false, so
            // StatusBarLightMode moves on to the next mechanism.
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            int darkModeFlag = layoutParams
                    .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(
                            layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class,
                    int.class);
            if (dark) {
                // Dark passes the flag as both arguments; light passes 0 as the first argument
                // with the flag as the second.
                setExtraFlags.invoke(getWindow(), darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(getWindow(), 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            return false;
        }

        try {
            setStatusBarModel4M(dark);
        } catch (Exception e) {

        }


        return result;
    }

    /**
     * On Android M and above also sets the system UI flags for dark or light status bar icons.
     *
     * @param dark whether the status bar icons should be dark
     */
    private void setStatusBarModel4M(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (dark) {
                // Like the other calls, this replaces every existing system UI flag rather than
                // adding to them.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onBackground in onStop, so the mission overlay is told when the screen
        // becomes visible again.
        if (mMissionIncomingView != null) {
            mMissionIncomingView.onForeground();
        }
        ActivityTracker.onActivityResumed(this);
        //监听当前的顶层Activity
        LoveClubApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onActivityPaused(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The background call is made in onStop, not in onPause, so a screen that is only partly
        // covered still counts as in the foreground.
        if (mMissionIncomingView != null) {
            mMissionIncomingView.onBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMissionIncomingView != null) {
            // The overlay and the loading dialog are released here so that neither outlives the
            // window it was attached to.
            mMissionIncomingView.destroy();
        }
        dismissProgerssDialog();
    }

    /**
     * Always makes the dialog non-cancelable, even if loading(true) made it cancelable earlier. It
     * returns early when the dialog is already showing, and any exception from show is ignored.
     */
    public void loading() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingAnimationDialog(this);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (mProgressDialog.isShowing()) {
            return;
        }
        try {
            mProgressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike loading(), this does not check isShowing. canCancel controls both the back key and
     * touches outside the dialog.
     */
    public void loading(boolean canCancel) {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingAnimationDialog(this);
        }
        mProgressDialog.setCancelable(canCancel);
        mProgressDialog.setCanceledOnTouchOutside(canCancel);
        try {
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only attaches to a dialog that already exists. Because dismissal drops the dialog, call this
     * after loading and again for each new dialog.
     */
    public void addLoadingDismissListener(DialogInterface.OnDismissListener listener) {
        if (null != mProgressDialog) {
            mProgressDialog.setOnDismissListener(listener);
        }
    }
    /**
     * Does nothing when no dialog exists. The reference is cleared even if dismiss throws.
     */
    public void dismissProgerssDialog(){
        if(mProgressDialog != null){
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }

    }

    /**
     * In-window float view, null while none is shown. The close button sets it back to null.
     */
    private AVChatHuatiFloatView mAVChatHuatiFloatView;

    /**
     * Empty text is ignored. When AvChatDataCache holds a float layout, the view goes into its own
     * WindowManager window shared through the cache; otherwise it is added to this activity's
     * content frame.
     */
    public void showHuatiView(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (AvChatDataCache.getInstance().getFloatLayout() != null) {

            // a floating call window is shown, so the topic view goes into a system overlay
            AVChatHuatiFloatView huatiFloatView = new AVChatHuatiFloatView(AppContext.getContext());

            if (AvChatDataCache.getInstance().getHuatiFloatView() == null) {

                WindowManager windowManager = (WindowManager) AppContext.getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    // The window type depends on the API level. For example, API 26 gets
                    // TYPE_APPLICATION_OVERLAY, exactly API 25 gets TYPE_PHONE, and API 24 or
                    // lower gets TYPE_SYSTEM_ALERT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//API >=26
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    layoutParams.format = PixelFormat.RGBA_8888;
                    // Not focusable and not touch modal, so key input stays with the app and
                    // touches outside the view pass to the windows behind it.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The horizontal offset is set to the screen width while gravity stays CENTER.
                    layoutParams.x = screenWidth;
                    layoutParams.y = 0;
                    huatiFloatView.setLayoutParams(layoutParams);
                    // If addView throws, nothing is cached, so the check below skips setMsg, the
                    // text is not shown, and the next call tries again.
                    try {
                        windowManager.addView(huatiFloatView, layoutParams);
                        AvChatDataCache.getInstance().setHuatiFloatView(huatiFloatView);
                    } catch (Exception e) {
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
            if (AvChatDataCache.getInstance().getHuatiFloatView() != null) {
                AvChatDataCache.getInstance().getHuatiFloatView().setMsg(msg);
            }
        } else {
            if (mAVChatHuatiFloatView == null) {
                mAVChatHuatiFloatView = new AVChatHuatiFloatView(AppContext.getContext());
                // The view is added to the content frame as its last child, so it is drawn over
                // the activity's layout.
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                final FrameLayout frame = (FrameLayout) rootView.findViewById(android.R.id.content);
                frame.addView(mAVChatHuatiFloatView);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.gravity = Gravity.CENTER;
                mAVChatHuatiFloatView.setLayoutParams(layoutParams);

                // The first text is written straight into the TextView; later calls use setMsg on
                // the same view.
                TextView textView = (TextView) mAVChatHuatiFloatView.findViewById(R.id.chatting_huati_content);
                View close = mAVChatHuatiFloatView.findViewById(R.id.chatting_huati_close);
                textView.setText(msg);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the field after removal lets the next call build and attach a
                        // new view.
                        frame.removeView(mAVChatHuatiFloatView);
                        mAVChatHuatiFloatView = null;
                    }
                });
            } else {
                mAVChatHuatiFloatView.setMsg(msg);
            }
        }
    }

    /**
     * With get true, the mission is fetched and shown; with get false, the overlay is asked to
     * dismiss that mission id.
     */
    public void getOrCancelMissionInfo(final int missionId, boolean get) {
        if (get) {
            // The request is skipped while in a room, on the room, comment and mission screens, or
            // while a call is active.
            if (RoomManager.getInstance().isInRoom()) {
                return;
            }
            // Comparing class strings matches only these exact classes, so subclasses of them
            // still fetch missions.
            if (getClass().toString().equals(RoomPlayerNewActivity.class.toString())) {
                return;
            }
            if (getClass().toString().equals(RoomStartLiveNewActivity.class.toString())) {
                return;
            }
            if (getClass().toString().equals(SweetCircleCommentActivity.class.toString())) {
                return;
            }
            if (getClass().toString().equals(MissionActivity.class.toString())) {
                return;
            }
            if (AvChatDataCache.getInstance().isCallActive()) {
                return;
            }
            HashMap map = CommonUtils.getCommonParams();
            // The id is sent as a string, for example 7 becomes "7", alongside the common
            // parameters.
            map.put("id", missionId + "");
            ApiClient.post(ServerConfig.getApiUrl("/social/mission/get"),
                    new RequestParams(map), new JsonResponseHandler(MissionGetResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            // The overlay is shown only when result is 1 and data is present.
                            // Other results and failures show nothing.
                            if (response.getResult() == 1) {
                                MissionGetResponse missionGetResponse = (MissionGetResponse) response;
                                if (missionGetResponse.getData() != null) {
                                    addMissionIncomingLayout(missionGetResponse.getData(), missionId);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            super.onFailure(error);
                        }
                    });
        } else {
            if (mMissionIncomingView != null) {
                mMissionIncomingView.dismissMission(missionId);
            }
        }
    }

    /**
     * Built with the text of the first call. Later calls reuse this instance, and their msg
     * argument only decides whether anything is shown.
     */
    private MissionCloseDialog mMissionCloseDialog;

    public void showMissionCloseDialog(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mMissionCloseDialog == null) {
            mMissionCloseDialog = new MissionCloseDialog(this, msg);
        }
        if (mMissionCloseDialog.isShowing()) {
            // A dialog that is already showing is dismissed first, so show brings it up again.
            mMissionCloseDialog.dismiss();
        }
        mMissionCloseDialog.show();
    }

    /**
     * Created on the first mission and reused for every later one. Lifecycle methods forward to it
     * only once it exists.
     */
    private MissionIncomingView mMissionIncomingView;

    private void addMissionIncomingLayout(MissionGetResponse.MissionUserInfo userInfo, int missionId) {
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        FrameLayout layout = (FrameLayout) rootView.findViewById(android.R.id.content);
        if (mMissionIncomingView == null) {
            mMissionIncomingView = new MissionIncomingView(this);
        }
        // The content frame is passed as the host, so the overlay is placed over this activity's
        // layout.
        mMissionIncomingView.showIncoming(layout, userInfo, missionId);
    }


    /**
     * Incoming variant: it sends the AVChatData config with KEY_IN_CALLING true and the rt_id
     * argument. check is read for many values, so it must not be null.
     */
    public void launchAVChatPage(AVChatData config, int source, ImCheckResponse.ImCheck check, boolean isCoinEnough, int type, String rt_id) {
        // The static flag is reset before every call screen starts, in both launch helpers.
        CallFlags.audioCallFlag = false;
        Intent intent = new Intent(this, AVChatActivity.class);
        // SINGLE_TOP makes an AVChatActivity already at the top receive this intent instead of a
        // second copy being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_CALL_CONFIG", config);
        intent.putExtra("KEY_IN_CALLING", true);
        intent.putExtra("source", source);
        intent.putExtra("key_price", check.getPrice());
        intent.putExtra("key_income", check.getIncome());
        intent.putExtra("key_coin_enough", isCoinEnough);
        intent.putExtra("key_my_coin", check.get_mycoin());
        intent.putExtra("key_from_type", type);
        intent.putExtra("key_hangup_msg", check.get_hangup_msg());
        intent.putExtra("rt_id", rt_id);
        intent.putExtra("key_illegal", check.getIllegal());

        intent.putExtra("key_check_start_at", check.getCheckStartAt());
        intent.putExtra("key_check_start_count", check.getCheckStartCount());
        intent.putExtra("key_check_start_interval", check.getCheckStartInterval());
        intent.putExtra("key_check_interval", check.getCheckInterval());
        intent.putExtra("key_record_video", check.isRecordVideo());
        intent.putExtra("key_record_audio", check.isRecordAudio());
        intent.putExtra("key_record_mode", check.getRecordMode());
        Random rand = new Random();
        // nextInt(100) gives 0 to 99, so the suffix ranges from 1 to 100.
        int suffix = rand.nextInt(100) + 1;
        long now = System.currentTimeMillis();
        // Built as uid + date string + time string + suffix, for example uid 5 and
        // suffix 42 give "5" + date + time + "42".
        String uuid = UserSession.getInstance().getUid() + TimeUtil.getDateString(now) + TimeUtil.getTimeString(now) + suffix;
        intent.putExtra("key_config_uuid", uuid);
        startActivity(intent);

    }

    /**
     * Outgoing variant: KEY_IN_CALLING false with the account (KEY_ACCOUNT) and call type; rt_id comes from
     * check, and key_coin_enough is not sent.
     */
    public void startAVChatPage(String account, int callType, int source, ImCheckResponse.ImCheck check, int type) {
        CallFlags.audioCallFlag = false;
        Intent intent = new Intent(this, AVChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("KEY_ACCOUNT", account);
        intent.putExtra("KEY_IN_CALLING", false);
        intent.putExtra("KEY_CALL_TYPE", callType);
        intent.putExtra("source", source);
        intent.putExtra("key_price", check.getPrice());
        intent.putExtra("key_income", check.getIncome());
        intent.putExtra("key_my_coin", check.get_mycoin());
        intent.putExtra("key_from_type", type);
        intent.putExtra("key_hangup_msg", check.get_hangup_msg());
        intent.putExtra("rt_id", check.getRt_id());
        intent.putExtra("key_illegal", check.getIllegal());

        intent.putExtra("key_check_start_at", check.getCheckStartAt());
        intent.putExtra("key_check_start_count", check.getCheckStartCount());
        intent.putExtra("key_check_start_interval", check.getCheckStartInterval());
        intent.putExtra("key_check_interval", check.getCheckInterval());
        intent.putExtra("key_record_video", check.isRecordVideo());
        intent.putExtra("key_record_audio", check.isRecordAudio());
        intent.putExtra("key_record_mode", check.getRecordMode());
        Random rand = new Random();
        int suffix = rand.nextInt(100) + 1;
        long now = System.currentTimeMillis();
        // Same uuid format as the incoming variant, so two launches in the same time unit differ
        // only if their random suffixes differ.
        String uuid = UserSession.getInstance().getUid() + TimeUtil.getDateString(now) + TimeUtil.getTimeString(now) + suffix;
        intent.putExtra("key_config_uuid", uuid);
        startActivity(intent);
    }
}
