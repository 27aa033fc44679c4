/*
 * Lets a user reset a forgotten password by phone: the user picks an area code on a separate
 * screen, requests an SMS code, then submits the new password twice along with the code. A tap on
 * either code label checks the phone field and posts to the phone_code endpoint, and the sending
 * flag keeps a second request from starting while one is in flight. When that request succeeds,
 * the tips label is swapped for a 60-second countdown. The submit button, or the send or enter key
 * on the confirm field, runs the validators in a fixed order and posts to find_password only if
 * all of them pass. Each validator shows its own dialog through the shared dialog field, and a
 * successful reset shows a dialog whose button closes the screen.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.swipeBackLayout.SwipeBackLayout;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements OnClickListener, OnEditorActionListener {

    private Animation animation = null;
    private RelativeLayout backLayout;
    private TextView titleText;

    private View areaCodeView;
    private TextView areaCodeText;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView codeTipsText;
    private TextView codeTimeText;
    private TextView submitButton;

    private Resources resources;
    /**
     * Created on the first successful code request and reused for every later one.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Shared by every validator and result popup; each new dialog replaces the reference, so every
     * dismiss callback acts on whichever dialog was created last.
     */
    private CommonDialog dialog;
    /**
     * Filled by validatePassword and validateConfirmPassword and read by validatePasswordsMatch,
     * so the match check only works after both of those have run.
     */
    private String password;
    private String confirmPassword;

    private SwipeBackLayout swipeBackLayout;

    /**
     * True from the moment a code request is posted until its success or failure callback runs;
     * while true, taps on the code labels are ignored.
     */
    private boolean sending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        resources = getResources();
        initViews();
        setupListeners();
    }

    private void initViews() {

        // Swiping the layout away finishes the activity, just as the back button does.
        swipeBackLayout = (SwipeBackLayout)findViewById(R.id.dragBackLayout);
        swipeBackLayout.setOnFinishScroll(new SwipeBackLayout.OnFinishScrollListener()
        {
            @Override
            public void onFinishScroll()
            {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.top_title);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);

        areaCodeView = findViewById(R.id.area_code_view);
        areaCodeText = (TextView) findViewById(R.id.area_code_text);
        areaCodeView.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.forget_pwd_phone);
        codeEdit = (EditText) findViewById(R.id.forget_pwd_verification_code);
        passwordEdit = (EditText) findViewById(R.id.forget_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.forget_pwd_two);

        codeTipsText = (TextView) findViewById(R.id.forget_pwd_verification_code_tips);
        codeTimeText = (TextView) findViewById(R.id.forget_pwd_verification_code_tips_time);
        submitButton = (TextView) findViewById(R.id.forget_pwd_btn);

        // Strips whatever CommonUtils.sanitizeFileName removes from the typed password, then moves
        // the cursor to the end of the rewritten text.
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = passwordEdit.getText().toString();
                str = passwordEdit.getText().toString();
                String newstr = CommonUtils.sanitizeFileName(str.toString());
                // Rewrites only when sanitizing changed the text; setText fires this watcher
                // again, and that second pass finds the strings equal and stops.
                if (!str.equals(newstr)) {
                    passwordEdit.setText(newstr);
                    passwordEdit.setSelection(newstr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applies the same filtering to the confirmation field, so both values are cleaned the
        // same way before they are compared.
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = confirmPasswordEdit.getText().toString();
                str = confirmPasswordEdit.getText().toString();
                String newstr = CommonUtils.sanitizeFileName(str.toString());
                if (!str.equals(newstr)) {
                    confirmPasswordEdit.setText(newstr);
                    confirmPasswordEdit.setSelection(newstr.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void setupListeners() {
        titleText.setText(resources.getString(R.string.forget_pwd));
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeTipsText.setOnClickListener(this);
        codeTimeText.setOnClickListener(this);

        // Both fields display one asterisk per character through PasswordMaskTransformation.
        passwordEdit.setTransformationMethod(new PasswordMaskTransformation());
        confirmPasswordEdit.setTransformationMethod(new PasswordMaskTransformation());
        // Only the confirm field submits from the keyboard; see onEditorAction.
        confirmPasswordEdit.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.area_code_view:
                Intent intent = new Intent(this, AreaCodeActivity.class);
                // Request code 100 must match the check in onActivityResult, or the picked area
                // code is dropped.
                startActivityForResult(intent, 100);
                break;
            case R.id.forget_pwd_verification_code_tips:
            case R.id.forget_pwd_verification_code_tips_time:
                // A request is already in flight, so this tap is ignored instead of sending a
                // duplicate.
                if(sending){
                    return;
                }
                sendCode();
                break;

            case R.id.forget_pwd_btn:
                attemptReset();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only an OK result from the area code picker; the value under the area_code extra
        // becomes the area_code parameter of later code requests.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String areaCode = data.getStringExtra("area_code");
            areaCodeText.setText(areaCode);
        }
    }

    private void sendCode(){
        if(!validatePhone()){
            return;
        }
        requestPhoneCode();
    }

    /**
     * Only checks that the field is not empty, so any non-empty text passes; on failure it shows a
     * dialog and returns false.
     */
    private boolean validatePhone() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("请输入正确手机号");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Same pattern for the SMS code: an empty field shows a dialog and returns false.
     */
    public boolean validateCode() {
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("请输入验证码");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Checks in order: empty, then a length of 4 to 16, then only ASCII letters and digits. Only
     * the first failing check shows its dialog. For example, abc fails on length and abcd! fails
     * on format.
     */
    public boolean validatePassword() {

        // Stored before any check runs, so the field holds the latest text even when validation
        // fails.
        password = passwordEdit.getText().toString();
        String regex = "^[A-Za-z0-9]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);

        if (TextUtils.isEmpty(password)) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("密码不能为空");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

        // Both bounds are inclusive: lengths 4 and 16 pass, while 3 and 17 fail.
        if (password.length() < 4 || password.length() > 16) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("密码长度有误");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

        if (!matcher.matches()) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("密码格式有误，只能为数字、字母");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

        return true;
    }

    /**
     * Mirrors validatePassword for the confirmation field, with its own messages for the empty and
     * length cases and the same format message.
     */
    public boolean validateConfirmPassword() {

        confirmPassword = confirmPasswordEdit.getText().toString();
        String regex = "^[A-Za-z0-9]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(confirmPassword);

        if (TextUtils.isEmpty(confirmPassword)) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("再次输入密码不能为空");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

        if (confirmPassword.length() < 4 || confirmPassword.length() > 16) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("再次输入密码长度有误");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

        if (!matcher.matches()) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("密码格式有误，只能为数字、字母");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }

        return true;
    }

    public boolean validatePasswordsMatch() {
        // Requires password and confirmPassword to be set first, since equals is called on
        // password. The comparison is case-sensitive, so abcd and abcD do not match.
        if (!password.equals(confirmPassword)) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("两次密码输入不相同");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    private void attemptReset() {

        // Because && short-circuits, validation stops at the first failure, so only one dialog
        // appears. The match check is last because it reads the values that the two validators
        // before it store.
        if (validatePhone() && validateCode() && validatePassword() && validateConfirmPassword() && validatePasswordsMatch()) {
            resetPassword();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While running, it writes the remaining seconds into codeTimeText. On finish, it restores the
     * given text and makes the label clickable again so a new code can be requested.
     */
    class CodeCountDownTimer extends CountDownTimer {

        private String text;

        public CodeCountDownTimer(String text, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.text = text;
        }

        @Override
        public void onFinish() {
            codeTimeText.setClickable(true);
            codeTimeText.setText(text);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows as 59 followed by the seconds
            // suffix.
            codeTimeText.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Returns a view of the typed text that keeps its length but reads every character as an
     * asterisk, so the field shows one asterisk per character typed.
     */
    public class PasswordMaskTransformation extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        private class MaskedCharSequence implements CharSequence {

            private CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            public int length() {
                return source.length();
            }

            /**
             * subSequence passes the source characters through unchanged; only charAt masks.
             */
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }

            public char charAt(int index) {
                return '*';
            }
        }
    }

    /************************************************** 这里是网络请求 **********************************************************************/
    private void requestPhoneCode() {
        // Set before posting so a quick second tap is ignored; both callbacks clear it.
        sending = true;
        String phone = phoneEdit.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", "2");
        params.put("area_code", areaCodeText.getText().toString());
        // Derived from the phone number joined with a constant suffix through CommonUtils.sha1, so
        // the same phone always yields the same value.
        params.put("device_id", CommonUtils.sha1(phone + "DEVICE_ID_SALT_PLACEHOLDER"));
        ApiClient.post(ServerConfig.getApiUrl("/passport/phone_code"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                sending = false;
                // A result of 1 counts as success; any other result shows the server message as a
                // toast and leaves the code labels unchanged.
                if (response.getResult() == 1) {
                    // Hides the tap-to-send label and shows the countdown label in its place.
                    codeTipsText.setVisibility(View.INVISIBLE);
                    codeTimeText.setVisibility(View.VISIBLE);
                    if (countDownTimer == null) {
                        String text = resources.getString(R.string.reg_phone_code_tips_time);
                        countDownTimer = new CodeCountDownTimer(text, 60000, 1000);
                    }
                    // Blocks taps on the countdown label until the timer's onFinish makes it
                    // clickable again.
                    codeTimeText.setClickable(false);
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

    //重置密码
    private void resetPassword() {
        // Shows progress; both callbacks dismiss it, so it closes whether the request succeeds or
        // fails.
        loading();
        String phone = phoneEdit.getText().toString();
        String password1 = passwordEdit.getText().toString();
        String password2 = confirmPasswordEdit.getText().toString();
        String msgCode = codeEdit.getText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Both passwords are read fresh from the fields rather than from the values cached during
        // validation.
        params.put("password1", password1);
        params.put("password2", password2);
        params.put("msg_code", msgCode);

        ApiClient.post(ServerConfig.getApiUrl("/passport/find_password"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                // On success the confirmation dialog closes the screen; otherwise the server
                // message is shown in a dialog, and the user stays on the screen to retry.
                if (response.getResult() == 1) {
                    showResetSuccess();
                } else {
                    dialog = new CommonDialog(ForgetPasswordActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(response.getMsg());
                    dialog.setPositiveListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Only the positive button finishes the activity. Touching outside cancels the dialog without
     * calling finish, which leaves the user on this screen.
     */
    private void showResetSuccess() {
        dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText(getString(R.string.update_pwd_success));
        dialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        logger.debug("keyEvent.getAction(): " + keyEvent);
        // Events from the soft keyboard's action button can arrive without a KeyEvent; those are
        // not handled here.
        if (keyEvent == null) {
            // If triggered by an enter key, this is the event; otherwise, this is
            // null.
            return false;
        }
        // Only key-up with IME_NULL, which enter produces, or the send action hides the keyboard
        // and runs the same validation chain as the submit button. Every other event that carries
        // a KeyEvent is consumed without doing anything.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (actionId == EditorInfo.IME_NULL ||
                    actionId == EditorInfo.IME_ACTION_SEND){
                CommonUtils.setKeyboardVisible(false, this, confirmPasswordEdit);
                attemptReset();
                return true;
            }
            return true;
        }
        return true;
    }
}
