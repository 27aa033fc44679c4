/*
 * Password-change screen. Tapping submit runs three checks in a fixed order: the old password, the
 * new password, then the confirmation. Each check shows a dialog describing the first problem it
 * finds and stops the chain. If all three pass, the three fields are posted to
 * "/account/edit_password". On success the dialog's OK button logs the user out and opens the
 * login screen; on any other result the server's message is shown. While the user types, both
 * new-password fields are replaced with CommonUtils.sanitizeFileName's output whenever it differs
 * from their text.
 */
package com.zenroro.club.sv.login.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.swipeBackLayout.SwipeBackLayout;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 修改密码.
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout backButton;
    private TextView titleView;
    private TextView submitButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    /**
     * Set in onCreate before initListeners runs, because initListeners reads the title string from
     * it.
     */
    private Resources resources;		//资源
    private Animation animation = null;
    /**
     * Reused by every check and by the response handler; each new message overwrites the
     * reference, and each OK listener dismisses whatever the field holds at that moment.
     */
    private CommonDialog dialog;

    private SwipeBackLayout swipeBackLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        resources = getResources();
        // initViews must come first, since initListeners uses titleView, backButton and
        // submitButton, which are looked up here.
        initViews();
        initListeners();
    }

    /**
     * 	初始化布局控件
     */
    private void initViews() {

        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.dragBackLayout);

        // Finishing a swipe closes the screen the same way the back button does.
        swipeBackLayout.setOnFinishScroll(new SwipeBackLayout.OnFinishScrollListener(){
            @Override
            public void onFinishScroll() {
                UpdatePasswordActivity.this.finish();
            }
        });

        titleView = (TextView) findViewById(R.id.top_title);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        oldPasswordInput = (EditText) findViewById(R.id.update_pwd_old);
        newPasswordInput = (EditText) findViewById(R.id.update_pwd_new);
        confirmPasswordInput = (EditText) findViewById(R.id.update_pwd_new_two);
        submitButton = (TextView) findViewById(R.id.update_pwd_btn);

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                newPasswordInput.getText().toString();
                String content = newPasswordInput.getText().toString();
                // When the sanitized text differs, setText fires onTextChanged again; on that
                // second pass the text already equals its sanitized form, so the rewrite stops
                // there. The selection is set to the end because setText moves the cursor.
                String info = CommonUtils.sanitizeFileName(content.toString());

                if (!content.equals(info)) {
                    newPasswordInput.setText(info);
                    newPasswordInput.setSelection(info.length());
                }
            }
        });

        // The confirmation field gets the same rewrite. The old-password field has no watcher, so
        // its text is sent exactly as typed.
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                confirmPasswordInput.getText().toString();
                String content = confirmPasswordInput.getText().toString();
                String info = CommonUtils.sanitizeFileName(content.toString());

                if (!content.equals(info)) {
                    confirmPasswordInput.setText(info);
                    confirmPasswordInput.setSelection(info.length());
                }
            }
        });

    }

    /**
     * 	初始化监听器
     */
    private void initListeners() {
        titleView.setText(resources.getString(R.string.update_pwd));
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the back and submit views register this listener, so the default branch does
        // nothing.
        switch (v.getId()) {

            case R.id.top_back:
                finish();
                break;

            case R.id.update_pwd_btn:

                checkBeforeCommitPassword();

                break;

            default:
                break;

        }
    }

    /**
     * Fails on empty input and on any length outside 4 to 16 inclusive. For example, "abc" with 3
     * characters fails, "abcd" passes, and 17 characters fail. Unlike the two new-password fields,
     * no character check is made here.
     */
    public boolean checkOldPassword() {
        String oldPassword = oldPasswordInput.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("请输入旧密码");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }else {

            if ((oldPassword.length() < 4 || oldPassword.length() > 16)) {
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addText("旧密码长度有误");
                dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }

        }
        return true;
    }

    /**
     * 密码验证
     */
    public boolean checkNewPassword() {
        String newPassword = newPasswordInput.getText().toString();

        // The whole string must be one or more ASCII letters or digits; "abc_1" fails because of
        // "_", and so does any Chinese character.
        String regex = "^[A-Za-z0-9]+$"; // 只允许字母和数字

        // 创建Pattern对象
        Pattern pattern = Pattern.compile(regex);
        // 创建Matcher对象并匹配输入字符串
        Matcher matcher = pattern.matcher(newPassword);

        // Emptiness is tested first and length second; matches() is evaluated only once the length
        // is within 4 to 16.
        if (TextUtils.isEmpty(newPassword)) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("请输入新密码");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }else {

            if ((newPassword.length() < 4 || newPassword.length() > 16)) {
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addText("新密码长度有误");
                dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }else if (!matcher.matches()) {
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addText("格式有误,只能为数字、字母");
                dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }

        }
        return true;
    }

    /**
     * Applies the same empty, length and format rules to the confirmation, then compares it with
     * the new password last. For example, new "abcd12" with confirmation "abcd13" passes the first
     * three tests and fails only on the mismatch.
     */
    public boolean checkConfirmPassword() {
        String confirmPass = confirmPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();

        String regex = "^[A-Za-z0-9]+$"; // 只允许字母和数字

        // 创建Pattern对象
        Pattern pattern = Pattern.compile(regex);
        // 创建Matcher对象并匹配输入字符串
        Matcher matcher = pattern.matcher(confirmPass);

        if (TextUtils.isEmpty(confirmPass)) {
            dialog = new CommonDialog(this);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addText("再次输入新密码不能为空");
            dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }else {

            if ((confirmPass.length() < 4 || confirmPass.length() > 16)) {
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addText("再次输入新密码长度有误");
                dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;

            }else if (!matcher.matches()) {
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addText("格式有误,只能为数字、字母");
                dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }else if (!newPassword.equals(confirmPass)) {
                dialog = new CommonDialog(this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addText("两次输入密码不一致");
                dialog.setPositiveButton(getResources().getString(R.string.btn_ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }

        }

        return true;
    }

    /**
     * Each check returns false after showing its own dialog, so one tap shows at most one error
     * and sends a request only when all three pass.
     */
    private void checkBeforeCommitPassword() {
        if (!checkOldPassword()) return;

        if (!checkNewPassword()) return;
        if (!checkConfirmPassword()) return;
        requestPasswordChange();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 发出请求
     *	参数
     *	old_password	原密码
     *	new_password1	新密码1
     *	new_password2	新密码2
     */
    private void requestPasswordChange() {
        // Both the success and failure callbacks below call dismissProgerssDialog after this.
        loading();
        String oldPassword = oldPasswordInput.getText().toString();   //原密码
        String newPassword1 = newPasswordInput.getText().toString();  //新密码1
        String newPassword2 = confirmPasswordInput.getText().toString(); //新密码2
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("old_password", oldPassword);
        params.put("new_password1", newPassword1);
        // After checkConfirmPassword passes, new_password2 holds the same text as new_password1;
        // both are still sent.
        params.put("new_password2", newPassword2);
        String url = ServerConfig.getApiUrl("/account/edit_password");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseRsp) {
                dismissProgerssDialog();
                // A result of 1 counts as success; either branch shows the server's msg in the
                // dialog.
                if (baseRsp.getResult() == 1) {
                    dialog = new CommonDialog(UpdatePasswordActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(baseRsp.getMsg());
                    // Logout and the return to login happen only when OK is pressed. Because a
                    // touch outside cancels the dialog, dismissing it that way leaves the user on
                    // this screen.
                    dialog.setPositiveButton(getResources().getString(R.string.btn_ok), view -> {
                        dialog.dismiss();
                        onClickQuit();
                        finish();
                    });
                    dialog.show();
                } else {
                    dialog = new CommonDialog(UpdatePasswordActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(baseRsp.getMsg());
                    dialog.setPositiveButton(getResources().getString(R.string.btn_ok), view -> dialog.dismiss());
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                // The toast uses the application context rather than this activity.
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    protected void onClickQuit() {
        LoginManager.getInstance().logout();
        AppManager.finishAbove(this);
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        finish();
    }

}
