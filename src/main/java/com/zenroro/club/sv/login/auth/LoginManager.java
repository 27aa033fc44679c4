/*
 * Keeps one shared login state for the whole app and answers build-identity questions by reading
 * resources on every call, through ctx(), which falls back to AppContext when init was never
 * called. Every login flow (captcha, password, carrier token, WeChat, Huawei) builds a parameter
 * map and funnels into the private login(), which posts to the server. On success it runs
 * saveSession, which fills UserSession, LoginStore, the "login_state" prefs and the IM account,
 * and then onLoggedIn, which routes to the profile screen or home. The listener is read when the
 * response arrives, so it must be set before the post.
 */
package com.zenroro.club.sv.login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.shenyu.club.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.base.ui.view.dialog.RealNameAuthDialog;
import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.KeFuActivity;
import com.zenroro.club.sv.login.activity.PerfectDataActivity;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.config.preference.AuthPreferences;
import com.zenroro.club.sv.my.view.OnRealNameCheckListener;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.UiConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Login state and the app's identity: brand, variant, flavor and channel (res/values/foundation.xml
 * and the TD_CHANNEL_ID meta-data), device ids and OAID, the login flows (SMS code, carrier one-tap,
 * WeChat, Huawei), the session kept in UserSession / LoginStore, logout, and where to go after login.
 */
public class LoginManager {

    /** What a login screen shows and where it goes while LoginManager logs in. */
    public interface LoginListener {
        void onLoginStart();

        void onLoginFinished();

        void onLoginSucceeded();

        void onHomeEntered();

        WeakReference<Context> getContextRef();

        void onNavigate(Intent intent);
    }

    /**
     * SharedPreferences file for login_key, phone_stats, phone, marked_once, device_code and
     * fail_trace_day.
     */
    private static final String PREFS = "login_state";
    /**
     * Lazily created by getInstance and shared by every caller; the fields below are this one
     * object's state.
     */
    private static LoginManager instance;

    private Context context;
    /**
     * 0 means not yet known; getChannel then tries the td_channel_id resource.
     */
    private int channel;
    /**
     * A single listener, replaced by every captcha or password login; login() reads it when the
     * response arrives, so a later setLoginListener redirects a pending result.
     */
    private LoginListener loginListener;
    /**
     * Built once by getQuickLogin.
     */
    private QuickLogin quickLogin;
    /** One-tap pre-login: 0 not started, 1 running, 2 number ready, 3 failed (use SMS login). */
    private int preLoginState;
    /**
     * Filled asynchronously by the OnSupport callback in fetchOaid.
     */
    private String oaid = "";
    /**
     * Created and registered on the first WeChat login, then reused.
     */
    private IWXAPI wxApi;

    /**
     * Double-checked creation: the lock is only taken while no instance exists yet.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) instance = new LoginManager();
            }
        }
        return instance;
    }

    /** Called by the application with the channel; restores the saved session. */
    public void init(Context context, int channel) {
        // The application context is kept rather than the caller's, so this long-lived singleton
        // holds no screen.
        this.context = context.getApplicationContext();
        this.channel = channel;
        // LoginStore must be initialised before the saved session can be loaded from it.
        LoginStore.init(this.context);
        // login_key names the LoginStore entry written by saveSession: the phone, the fallback key
        // or the uid.
        String key = (String) SharedPrefs.of(this.context, PREFS).get("login_key", "");
        if (!TextUtils.isEmpty(key)) {
            UserSession info = LoginStore.getInstance().load(key);
            // A stored session counts as logged in only with a non-zero uid and a non-empty token;
            // otherwise nothing is marked.
            if (info != null && info.getUid() != 0 && !TextUtils.isEmpty(info.getToken())) {
                info.setLoggedIn(true);
                SharedPrefs prefs = SharedPrefs.of(this.context, PREFS);
                // Phone fields come from the prefs because saveBoundPhone writes only there, so
                // the prefs hold the latest binding.
                info.setPhoneStats((Integer) prefs.get("phone_stats", 0));
                info.setPhone((String) prefs.get("phone", ""));
            }
        }
    }

