/*
 * Logs a user in with a phone number and a verification code. Tapping a code label posts to
 * /passport/phone_code, and the bind button passes the phone and code to
 * LoginManager.loginByCaptcha with this activity as its listener. LoginManager then drives the
 * screen through the listener callbacks: they show and dismiss the progress dialog, finish the
 * activity or start intents it supplies. isSendingCode stops repeat code requests while one is in
 * flight, and a lazily built timer keeps the countdown label unclickable for 60 seconds after a
 * successful send. Other taps open the agreement or privacy pages or customer service, or switch
 * to PhoneLoginActivity.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView codeTipsTimeView;
    private boolean isSendingCode;
    private CodeLoginCountDownTimer countDownTimer;
    private TextView autoLoginView;
    /**
     * Routes every message, whatever its what value, to onHandleTick; onResume posts one each time
     * the screen resumes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            CodeLoginActivity.this.onHandleTick();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_code_login);
        bindBackButton();
        initViews();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    private void bindBackButton() {
        findViewById(R.id.top_back).setOnClickListener(this);
    }

    private void initViews() {
        ((LinearLayout.LayoutParams) findViewById(R.id.reg_top).getLayoutParams()).setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        autoLoginView = findViewById(R.id.tv_zidong_login);
        autoLoginView.setOnClickListener(this);
        codeTipsTimeView = findViewById(R.id.bind_verification_code_tips_time);
        codeTipsTimeView.setOnClickListener(this);
        findViewById(R.id.bind_verification_code_tips).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.bind_phone);
        codeEdit = (EditText) findViewById(R.id.bind_verification_code);
        findViewById(R.id.tv_to_pwd_login).setOnClickListener(this);
        findViewById(R.id.agreementleft).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        findViewById(R.id.bind_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View view) {
        Intent intent ;
        switch (view.getId()) {
            case R.id.agreementleft:
                intent = new Intent(this, BannerWebViewActivity.class);
                // The page URL goes in the "hall_master_data" extra and the header text in
                // "title"; the privacy case uses the same keys.
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlBrandTerms());
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
            case R.id.bind_btn:
                // The code check runs only if the phone check passes, so at most one toast shows;
                // the login result arrives through the LoginListener callbacks below.
                if (this.isPhoneValid() && this.isCodeValid()) {
                    String phone = phoneEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    LoginManager.getInstance().loginByCaptcha(phone, code, this);
                }
                break;
            case R.id.bind_verification_code_tips:
            case R.id.bind_verification_code_tips_time:
                // A request already in flight makes taps on either code label a no-op.
                if (this.isSendingCode) {
                    return;
                }
                this.onCodeTipsClicked();
                break;
            case R.id.top_back:
                this.finish();
                break;
            case R.id.tv_customer_service:
                LoginManager.getInstance().openCustomService(this);
                break;
            case R.id.tv_privacy:
                intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlBrandPrivacy());
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
                break;
            case R.id.tv_to_pwd_login:
                intent = new Intent(this, PhoneLoginActivity.class);
                startActivity(intent);
                // Finishes after starting the password login, so the two login screens do not
                // stack.
                finish();
                break;
            case R.id.tv_zidong_login:
                // Only shows a please-wait toast; nothing else starts from this tap.
                CommonUtils.showToast(this.getApplicationContext(), "获取手机号码中，请稍后。。。");
                break;
        }

    }

    private void onCodeTipsClicked() {
        if (this.isPhoneValid()) {
            this.requestPhoneCode();
        }
    }

    private void onHandleTick() {
    }

    private boolean isPhoneValid() {
        // Only emptiness is checked; any non-empty text passes.
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
            return false;
        } else {
            return true;
        }
    }

    public boolean isCodeValid() {
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            CommonUtils.showToast(getApplicationContext(), "请输入验证码");
            return false;
        } else {
            return true;
        }
    }

    private void requestPhoneCode() {
        this.isSendingCode = true;
        String phone = phoneEdit.getText().toString();

        HashMap<String, String> params = new HashMap();
        params.put("phone", phone);
        // The area code comes from the reg_phone_tip string resource, since this screen has no
        // area code picker.
        params.put("code_type", "3");
        params.put("area_code", getString(R.string.reg_phone_tip));
        // Same device_id scheme as the bind screen: the CommonUtils.sha1 result of the phone plus
        // a fixed suffix.
        params.put("device_id", CommonUtils.sha1(phone + "DEVICE_ID_SALT_PLACEHOLDER"));


        ApiClient.post(ServerConfig.getApiUrl("/passport/phone_code"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                isSendingCode = false;
                if (response.getResult() == 1) {
                    // Unlike the bind screen, the tip label stays visible; only the countdown
                    // label is shown.
                    codeTipsTimeView.setVisibility(View.VISIBLE);

                    if (countDownTimer == null) {
                        String timeTips = getResources().getString(R.string.reg_phone_code_tips_time);
                        countDownTimer = new CodeLoginCountDownTimer(timeTips, 60 * 1000, 1000);
                    }
                    codeTipsTimeView.setClickable(false);
                    countDownTimer.start();
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                isSendingCode = false;
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }

        });
    }

    @Override
    public void onLoginStart() {
        // loading here pairs with dismissProgerssDialog in onLoginFinished.
        this.loading();
    }

    @Override
    public void onLoginFinished() {
        this.dismissProgerssDialog();
    }

    @Override
    public void onLoginSucceeded() {
        this.finish();
    }

    @Override
    public void onHomeEntered() {
        // Passes this activity to AppManager.finishAbove once LoginManager reports that the home
        // screen was entered.
        AppManager.finishAbove(this);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // Returns a new weak reference on each call, so LoginManager can reach the activity
        // without keeping it alive.
        return new WeakReference(this);
    }

    @Override
    public void onNavigate(Intent intent) {
        // Starts whatever intent LoginManager builds.
        this.startActivity(intent);
    }

    /**
     * Same countdown as the bind screen: onTick shows the whole seconds left, and onFinish
     * restores the title and re-enables the label.
     */
    class CodeLoginCountDownTimer extends CountDownTimer {
        private String title;

        public CodeLoginCountDownTimer(String title, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.title = title;
        }

        @Override
        public void onFinish() {
            codeTipsTimeView.setClickable(true);
            codeTipsTimeView.setText(title);
        }

        @Override
        public void onTick(long time) {
            // Integer division truncates, e.g. 30999 ms left shows "30秒".
            codeTipsTimeView.setText((time / 1000) + "秒");
        }
    }

}
