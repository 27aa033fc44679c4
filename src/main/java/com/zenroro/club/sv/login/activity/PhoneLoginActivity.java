/*
 * onCreate wires the title, the two input fields and the screen's links, and onClick does the
 * rest. A login first checks the input on this side, then calls loginByPassword with this activity
 * as the listener. LoginManager drives the progress dialog through onLoginStart and
 * onLoginFinished and closes this screen on success. It starts further screens through onNavigate,
 * using the context from getContextRef.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

/**
 * Login with a phone number and password (opened from code login). The login itself is handed to
 * LoginManager, which reports back through the LoginListener callbacks.
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginListener {
    private EditText phoneEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.login_pwd_login);
        phoneEdit = findViewById(R.id.phone_login_phone);
        passwordEdit = findViewById(R.id.phone_login_pwd);
        // Every one of these ids must exist in activity_phone_login, because findViewById is used
        // without a null check.
        for (int id : new int[]{R.id.top_back, R.id.phone_login_btn, R.id.phone_login_forget, R.id.phone_login_code,
                R.id.agreementleft, R.id.tv_privacy, R.id.tv_customer_service}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.phone_login_btn:
                // The phone number is trimmed, but the password is sent exactly as typed, spaces
                // included.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
                } else if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(getApplicationContext(), "请输入密码");
                } else {
                    // Only emptiness is checked here; no length or format rule runs before the
                    // request.
                    LoginManager.getInstance().loginByPassword(phone, password, this);
                }
                break;
            case R.id.phone_login_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.phone_login_code:
                // This screen closes after opening code login, so the two login screens do not
                // pile up on the back stack.
                startActivity(new Intent(this, CodeLoginActivity.class));
                finish();
                break;
            case R.id.agreementleft:
                intent = new Intent(this, BannerWebViewActivity.class);
                // The terms and privacy pages open in BannerWebViewActivity, which takes its page
                // address under the key hall_master_data.
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlBrandTerms());
                intent.putExtra("title", "用户注册协议");
                startActivity(intent);
                break;
            case R.id.tv_privacy:
                intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlBrandPrivacy());
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
                break;
            case R.id.tv_customer_service:
                LoginManager.getInstance().openCustomService(this);
                break;
        }
    }

    @Override
    public void onLoginStart() {
        // The progress dialog opened here stays until LoginManager calls onLoginFinished.
        loading();
    }

    @Override
    public void onLoginFinished() {
        dismissProgerssDialog();
    }

    @Override
    public void onLoginSucceeded() {
        // On success the login screen closes and is not kept on the back stack.
        finish();
    }

    @Override
    public void onHomeEntered() {
        AppManager.finishAbove(this);
    }

    @Override
    public WeakReference<Context> getContextRef() {
        // A new weak reference on each call, so LoginManager never holds this activity strongly
        // through it.
        return new WeakReference<Context>(this);
    }

    @Override
    public void onNavigate(Intent intent) {
        startActivity(intent);
    }
}