    private Context ctx() {
        // Lets the identity getters work before init by borrowing AppContext's application
        // context.
        if (context == null && AppContext.getContext() != null) context = AppContext.getContext().getApplicationContext();
        return context;
    }

    // ---- identity: brand, variant, flavor, channel, features ----

    private int intRes(int id) {
        Context c = ctx();
        // Without a context this returns 0, so every brand and variant check below is false.
        return c == null ? 0 : c.getResources().getInteger(id);
    }

    private String flavor() {
        Context c = ctx();
        // Without a context the flavor is "", so every flavor check below is false.
        return c == null ? "" : c.getString(R.string.app_flavor);
    }

    /** A feature switched on in res/values/foundation.xml (app_features). */
    private boolean has(String feature) {
        Context c = ctx();
        // The feature array is read from resources on every call; nothing is cached.
        return c != null && Arrays.asList(c.getResources().getStringArray(R.array.app_features)).contains(feature);
    }

    private boolean inChannels(int arrayId) {
        Context c = ctx();
        if (c == null) return false;
        // Compares against getChannel, so the channel may be parsed lazily here.
        for (int ch : c.getResources().getIntArray(arrayId)) if (ch == getChannel()) return true;
        return false;
    }

    /**
     * Each brand check compares R.integer.app_brand with a fixed number from 1 to 4.
     */
    public boolean isFirstBrandApp() { return intRes(R.integer.app_brand) == 1; }
    public boolean isSecondBrandApp() { return intRes(R.integer.app_brand) == 2; }
    public boolean isThirdBrandApp() { return intRes(R.integer.app_brand) == 3; }
    public boolean isFourthBrandApp() { return intRes(R.integer.app_brand) == 4; }

    public boolean isPrimaryVariant() { return intRes(R.integer.app_variant) == 1; }
    public boolean isSecondaryVariant() { return intRes(R.integer.app_variant) == 2; }
    public boolean isSecondVariant() { return intRes(R.integer.app_variant) == 2; }
    public boolean isThirdVariant() { return intRes(R.integer.app_variant) == 3; }
    public boolean isFourthVariant() { return intRes(R.integer.app_variant) == 4; }
    public boolean isFifthVariant() { return intRes(R.integer.app_variant) == 5; }

    public String getBuildFlavor() { return flavor(); }
    /**
     * Exact, case-sensitive comparison with the app_flavor string.
     */
    public boolean isMainPackage() { return "main".equals(flavor()); }
    public boolean isHuaweiPackage() { return "huawei".equals(flavor()); }
    public boolean isWeitianApp() { return "weitian".equals(flavor()); }
    public boolean isYouyueApp() { return "youyue".equals(flavor()); }
    public boolean isWealoveApp() { return "wealove".equals(flavor()); }
    public boolean isGardenEdition() { return "garden".equals(flavor()); }

    public int getChannel() {
        // The resource is parsed only while the channel is still 0, so a non-zero channel given to
        // init wins. A parse failure is logged and leaves 0, so the next call tries again.
        if (channel == 0 && ctx() != null) {
            try {
                channel = Integer.parseInt(ctx().getString(R.string.td_channel_id));
            } catch (Exception e) {
                AppLogger.getInstance().logError(e);
            }
        }
        return channel;
    }

    public boolean isVivoChannel() { return inChannels(R.array.channels_vivo); }
    public boolean isLiteChannel() { return inChannels(R.array.channels_lite); }
    public boolean isSearchChannel() { return inChannels(R.array.channels_search); }
    public boolean isSecondSearchChannel() { return inChannels(R.array.channels_search2); }

    public boolean isPhoneLoginEnabled() { return has("phone_login"); }
    public boolean isCaptchaLoginEnabled() { return has("captcha_login"); }
    public boolean isFlashLoginEnabled() { return has("flash_login"); }
    /**
     * Needs both the "huawei" flavor and the huawei_login feature.
     */
    public boolean isHuaweiLoginEnabled() { return isHuaweiPackage() && has("huawei_login"); }
    public boolean needRealNameVerify() { return has("real_name"); }
    public boolean isShowRankTotal() { return has("rank_total"); }
    public boolean isAvatarHeaderEnabled() { return has("avatar_header"); }
    public boolean isLightNicknameStyle() { return has("light_nickname"); }
    public boolean isMyListEnabled() { return has("my_list"); }
    public boolean isRestrictedMode() { return has("restricted"); }
    public boolean isVerifyEntryHidden() { return has("hide_verify"); }

