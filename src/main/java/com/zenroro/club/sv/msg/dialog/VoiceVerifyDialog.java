package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * 语音确认码Dialog
 */

public class VoiceVerifyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleView;
    private EditText codeInput;
    private TextView tipsView;
    private TextView timeView;
    private View submitView;
    private View closeView;

    private ResendTimer timer;
    private boolean requesting;

    public VoiceVerifyDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        initViews();
    }

    private void initViews() {
        Window window = getWindow();
        // Without a window no views are bound, which is why setTitle and setCloseListener check
        // for null. onClick cannot fire then, because no listeners were attached.
        if (window == null) return;
        window.setContentView(R.layout.dialog_verify);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        titleView = (TextView) findViewById(R.id.dialog_verify_title);
        codeInput = (EditText) findViewById(R.id.dialog_verify_code);
        tipsView = (TextView) findViewById(R.id.dialog_verify_code_tips);
        timeView = (TextView) findViewById(R.id.dialog_verify_code_tips_time);
        submitView = findViewById(R.id.dialog_verify_btn);
        closeView = findViewById(R.id.dialog_verify_close);

        tipsView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Back press and outside taps cannot dismiss the dialog. It closes on a successful check
        // or through the listener given to setCloseListener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.show();
    }

    public void setTitle(String titleText) {
        if (titleView == null) return;
        if (TextUtils.isEmpty(titleText)) return;
        titleView.setText(titleText);
    }

    public void setCloseListener(View.OnClickListener listener) {
        if (closeView == null) return;
        if (listener == null) return;
        closeView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_verify_code_tips:
            case R.id.dialog_verify_code_tips_time:
                requestVoiceCode();
                break;

            case R.id.dialog_verify_btn:
                // An empty code is rejected locally without a request.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    CommonUtils.showToast(context, "请输入验证码");
                } else {
                    checkVoiceCode();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 请求语音信息
     */
    private void requestVoiceCode() {
        // Only one voice-code request may be in flight. Both callbacks clear the flag, so a tap
        // while waiting is dropped.
        if (requesting) return;
        requesting = true;

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("code_type", 10 + "");
        ApiClient.post(ServerConfig.getApiUrl("/passport/phone_code"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        requesting = false;
                        if (response.getResult() == 1) {
                            // INVISIBLE keeps the tips view's space, so the layout does not shift.
                            // After the first success, resends come from timeView.
                            tipsView.setVisibility(View.INVISIBLE);
                            timeView.setVisibility(View.VISIBLE);

                            if (timer == null) {
                                String s = context.getString(R.string.reg_phone_code_tips_time);
                                // Created once and reused. On every later successful resend,
                                // start() restarts the 60 s countdown with 1 s ticks.
                                timer = new ResendTimer(s, 60 * 1000, 1000);
                            }
                            // Resending from the countdown label stays disabled until onFinish
                            // makes it clickable again.
                            timeView.setClickable(false);
                            timer.start();

                            CommonUtils.showToast(context, "验证码已语音发送，注意接收");
                        } else {
                            CommonUtils.showToast(context, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        requesting = false;
                        CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                    }
                });
    }

   private void checkVoiceCode() {
        String code = codeInput.getText().toString();

        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("code", code);
        ApiClient.post(ServerConfig.getApiUrl("/u/passport/checkVoiceVerify"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                       if (response.getResult() == 1) {
                           // 校验成功后，Dialog可以消失了
                           dismiss();
                       }
                       // The server message is shown both for a matching code and for a rejected
                       // one.
                       CommonUtils.showToast(context, response.getMsg());
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * Inner class, so the ticks can update timeView. finishText restores the resend prompt when
     * the count reaches zero.
     */
    class ResendTimer extends CountDownTimer {
        private String finishText;

        public ResendTimer(String finishText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.finishText = finishText;
        }

        @Override
        public void onFinish() {
            timeView.setClickable(true);
            timeView.setText(finishText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59,999 ms left shows "59秒".
            timeView.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
