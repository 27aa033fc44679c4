/*
 * onClick wires three steps. The area code comes from AreaCodeActivity with request 100, and an
 * SMS code request starts a 60-second countdown. Then comes the registration call. A successful
 * registration goes straight on to loginByPassword with the same phone and password and this
 * activity as LoginListener, so the listener methods at the bottom drive the progress dialog and
 * close the screen. The countdown timer is created once, reused for later requests and cancelled
 * in onDestroy.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * Registers a new account with a phone number, an SMS code and a password, then logs in with them
 * through LoginManager (which goes on to the profile screen).
 */
public class RegActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginListener {
    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private ImageView showPasswordView;
    private TextView codeTipsText;
    private TextView codeTimeText;
    /**
     * Null until the first successful code request, and reused after that.
     */
    private CountDownTimer countDownTimer;
    /**
     * True while a code request is in flight and cleared in both callbacks, so repeated taps
     * cannot send a second request.
     */
    private boolean sending;
    /**
     * Whether the password shows as plain text; each tap on the eye icon flips it.
     */
    private boolean passwordShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.login_register);
        areaCodeText = findViewById(R.id.area_code_text);
        phoneEdit = findViewById(R.id.reg_phone);
        codeEdit = findViewById(R.id.reg_code);
        passwordEdit = findViewById(R.id.reg_pwd);
        showPasswordView = findViewById(R.id.reg_show_pwd);
        codeTipsText = findViewById(R.id.reg_code_tips);
        codeTimeText = findViewById(R.id.reg_code_tips_time);
        for (int id : new int[]{R.id.top_back, R.id.area_code_view, R.id.reg_code_tips, R.id.reg_code_tips_time,
                R.id.reg_show_pwd, R.id.reg_btn, R.id.agreementleft, R.id.tv_privacy, R.id.tv_customer_service}) {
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
            case R.id.area_code_view:
                // Request code 100 is matched in onActivityResult to take the chosen area code.
                startActivityForResult(new Intent(this, AreaCodeActivity.class), 100);
                break;
            case R.id.reg_code_tips:
            case R.id.reg_code_tips_time:
                // Both the tips text and the countdown text ask for a code. While the countdown
                // runs, its text is made unclickable, so taps get through again only after
                // onFinish.
                if (!sending && isPhoneValid()) requestPhoneCode();
                break;
            case R.id.reg_show_pwd:
                passwordShown = !passwordShown;
                passwordEdit.setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                showPasswordView.setImageResource(passwordShown ? R.drawable.reg_show_pwd : R.drawable.reg_hide_pwd);
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;
            case R.id.reg_btn:
                // isPhoneValid checks only the phone; register checks the code and the password
                // length.
                if (isPhoneValid()) register();
                break;
            case R.id.agreementleft:
                intent = new Intent(this, BannerWebViewActivity.class);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result with data updates the area code; cancelling keeps the code already
        // shown.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            areaCodeText.setText(data.getStringExtra("area_code"));
        }
    }

    private boolean isPhoneValid() {
        // Only an empty or all-blank number is refused here; the toast asks for a correct number.
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            CommonUtils.showToast(getApplicationContext(), "请输入正确手机号");
            return false;
        }
        return true;
    }

    private void requestPhoneCode() {
        // Set before the request, so a tap during the network call is ignored by onClick.
        sending = true;
        String phone = phoneEdit.getText().toString().trim();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", "1");
        // The area code is read from the label, so the latest picker choice is the one sent.
        params.put("area_code", areaCodeText.getText().toString());
        // device_id is a SHA-1 hash of the phone number joined with a fixed suffix, so one number
        // always gives the same value.
        params.put("device_id", CommonUtils.sha1(phone + "DEVICE_ID_SALT_PLACEHOLDER"));
        ApiClient.post(ServerConfig.getApiUrl("/passport/phone_code"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                sending = false;
                if (response.getResult() == 1) {
                    // After a sent code, the tips text gives way to the countdown text until
                    // onFinish.
                    codeTipsText.setVisibility(View.GONE);
                    codeTimeText.setVisibility(View.VISIBLE);
                    codeTimeText.setClickable(false);
                    // Created only once; later requests restart the same timer with start().
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long left) {
                                // Whole seconds by integer division: 42500 ms left shows 42秒.
                                codeTimeText.setText(left / 1000 + "秒");
                            }

                            @Override
                            public void onFinish() {
                                // Made clickable again at the end, so the user can ask for a new
                                // code.
                                codeTimeText.setClickable(true);
                                codeTimeText.setText(R.string.reg_phone_code_tips_time);
                            }
                        };
                    }
                    countDownTimer.start();
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                sending = false;
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void register() {
        final String phone = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        String code = codeEdit.getText().toString().trim();
        // An empty code stops here, before the password check and before any request.
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(getApplicationContext(), "请输入验证码");
            return;
        }
        // At least six characters, counted as typed: a 5-character password is refused before any
        // request.
        if (password.length() < 6) {
            CommonUtils.showToast(getApplicationContext(), "密码至少6位");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("area_code", areaCodeText.getText().toString());
        // The progress dialog covers only the registration call and is closed in both callbacks.
        // The login that follows shows its own through onLoginStart.
        loading();
        ApiClient.post(ServerConfig.getApiUrl("/passport/reg"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    // Registration does not log in by itself: the same phone and password go to
                    // loginByPassword, and this activity gets its callbacks.
                    LoginManager.getInstance().loginByPassword(phone, password, RegActivity.this);
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to the views of a destroyed activity.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLoginStart() {
        loading();
    }

    @Override
    public void onLoginFinished() {
        dismissProgerssDialog();
    }

    @Override
    public void onLoginSucceeded() {
        // On success the screen closes and is not kept on the back stack.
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