    public boolean isDebugBuild() {
        // Reads the FLAG_DEBUGGABLE bit from this package's application info.
        return ctx() != null && (ctx().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public String getAppId() {
        return ctx() == null ? "" : ctx().getString(R.string.app_stat_key);
    }

    public int getAppVersionCode() {
        try {
            // A null context throws inside the try and also returns 0.
            PackageInfo info = ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** True the first time on this install, false afterwards (marks it). */
    public boolean checkAndMarkOnce() {
        // Read-then-mark: the first call sees false, writes true and returns true; every later
        // call returns false.
        SharedPrefs prefs = SharedPrefs.of(ctx(), PREFS);
        boolean marked = (Boolean) prefs.get("marked_once", false);
        if (!marked) prefs.put("marked_once", true);
        return !marked;
    }

    // ---- device ----

    public String getManufacturer() { return Build.MANUFACTURER; }
    public String getDeviceModel() { return Build.MODEL; }
    public String getDeviceName() { return Build.DEVICE; }

    /** ANDROID_ID of this device and user, or "". */
    public String getUuid() {
        // Settings.Secure may return null, which becomes "".
        String id = ctx() == null ? null : Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A stable code of this install, made once from the ANDROID_ID and the time. */
    public String getDeviceCode() {
        if (ctx() == null) return "";
        SharedPrefs prefs = SharedPrefs.of(ctx(), PREFS);
        String code = (String) prefs.get("device_code", "");
        // Made only when nothing is stored yet; after that the stored code is returned, until the
        // app's preferences are cleared.
        if (TextUtils.isEmpty(code)) {
            // The current time in milliseconds is mixed into the hash, so two installs on one
            // device get different codes.
            code = CommonUtils.md5(getUuid() + System.currentTimeMillis());
            prefs.put("device_code", code);
        }
        return code;
    }

    /** The OAID from the MSA SDK, asked for once; "" until it answers. */
    public String fetchOaid(Context context) {
        // Asks only while no OAID is cached. The answer arrives asynchronously, so the first call
        // usually returns "" and later calls return the stored value; every call made while it is
        // still empty starts the SDK again.
        if (TextUtils.isEmpty(oaid) && context != null) {
            try {
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean supported, IdSupplier supplier) {
                        if (supported && supplier != null && supplier.getOAID() != null) oaid = supplier.getOAID();
                    }
                });
            } catch (Throwable t) {
                AppLogger.getInstance().logError(t);
            }
        }
        return oaid;
    }

    /** Query string handed to web pages: the session and device fields. */
    public String buildQueryParams() {
        // The common parameters come first, then version_code, channel and deviceSystemName are
        // added or overwritten.
        Map<String, String> params = CommonUtils.getCommonParams();
        params.put("version_code", getAppVersionCode() + "");
        params.put("channel", getChannel() + "");
        params.put("deviceSystemName", "android");
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // An '&' goes before every entry but the first; only values are URL-encoded, and the
            // order follows the map's iteration. For example {channel=12, version_code=30} gives
            // "channel=12&version_code=30".
            if (b.length() > 0) b.append('&');
            b.append(e.getKey()).append('=').append(CommonUtils.urlEncode(e.getValue()));
        }
        return b.toString();
    }

    // ---- one-tap login ----

    public QuickLogin getQuickLogin() {
        // Built once with the channel code and a unified UI config; later calls reuse it.
        if (quickLogin == null) {
            quickLogin = QuickLogin.getInstance(ctx(), AppIdConfig.getChannelCode());
            quickLogin.setUnifyUiConfig(UiConfig.createUnifyUiConfig(ctx()));
        }
        return quickLogin;
    }

    public int getPreLoginState() {
        return preLoginState;
    }

    /** Asks the carrier for this phone's number ahead of a one-tap login. */
    public void preLogin() {
        // Skips when a prefetch is running (1) or a number is ready (2); states 0 and 3 may ask
        // again. Without a context it returns and leaves the state unchanged.
        if (preLoginState == 1 || preLoginState == 2 || ctx() == null) return;
        preLoginState = 1;
        try {
            // Both callbacks come later; the state stays 1 until one of them fires. The token and
            // number are not kept here.
            getQuickLogin().prefetchMobileNumber(new QuickLoginPreMobileListener() {
                @Override
                public void onGetMobileNumberSuccess(String token, String mobile) {
                    preLoginState = 2;
                }

                @Override
                public void onGetMobileNumberError(String token, String msg) {
                    preLoginState = 3;
                }
            });
        } catch (Throwable t) {
            // A synchronous throw counts as a failed prefetch, so the screen can fall back to SMS
            // login.
            preLoginState = 3;
            AppLogger.getInstance().logError(t);
        }
    }

    public void resetPreLogin() {
        // Back to 0, so the next preLogin asks the carrier again even after a success.
        preLoginState = 0;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void loginByFlashToken(Activity activity, String accessCode, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessCode);
        params.put("token", token);
        // The carrier token doubles as the session key when the server returns no phone.
        login("/passport/login_flash", params, token);
    }

    public void loginByCaptcha(String phone, String code, LoginListener listener) {
        // The listener is set before the post so that onLoginStart reaches it.
        setLoginListener(listener);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The area code comes from the reg_phone_tip string resource.
        params.put("area_code", ctx().getString(R.string.reg_phone_tip));
        login("/passport/login_code", params, phone);
    }

    public void loginByPassword(String phone, String password, LoginListener listener) {
        setLoginListener(listener);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        login("/passport/login", params, phone);
    }

    public void loginByWechat(Activity activity) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), AppIdConfig.getWechatAppId(), false);
            wxApi.registerApp(AppIdConfig.getWechatAppId());
        }
        // When WeChat is missing, a toast is shown and no request is sent.
        if (!wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(activity, "请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access; the state "login" travels to WeChat with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        wxApi.sendReq(req);
    }

    /** WeChat's answer to loginByWechat: the auth code is exchanged for a session. */
    public void onWechatResp(BaseResp resp) {
        // Other response types and an empty code end here with no server call and no listener
        // callback.
        if (!(resp instanceof SendAuth.Resp) || TextUtils.isEmpty(((SendAuth.Resp) resp).code)) return;
        Map<String, String> params = new HashMap<>();
        params.put("code", ((SendAuth.Resp) resp).code);
        params.put("third_key", "wechat");
        // A null fallback key makes login() key the session by uid when no phone comes back.
        login("/passport/login_third", params, null);
    }

    /** Asks HMS for a Huawei ID sign-in; its auth code is exchanged for a session, else the login screen says it is unavailable. */
    public void loginByHuawei(final Activity activity) {
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int rtnCode, String authCode) {
                // A non-zero return code or an empty auth code shows the unavailable toast; the
                // server is not called.
                if (rtnCode != 0 || TextUtils.isEmpty(authCode)) {
                    CommonUtils.showToast(activity, activity.getString(R.string.login_huawei_unavailable));
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("code", authCode);
                params.put("third_key", "huawei");
                login("/passport/login_third", params, null);
            }
        });
    }

    /** Posts a login; on success keeps the session and moves on (profile first, else home). */
    private void login(final String path, Map<String, String> params, final String fallbackKey) {
        // onLoginStart fires before the request; onLoginFinished fires on both outcomes below.
        if (loginListener != null) loginListener.onLoginStart();
        ApiClient.post(ServerConfig.getApiUrl(path), new RequestParams(params), new JsonResponseHandler(UserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The listener is captured once, so every step of this response goes to the same
                // listener.
                LoginListener l = loginListener;
                if (l != null) l.onLoginFinished();
                UserInfoResponse resp = (UserInfoResponse) response;
                // Only result 1 with user info counts as success; otherwise the server's message,
                // or a default, is toasted and the session is left untouched.
                if (response.getResult() != 1 || resp.getData() == null || resp.getData().getUserinfo() == null) {
                    CommonUtils.showToast(ctx(), TextUtils.isEmpty(response.getMsg()) ? "登录失败" : response.getMsg());
                    return;
                }
                UserInfo user = resp.getData().getUserinfo();
                // Key choice: the returned phone, else the fallback key, else the uid. A WeChat
                // login for uid 1024 with no phone is keyed "1024"; a captcha login with no phone
                // returned is keyed by the typed phone.
                String key = TextUtils.isEmpty(user.getPhone()) ? (fallbackKey == null ? user.getUid() + "" : fallbackKey) : user.getPhone();
                saveSession(user, key);
                // Sex 0 sends the user to the profile screen; fromThird is true only for the
                // third-party path.
                onLoggedIn(l, user.getSex() == 0, user, "/passport/login_third".equals(path));
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On a network failure the listener is finished and a toast shown; nothing is
                // saved.
                if (loginListener != null) loginListener.onLoginFinished();
                CommonUtils.showToast(ctx(), ctx().getString(R.string.fail_to_net));
            }
        });
    }

    private void saveSession(UserInfo user, String key) {
        // Fills the shared session first, then persists it under the key.
        UserSession info = UserSession.getInstance();
        info.setUid(user.getUid());
        info.setToken(user.getToken());
        info.setLoginKey(key);
        info.setNickname(user.getNickname());
        info.setAvatar(user.getAppface());
        info.setSex(user.getSex());
        info.setDeviceId(getUuid());
        info.setDeviceCode(getDeviceCode());
        info.setLoggedIn(true);
        // The phone state (1: bound) and the bound phone, kept beside the login for the account screen.
        info.setPhoneStats(user.getPhone_stats());
        info.setPhone(user.getPhone());
        // Storing the key in the prefs as well lets init find this entry on the next launch.
        LoginStore.getInstance().save(info, key);
        SharedPrefs prefs = SharedPrefs.of(ctx(), PREFS);
        prefs.put("login_key", key);
        prefs.put("phone_stats", user.getPhone_stats());
        // A null phone is kept as "" so init reads back a string.
        prefs.put("phone", user.getPhone() == null ? "" : user.getPhone());
        // The IM account is the uid; its token is the session token.
        String account = String.valueOf(user.getUid());
        AuthPreferences.saveAccount(account);
        AuthPreferences.saveToken(user.getToken());
        // The account is the decimal uid, so lowercasing leaves it unchanged.
        AppContext.setAccount(account.toLowerCase());
        // The IM login is started here and its result is not awaited.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, user.getToken()));
        // Sex 1 maps to MALE, 2 to FEMALE, anything else to null.
        com.valnezo.store.StoreFacade.setUser(account, user.getNickname(), user.getSex() == 1 ? com.valnezo.sdk.gender.Gender.MALE
                : user.getSex() == 2 ? com.valnezo.sdk.gender.Gender.FEMALE : null, null, null, null, null);
    }

    private void onLoggedIn(LoginListener l, boolean needsProfile, UserInfo user, boolean fromThird) {
        // Uses the listener's context while it is still alive, else the application context.
        Context c = l != null && l.getContextRef() != null && l.getContextRef().get() != null ? l.getContextRef().get() : ctx();
        Intent intent;
        if (needsProfile) {
            intent = new Intent(c, PerfectDataActivity.class);
            intent.putExtra("nickname", user.getNickname());
            intent.putExtra("appface", user.getAppface());
            intent.putExtra("fromThird", fromThird);
        } else {
            intent = JumpRouter.buildHomeIntent(c);
        }
        // With a listener, the listener starts the intent; onHomeEntered fires only on the way
        // home, and onLoginSucceeded always fires last.
        if (l != null) {
            l.onNavigate(intent);
            if (!needsProfile) l.onHomeEntered();
            l.onLoginSucceeded();
        } else {
            // NEW_TASK is needed because an application context cannot start an activity without
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }
    }

    /** Saves the sex and nickname chosen on the profile screen into the session. */
    public void saveAccountInfo(int sex, String nickname) {
        UserSession info = UserSession.getInstance();
        info.setSex(sex);
        info.setNickname(nickname);
        // Persists under the current login_key; this does nothing when no key is stored.
        saveCurrent();
    }

    /** A phone bound after login: kept as bound (state 1) where the login keeps its phone state. */
    public void saveBoundPhone(String phone) {
        // Written to the session and the prefs but not to LoginStore; init restores these two
        // fields from the prefs.
        UserSession.getInstance().setPhoneStats(1);
        UserSession.getInstance().setPhone(phone);
        SharedPrefs prefs = SharedPrefs.of(ctx(), PREFS);
        prefs.put("phone_stats", 1);
        prefs.put("phone", phone);
    }

    public void updateSex(int sex) {
        UserSession.getInstance().setSex(sex);
        saveCurrent();
    }

    private void saveCurrent() {
        // An empty key (before any login or after logout) means nothing is written.
        String key = (String) SharedPrefs.of(ctx(), PREFS).get("login_key", "");
        if (!TextUtils.isEmpty(key)) LoginStore.getInstance().save(UserSession.getInstance(), key);
    }

    /** Ends the session here, on the server's IM side and in the saved login. */
    public void logout() {
        try {
            // A failed IM logout is only logged, so the local logout still goes ahead.
            NIMClient.getService(AuthService.class).logout();
        } catch (Throwable t) {
            AppLogger.getInstance().logError(t);
        }
        AuthPreferences.saveToken("");
        UserSession info = UserSession.getInstance();
        // The session is reset before saveCurrent, so the reset state overwrites the stored entry
        // under the old key. Clearing the key afterwards stops init from restoring it; swapping
        // these steps would leave the old session stored.
        info.reset();
        saveCurrent();
        SharedPrefs.of(ctx(), PREFS).put("login_key", "");
    }

    /** Opens the customer-service page. */
    public void openCustomService(Context context) {
        Intent intent = new Intent(context, KeFuActivity.class);
        // The support page address is passed in the hall_master_data extra.
        intent.putExtra("hall_master_data", ServerConfig.getSupportUrl());
        intent.putExtra("title", context.getString(R.string.custom_service));
        context.startActivity(intent);
    }

    // ---- real-name ----

    /** Status 1 when the user still has to verify their real name, else 0. */
    public void checkRealName(final OnRealNameCheckListener listener) {
        // With the feature off, the listener gets 0 at once and no request is made.
        if (!needRealNameVerify()) {
            listener.onRealNameChecked(0);
            return;
        }
        ApiClient.post(ServerConfig.getApiUrl("/account/verifyInfo_v2"), new RequestParams(CommonUtils.getCommonParams()),
                new JsonResponseHandler(RealNameResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        RealNameResponse r = (RealNameResponse) response;
                        // Only result 1 with data means verified (0); every other answer means
                        // verification is needed (1).
                        listener.onRealNameChecked(response.getResult() == 1 && r.getData() != null ? 0 : 1);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A network failure reports 0, so the user is not prompted.
                        listener.onRealNameChecked(0);
                    }
                });
    }

    /** On entering home: asks an unverified user to verify their real name. */
    public void startRealNameCheck() {
        // Logged-out users are never checked.
        if (!UserSession.getInstance().isLoggedIn()) return;
        checkRealName(new OnRealNameCheckListener() {
            @Override
            public void onRealNameChecked(int status) {
                // The top activity is looked up when the answer arrives, which may be a different
                // screen than when the request was sent.
                Activity top = LoveClubApplication.getInstance() == null ? null : LoveClubApplication.getInstance().getCurrentActivity();
                // The dialog is shown only for status 1 on a live, non-finishing activity.
                if (status == 1 && top != null && !top.isFinishing()) {
                    new RealNameAuthDialog(top).show();
                }
            }
        });
    }

    /** Reports an IM login failure to the server, at most once a day. */
    public void reportFailTraceDaily() {
        // The day is formatted yyyyMMdd in the default time zone; Locale.US keeps the digits
        // ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPrefs prefs = SharedPrefs.of(ctx(), PREFS);
        // The day is marked before the post, so a failed report still counts as today's one
        // report.
        if (today.equals(prefs.get("fail_trace_day", ""))) return;
        prefs.put("fail_trace_day", today);
        Map<String, String> params = CommonUtils.getCommonParams();
        params.put("type", "im_login");
        // The IM client's current status is sent as text.
        params.put("status", String.valueOf(NIMClient.getStatus()));
        ApiClient.post(ServerConfig.getApiUrl("/trace/fail"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class));
    }
}
