/*
 * Login screen that offers one-click carrier login, code login, registration, WeChat and Huawei
 * sign-in, and links to the terms and privacy pages. onCreate may start HMS connection and
 * push-token requests, restores the saved privacy consent, and registers the activity as
 * LoginManager's listener. LoginManager then drives the progress dialog and navigation through the
 * LoginListener callbacks. The loginState field tracks the one-click token request so onResume can
 * dismiss a progress dialog left open. onDestroy unregisters the listener and resets pre-login
 * state.
 */
package com.zenroro.club.sv.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.home.dialog.PrivacyDialog;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.LoginHandler;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts both as the click handler for every button bound in initViews and as the
 * LoginManager.LoginListener that receives progress, success and navigation callbacks.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginListener {

    private View loginButton;
    private View regButton;
    private View wechatButton;
    private View huaweiButton;

    /**
     * Created in onCreate; message 1 is sent once at startup and again before falling back to code
     * login in the one-click branch.
     */
    private LoginHandler loginHandler;

    //一键登录进度：1 获取令牌中，2 已获取令牌
    private int loginState = 0;

    /**
     * Kept so showPrivacyDialog can tell whether a dialog is already on screen.
     */
    private PrivacyDialog privacyDialog;
    /**
     * Loaded from the "user" prefs in onCreate and set to true in onAgree. The one-click, WeChat
     * and other-login buttons check it and reopen the privacy dialog while it is false.
     */
    private boolean agreedPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

        // The HMS connect, push-token and update-check calls run only when captcha login is
        // enabled and checkAndMarkOnce() returns false. Their results are only logged and do not
        // change the login flow.
        if (LoginManager.getInstance().isCaptchaLoginEnabled() &&
                !LoginManager.getInstance().checkAndMarkOnce()) {
            AppLogger.getInstance().debug("HMS connect start");
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    AppLogger.getInstance().debug("HMS connect end:" + rst);
                }
            });

            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    AppLogger.getInstance().error("HMS getToken:" + rtnCode);
                }
            });

            if (LoginManager.getInstance().isHuaweiLoginEnabled()) {
                HMSAgent.checkUpdate(this);
            }
        }

        // The Huawei button is made visible only here; otherwise it keeps whatever visibility the
        // layout gives it.
        if (LoginManager.getInstance().isHuaweiLoginEnabled()) {
            huaweiButton.setVisibility(View.VISIBLE);
        }

        // An optional message passed by the launching code under "msg_tips" is shown as a toast. A
        // missing or empty extra shows nothing.
        String errorMsg = getIntent().getStringExtra("msg_tips");
        if (!TextUtils.isEmpty(errorMsg)) {
            CommonUtils.showToast(this, errorMsg);
        }

        // The prefs value is cast to boolean, with false as the default when consent was never
        // saved.
        agreedPrivacy = (boolean) SharedPrefs.of(this, "user").get("user_privacy", false);
        if (!agreedPrivacy) {
            showPrivacyDialog();
        }

        // The listener is registered before the handler message so LoginManager callbacks can
        // reach this activity from then on.
        LoginManager.getInstance().setLoginListener(this);
        loginHandler = new LoginHandler(this);
        loginHandler.sendEmptyMessage(1);
    }

    private void showPrivacyDialog() {
        // Returns early so repeated clicks cannot stack dialogs; a dismissed dialog is replaced by
        // a new instance.
        if (privacyDialog != null && privacyDialog.isShowing()) return;

        privacyDialog = new PrivacyDialog(this);
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick cancel
        // or agree. Cancel only dismisses it and leaves agreedPrivacy false.
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(false);
        privacyDialog.setCallback(new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onCancel() {
                privacyDialog.dismiss();
            }

            @Override
            public void onAgree() {
                agreedPrivacy = true;
                // Consent is saved so later launches skip the dialog, and only then is the
                // phone-state permission requested.
                SharedPrefs.of(LoginActivity.this, "user").put("user_privacy", true);
                requestPhonePermission();
            }
        });
        privacyDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the screen while the token request is still pending (state 1) dismisses the
        // progress dialog. loginState is not reset here, and state 2 is left alone so the spinner
        // stays up during the flash-token login.
        if (loginState == 1) { //处于一键登录获取令牌途中
            onLoginFinished();
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    public void initViews() {
        loginButton = findViewById(R.id.login_btn);
        regButton = findViewById(R.id.login_reg);
        wechatButton = findViewById(R.id.login_wechat);
        huaweiButton = findViewById(R.id.login_huawei);

        findViewById(R.id.tv_qita_login).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        huaweiButton.setOnClickListener(this);
        findViewById(R.id.agreementleft).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_customer).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back finishes every activity AppManager tracks and then kills the process, so it exits
        // the app instead of returning to a previous screen.
        AppManager.finishAll();
        finish();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreementleft: {
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlTerms());
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
            }

            // 一键登录
            case R.id.login_btn: {
                // 先判断是否已点击用户隐私协议并已同意
                if (!agreedPrivacy) { //用户没有点击并同意用户隐私协议，先打开用户隐私协议弹窗
                    showPrivacyDialog();
                    return;
                }

                // One-click login runs only when the pre-login state is anything but 3. With state
                // 3 the code sends handler message 1 and opens code login instead.
                if (LoginManager.getInstance().getPreLoginState() != 3) {
                    loginState = 1;
                    onLoginStart();
                    LoginManager.getInstance().preLogin();
                    // On token success the state becomes 2, progress is shown again, and
                    // accessCode and result go to loginByFlashToken with this activity. On token
                    // error the progress is dismissed and code login opens. The remaining
                    // overrides only dismiss the progress, before or after the superclass call.
                    LoginManager.getInstance().getQuickLogin().onePass(new QuickLoginTokenListener() {
                        @Override
                        public void onGetTokenSuccess(final String accessCode, String result) {
                            loginState = 2;
                            onLoginStart();
                            LoginManager.getInstance().loginByFlashToken(LoginActivity.this, accessCode, result);
                        }

                        @Override
                        public void onGetTokenError(String msg, String backUp) {
                            onLoginFinished();
                            Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public boolean onExtendMsg(JSONObject jsonObject) {
                            onLoginFinished();
                            return super.onExtendMsg(jsonObject);
                        }

                        @Override
                        public void onGetMobileNumberError(String s, String s1) {
                            onLoginFinished();
                            super.onGetMobileNumberError(s, s1);
                        }

                        @Override
                        public void onCancelGetToken() {
                            super.onCancelGetToken();
                            onLoginFinished();
                        }

                        @Override
                        public void onGetMobileNumberSuccess(String s, String s1) {
                            super.onGetMobileNumberSuccess(s, s1);
                            onLoginFinished();
                        }

                        @Override
                        protected Object clone() throws CloneNotSupportedException {
                            onLoginFinished();
                            return super.clone();
                        }
                    });
                } else {
                    // Sent before opening code login, just as at startup.
                    loginHandler.sendEmptyMessage(1);
                    startActivity(new Intent(this, CodeLoginActivity.class));
                }
                break;
            }

            case R.id.login_huawei: {
                LoginManager.getInstance().loginByHuawei(this);
                break;
            }

            // 注册
            case R.id.login_reg: {
                startActivity(new Intent(this, RegActivity.class));
                break;
            }

            // 微信登录
            case R.id.login_wechat: {
                if (!agreedPrivacy) {
                    showPrivacyDialog();
                    break;
                }
                LoginManager.getInstance().loginByWechat(this);
                break;
            }

            case R.id.tv_privacy: {
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlPrivacy());
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
                break;
            }

            case R.id.tv_customer: {
                LoginManager.getInstance().openCustomService(this);
                break;
            }

            case R.id.tv_qita_login: {
                if (!agreedPrivacy) {
                    showPrivacyDialog();
                    break;
                }
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops LoginManager from calling back into a destroyed activity.
        // Resetting pre-login means the next login screen starts the one-click flow fresh.
        LoginManager.getInstance().setLoginListener(null);
        LoginManager.getInstance().resetPreLogin();
        super.onDestroy();
    }

    @Override
    public void onLoginStart() {
        // Both the token request and the server login call this, so the dialog may be shown twice
        // in one attempt.
        loading();
    }

    @Override
    public void onLoginFinished() {
        dismissProgerssDialog();
    }

    @Override
    public void onLoginSucceeded() {
        // Success closes only this screen. onHomeEntered instead asks AppManager to finish the
        // activities above this one.
        finish();
    }

    @Override
    public void onHomeEntered() {
        AppManager.finishAbove(this);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // A new weak reference is made on each call, so LoginManager does not hold the activity
        // strongly.
        return new WeakReference<>(this);
    }

    @Override
    public void onNavigate(Intent jumpIntent) {
        // LoginManager chooses the destination and this activity only starts it.
        startActivity(jumpIntent);
    }

    public void requestPhonePermission() {
        // Requests READ_PHONE_STATE with request code 200 after the user agrees to the privacy
        // terms. Neither outcome changes the login flow.
        new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
            }
        }).checkPermission(this, 200, Manifest.permission.READ_PHONE_STATE);
    }
}
