/*
 * Lets a user attach a phone number and password to their account. The phone number and an area
 * code request a verification code from /passport/phone_code; the area code is chosen on
 * AreaCodeActivity and read back in onActivityResult. The phone, code and password are then
 * validated and posted to /passport/bind_phone. Taps go through onClick, and the keyboard action
 * on the password field reaches the same submitBindPhone path. isSendingCode blocks repeat code
 * requests while one is in flight, and a lazily built countdown timer keeps the countdown label
 * unclickable for 60 seconds after a successful send.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.tracking.ActivityTracker;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private TextView titleView;
    private RelativeLayout backButton;
    private View areaCodeView;
    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView codeTipsView;
    private TextView codeTipsTimeView;
    private ImageView showPwdView;
    private TextView bindButton;
    private Resources resources;
    /**
     * True while the password is shown as plain text; togglePasswordVisibility flips it and picks
     * the matching transformation and eye icon together.
     */
    private boolean isPasswordVisible;
    /**
     * Set when a code request is posted and cleared in both callbacks; while true, taps on either
     * code label are ignored, so only one request is in flight at a time.
     */
    private boolean isSendingCode;
    /**
     * Built on the first successful code send and reused afterwards; each start() restarts the
     * same 60-second countdown.
     */
    private BindPhoneCountDownTimer countDownTimer;

    public BindPhoneActivity() {
        super();
        // Starts masked, so the first toggle reveals the password.
        isPasswordVisible = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Cached for the drawable lookups in the toggle and the string lookup when the timer is
        // built.
        resources = getResources();
        // Views must be found before setupViews attaches listeners to them.
        findViews();
        setupViews();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        areaCodeView = findViewById(R.id.area_code_view);
        areaCodeText = (TextView) findViewById(R.id.area_code_text);
        areaCodeView.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.bind_phone);
        codeEdit = (EditText) findViewById(R.id.bind_verification_code);
        passwordEdit = (EditText) findViewById(R.id.bind_pwd);
        codeTipsView = (TextView) findViewById(R.id.bind_verification_code_tips);
        codeTipsTimeView = (TextView) findViewById(R.id.bind_verification_code_tips_time);
        showPwdView = (ImageView) findViewById(R.id.bind_show_pwd);
        bindButton = (TextView) findViewById(R.id.bind_btn);

        // Only the password field handles editor actions, so the keyboard action there submits the
        // whole form.
        passwordEdit.setOnEditorActionListener(this);
    }

    private void setupViews() {
        titleView.setText("绑定手机");
        backButton.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        codeTipsView.setOnClickListener(this);
        codeTipsTimeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area_code_view:
                Intent intent = new Intent(this, AreaCodeActivity.class);
                // Request code 100 is matched in onActivityResult to read back the chosen area
                // code.
                startActivityForResult(intent, 100);
                break;
            case R.id.bind_btn:
                // A network type of -1 is treated as no connection, and the submit is skipped with
                // a toast.
                if (NetworkUtils.getNetworkType(BindPhoneActivity.this) == -1) {
                    CommonUtils.showToast(getApplicationContext(),
                            "没有网络连接,请检查你的网络环境");
                    return;
                }
                submitBindPhone();
                break;
            case R.id.bind_show_pwd:
                togglePasswordVisibility();
                break;
            case R.id.bind_verification_code_tips:
            case R.id.bind_verification_code_tips_time:
                // The tip label and the countdown label both request a code; a request already in
                // flight makes the tap a no-op.
                if (isSendingCode) {
                    return;
                }
                requestCodeIfPhoneValid();
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 100 updates the label; its "area_code" extra becomes
        // the text sent as area_code by requestPhoneCode.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String areaCode = data.getStringExtra("area_code");
            areaCodeText.setText(areaCode);
        }
    }

    private void requestCodeIfPhoneValid() {
        if (isPhoneValid()) {
            requestPhoneCode();
        }
    }

    private void togglePasswordVisibility() {
        isPasswordVisible = !isPasswordVisible;

        if (isPasswordVisible) {
            // Plain text pairs with the open-eye icon; the else branch swaps in the star mask and
            // the closed-eye icon.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdView.setImageDrawable(resources.getDrawable(R.drawable.reg_show_pwd));
        } else {
            passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
            showPwdView.setImageDrawable(resources.getDrawable(R.drawable.reg_hide_pwd));
        }

        // Puts the cursor at the end after the transformation swap, e.g. at position 6 for a
        // six-character password.
        passwordEdit.setSelection(passwordEdit.getText().toString().length());
    }

    private boolean isPhoneValid() {
        // Only emptiness is checked: any non-empty text passes, whatever its length or characters.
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

    public boolean isPasswordValid() {
        String password = passwordEdit.getText().toString();
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher matcher = pattern.matcher(password);

        // Checks run in order: empty, then length 4 to 16, then ASCII letters and digits only. For
        // example, "abc" fails on length, "abc_12" fails on format and "Abc123" passes. Each
        // failure shows its own toast and returns false.
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(getApplicationContext(), "密码不能为空");
            return false;
        }

        if (password.length() >= 4 && password.length() <= 16) {
            if (matcher.matches()) {
                return true;
            } else {
                CommonUtils.showToast(getApplicationContext(), "密码格式有误，只能为数字、字母");
                return false;
            }
        } else {
            CommonUtils.showToast(getApplicationContext(), "密码长度有误");
            return false;

        }
    }

    private void submitBindPhone() {
        // Validates phone, then code, then password, stopping at the first failure so the user
        // sees one toast at a time.
        if (!this.isPhoneValid()) {
            return;
        }
        if (!this.isCodeValid()) {
            return;
        }
        if (!this.isPasswordValid()) {
            return;
        }
        requestBindPhone(phoneEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString());
    }

    private void requestBindPhone(String phone, String password, String code) {
        // Shows the progress dialog; both callbacks dismiss it, so it closes whether the post
        // succeeds or fails.
        loading();

        // Starts from the shared common parameters and adds the three form fields.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);

        ApiClient.post(ServerConfig.getApiUrl("/passport/bind_phone"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                CommonUtils.showToast(BindPhoneActivity.this, response.getMsg());
                // Result 1 means the bind succeeded, and the server message is toasted either way.
                // On success the caller gets RESULT_OK and the phone is kept as bound (level 1)
                // before the screen closes.
                if (response.getResult() == 1) {
                    setResult(RESULT_OK);
                    LoginManager.getInstance().saveBoundPhone(phone);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                dismissProgerssDialog();
                CommonUtils.showToast(BindPhoneActivity.this, getString(R.string.fail_to_net));
            }


        });
    }

    private void requestPhoneCode() {
        // Set before posting and reset in both callbacks, so a failed request re-enables the code
        // labels.
        this.isSendingCode = true;
        String phone = phoneEdit.getText().toString();

        HashMap<String, String> params = new HashMap();
        params.put("phone", phone);
        params.put("code_type", "1");
        params.put("area_code", areaCodeText.getText().toString());
        // device_id is the CommonUtils.sha1 result of the phone followed by a fixed suffix, so it
        // depends only on the phone number.
        params.put("device_id", CommonUtils.sha1(phone + "DEVICE_ID_SALT_PLACEHOLDER"));


        ApiClient.post(ServerConfig.getApiUrl("/passport/phone_code"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                isSendingCode = false;
                if (response.getResult() == 1) {
                    // On result 1 the tip label is hidden and the countdown label takes its place;
                    // any other result only toasts the server message and leaves the labels as
                    // they were.
                    codeTipsView.setVisibility(View.INVISIBLE);
                    codeTipsTimeView.setVisibility(View.VISIBLE);

                    if (countDownTimer == null) {
                        String timeTips = resources.getString(R.string.reg_phone_code_tips_time);
                        countDownTimer = new BindPhoneCountDownTimer(timeTips, 60 * 1000, 1000);
                    }
                    // The countdown label stays unclickable until the timer's onFinish re-enables
                    // it.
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
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        logger.debug("keyEvent.getAction(): " + keyEvent);
        // A null event returns false, leaving the action to default handling.
        if (keyEvent == null) {
            return false;
        }

        // Consumes the key-down half so that only the key-up submits, giving one submission per
        // press.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return true;
        }
        // Action id 0 (EditorInfo.IME_NULL, the Enter key) or the Send action hides the keyboard
        // and submits.
        if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEND) {
            CommonUtils.setKeyboardVisible(false, this, passwordEdit);
            submitBindPhone();
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
                                  int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported as a pair under the same page name.
        ActivityTracker.onPageResume(this, "RegPage");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPagePause(this, "RegPage");
    }

    @Override
    protected void onDestroy() {
        this.dismissProgerssDialog();
        LoginManager.getInstance().setLoginListener((LoginManager.LoginListener) null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
        this.finish();
    }

    /**
     * Mask used while the password is hidden; each getTransformation call wraps the current text
     * in a new MaskedCharSequence.
     */
    public class PasswordMaskTransformation extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordMaskTransformation.MaskedCharSequence(source);
        }

        // Shows every character of the wrapped text as '*'
        private class MaskedCharSequence implements CharSequence {
            private CharSequence text;

            public MaskedCharSequence(CharSequence text) {
                this.text = text;
            }

            /**
             * Length and subSequence delegate to the wrapped text; only charAt substitutes '*'.
             */
            @Override
            public int length() {
                return this.text.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return this.text.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '*';
            }
        }
    }

    /**
     * Drives the countdown label: onTick shows the whole seconds left, and onFinish restores the
     * given title text and makes the label clickable again.
     */
    class BindPhoneCountDownTimer extends CountDownTimer {
        private String title;

        /**
         * millisInFuture is the total duration in milliseconds and interval is the tick period.
         */
        public BindPhoneCountDownTimer(String title, long millisInFuture, long interval) {
            super(millisInFuture, interval);
            this.title = title;
        }

        @Override
        public void onFinish() {
            codeTipsTimeView.setClickable(true);
            codeTipsTimeView.setText(title);
        }

        @Override
        public void onTick(long time) {
            // Integer division truncates, e.g. 45500 ms left shows "45秒".
            codeTipsTimeView.setText((time / 1000) + "秒");
        }

    }
}
