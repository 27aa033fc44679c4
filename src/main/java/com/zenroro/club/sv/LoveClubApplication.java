/*
 * Sets up the process when the app starts. The messaging client is set up in every process. Only
 * the main process registers lifecycle tracking, reads the channel ID from manifest metadata for
 * login and Umeng analytics, loads the server config, and sets up the API client, UI kit,
 * notifications and audio/video calling. initSdks is a separate public step for the other SDKs:
 * push, analytics, speech, Fresco, HMS and RTC. The instance is kept statically, and
 * setCurrentActivity computes the screen metrics into ScreenUtils the first time it is needed.
 */
package com.zenroro.club.sv;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.huawei.android.hms.agent.HMSAgent;
import com.iflytek.cloud.SpeechUtility;
import com.igexin.sdk.PushManager;
import com.google.gson.Gson;
import com.zenroro.club.sv.bean.AVChatFrom;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.image.BitmapCacheParamsSupplier;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.config.preference.AuthPreferences;
import com.zenroro.club.sv.msg.config.preference.NotificationPreferences;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.push.getui.GetuiIntentService;
import com.zenroro.club.sv.push.getui.GetuiPushService;
import com.zenroro.club.sv.push.getui.PushRegistrar;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.luck.picture.lib.widget.toast.ToastDialog;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.NimSDKOptionConfig;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nim.uikit.avchatkit.config.AVChatOptions;
import com.netease.nim.uikit.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.SystemUtil;
import com.netease.nim.uikit.event.DemoOnlineStateContentProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager;
import com.shenyu.club.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class LoveClubApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null before then.
     */
    private static LoveClubApplication instance;
    
    /**
     * Separate from AppManager's current activity; it is set only through setCurrentActivity and
     * held strongly.
     */
    private Activity currentActivity;
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        AppLogger.getInstance().error("onLowMemory");
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded during the SDK setup below.
        MultiDex.install(this);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.getInstance().debug("LoveClubApplication");
        instance = this;
        
        AppContext.init(this);
        
        // Runs before the main-process check, so every process of the app does it; buildLoginInfo
        // passes null when no account and token are saved.
        NIMClient.init(this, buildLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
        
        // Processes named other than the package skip all of the setup below.
        if (isMainProcess()){
            registerActivityLifecycleCallbacks(new AppState());
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                String channelId = bundle.getString("TD_CHANNEL_ID");
                // An empty channel is turned into NameNotFoundException, so the catch below logs
                // it and both login and Umeng setup are skipped.
                if (TextUtils.isEmpty(channelId)) {
                    throw new PackageManager.NameNotFoundException("channel is null (渠道号在string文件中配置，只能是String类型 不然取不到值)");
                }
                
                // The value must be an integer string; it is passed to LoginManager as a number
                // and to Umeng as its decimal text, for example 1001 becomes "1001".
                int channel = Integer.parseInt(channelId);
                
                LoginManager.getInstance().init(this, channel);
                
                UMConfigure.init(this, LoginManager.getInstance().getAppId(), "" + channel, 1, null);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            }
            catch (PackageManager.NameNotFoundException e) {
                AppLogger.getInstance().logError(e);
            }
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // The installed policy is built with no detections enabled and replaces the process's
            // default VM policy.
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
            try {
                // Any failure while loading is swallowed and startup goes on.
                ServerConfig.loadSavedConfig(this.getApplicationContext());
            }
            catch (Throwable ignored) {
            }
            ApiClient.setContext(this.getApplicationContext());
            
            initUiKit();
            NIMClient.toggleNotification(NotificationPreferences.isNotificationEnabled());
            //初始化云信sdk
            NIMInitManager.getInstance().init(true);
            //初始化视频聊天
            initAvChat();
            
            // 初始化音频听筒模式状态
            MessageAudioControl.getInstance().setEarPhoneModeEnable(UserPreferences.isEarPhoneModeEnable());
        }
        
    }
    
    /**
     * 初始化其他第三方SDK
     */
    public void initSdks() {
        
        // Not called from onCreate; this setup runs only when other code invokes it.
        CurrencyNames.init(this);
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiIntentService.class);
        TCAgent.LOG_ON = true;                           // 开启日志
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);    // 上报未捕获的异常到 TalkingData
        com.valnezo.store.StoreFacade.initialize(this, AppIdConfig.getSecretKey(), AppIdConfig.getApiKey());
        ToastDialog.createToastConfig().setContext(this);
        
        PushRegistrar.registerXgPush();

        // The speech SDK is given the channel code as its appid.
        SpeechUtility.createUtility(this, "appid=" + AppIdConfig.getChannelCode());
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this,buildFrescoConfig());
        // HMS is set up only when captcha login is enabled; onTerminate tears it down under the
        // same check.
        if (LoginManager.getInstance().isCaptchaLoginEnabled()){
            HMSAgent.init(this);
        }
        // An RTC setup failure is logged so that the steps after it still run.
        try {
            RTCMediaStreamingManager.init(this,0);
        }catch (Exception e){
            AppLogger.getInstance().logError(e);
        }
        LoginManager.getInstance().fetchOaid(this);
        
    }
    
    /**
     * Two disk caches under the app cache directory. The small-image cache is capped at 5242880
     * bytes (5 × 1024 × 1024), even when disk space is low; the main cache keeps the library's
     * default size. Bitmaps decode as ARGB_8888 and downsampling is on.
     */
    private ImagePipelineConfig buildFrescoConfig(){
        File cachePath = this.getCacheDir();
        com.facebook.cache.disk.DiskCacheConfig mainDiskCacheConfig = com.facebook.cache.disk.DiskCacheConfig
                .newBuilder(this)
                .setBaseDirectoryName("fresco_image_cache").setBaseDirectoryPath(cachePath).build();
        com.facebook.cache.disk.DiskCacheConfig smallImageMainDiskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(this).setBaseDirectoryPath(cachePath).setBaseDirectoryName("fresco_image_small_cache").setMaxCacheSize(5242880L).setMaxCacheSizeOnLowDiskSpace(5242880L).build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .setDownsampleEnabled(true)
                .setProgressiveJpegConfig(
                        new ProgressiveJpegConfig() {
                            @Override
                            public com.facebook.imagepipeline.image.QualityInfo getQualityInfo(int vmInUse) {
                                // A scan counts as good enough from scan 5 onward and is never
                                // marked final: scan 3 gives (3, false, false), scan 5 gives (5,
                                // true, false).
                                return ImmutableQualityInfo.of(vmInUse,vmInUse >= 5,false);
                            }
                            @Override
                            public int getNextScanNumberToDecode(int numLoadedImages) {
                                // Skips one scan each time: after 1 loaded scan, scan 3 is decoded
                                // next.
                                return numLoadedImages+2;
                            }
                        }
                )
                .setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier((ActivityManager) this.getSystemService(ACTIVITY_SERVICE)))
                .setMainDiskCacheConfig( mainDiskCacheConfig ).setSmallImageDiskCacheConfig(smallImageMainDiskCacheConfig).build();
        return config;
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Uses the same check as initSdks, so HMS is torn down only where it was set up.
        if (LoginManager.getInstance().isCaptchaLoginEnabled()){
            HMSAgent.destroy();
        }
    }
    
    /**
     * 读取已保存的云信登录信息
     * @return
     */
    private LoginInfo buildLoginInfo() {
        // Both account and token must be non-empty. AppContext gets the account in lower case
        // while LoginInfo keeps its original case: "Abc" is stored as "abc" but logs in as "Abc".
        String account = AuthPreferences.getAccount();
        String token = AuthPreferences.getToken();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            AppContext.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
    
    private void initUiKit() {
        // 初始化
        NimUIKit.init(this, buildUiKitOptions());
        SessionHelper.init();
        // 设置在线状态多端区别显示的provider
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }
    private UIKitOptions buildUiKitOptions() {
        UIKitOptions options = new UIKitOptions();
        
        // Cache files for the UI kit go in an "/app" subfolder of the SDK cache directory.
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/app";
        return options;
    }
    private void initAvChat() {
        // 音视频通话配置
        AVChatOptions avchatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                // A logout requested by the call module goes through the app's own LoginManager.
                LoginManager.getInstance().logout();
            }
        };
        // HomeActivity is the entrance activity handed to the call module, and the small push icon
        // is its notification icon.
        avchatOptions.entranceActivity = HomeActivity.class;
        avchatOptions.notificationIconRes = R.mipmap.push_small_icon;
        
        // 初始化音视频通话模块
        AVChatKit.init(avchatOptions);
        
        // 设置音视频通话模块的用户信息提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }
            
            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });

        // 来电：打开通话界面（来电模式），拨打方的来源类型、通话id和接听方每分钟收益（AVChatFrom）在通话的扩展信息里
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                // Parses the call's extra JSON into AVChatFrom. rt_id and income are copied into
                // the ImCheck, and rt_id and type are also passed straight to the launcher.
                AVChatFrom from = new Gson().fromJson(data.getExtra(), AVChatFrom.class);
                ImCheckResponse.ImCheck check = new ImCheckResponse.ImCheck();
                check.setRt_id(from.getRt_id());
                check.setIncome(from.getIncome());
                AVChatLauncher.launchAVChat(data, 0, check, true, from.getType(), from.getRt_id());
            }
        }, true);
    }
    
    public boolean isMainProcess() {
        // The main process has the same name as the package; any other process of the app has a
        // different name, so it returns false.
        return this.getPackageName().equals(SystemUtil.getProcessName(this));
    }

    /**
     * 初始化屏幕像素密度的相关数据
     */
    private void initScreenMetrics(Context context) {
        // Height is the display height plus the navigation bar. Heights from 672 to 720 snap to
        // 720, and a width of exactly 1920 forces the height to 1080. Example: density 2, height
        // 1184 + 96 = 1280 and width 720 give 640 × 360 dp.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
        float pixel = localDisplayMetrics.density;
        
        float baseHeight = ScreenUtil.getNavBarHeight(context) + ScreenUtil.getDisplayHeight();
        
        if (baseHeight >= 672.0F && baseHeight <= 720.0F){
            baseHeight = 720.0F;
        }
        float baseWidth =  ScreenUtil.getDisplayWidth();
        if (baseWidth == 1920.0F){
            baseHeight = 1080.0F;
        }
        float pixelHeight = baseHeight / pixel;
        float pixelWidth = baseWidth / pixel;
        ScreenUtils.density = pixel;
        ScreenUtils.screenHeight = baseHeight;
        ScreenUtils.screenHeightDp = pixelHeight;
        ScreenUtils.screenWidth = baseWidth;
        ScreenUtils.screenWidthDp = pixelWidth;
    }
    
    public static LoveClubApplication getInstance(){
        return instance;
    }
    
    public Activity getCurrentActivity() {
        return currentActivity;
    }
    
    public void setCurrentActivity(Activity activity) {
        // The metrics are computed only while ScreenUtils.screenHeight is negative; once a
        // positive height has been stored, later calls skip this step.
        if (ScreenUtils.screenHeight < 0.0F) {
            initScreenMetrics(activity);
        }
        this.currentActivity = activity;
    }
}
