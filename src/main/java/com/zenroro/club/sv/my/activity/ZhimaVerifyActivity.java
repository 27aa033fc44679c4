/*
 * Runs an Alipay authorization and sends the resulting auth code to the server. The verify button
 * is shown only when the launching intent carries "zhima" as true. Tapping it fetches signed auth
 * parameters from /account/aliLogin, and startAlipayAuth runs the blocking AuthTask on a worker
 * thread. The result map comes back through authHandler as message 2. A successful status and code
 * pass the auth code to submitZhimaCode, and the screen closes; the close bar just finishes the
 * activity.
 */
package com.zenroro.club.sv.my.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.AuthResult;
import com.zenroro.club.sv.bean.http.AlipayAuthoriResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.Map;

public class ZhimaVerifyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout verifyButton;
    private RelativeLayout topCloseLayout;
    /**
     * Read from the intent only in onCreate to pick the button's visibility; a successful submit
     * clears it.
     */
    private boolean zhimaMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhimaahcation_layout);

        topCloseLayout = (RelativeLayout) findViewById(R.id.top_close);
        verifyButton = (RelativeLayout) findViewById(R.id.starVerfy_btn);
        verifyButton.setOnClickListener(this);
        // A missing extra defaults to false, so the button is hidden unless the caller asks for
        // it.
        zhimaMode = getIntent().getBooleanExtra("zhima",false);
        if (zhimaMode) {
            verifyButton.setVisibility(View.VISIBLE);
        }else{
            verifyButton.setVisibility(View.GONE);
        }
        topCloseLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starVerfy_btn:
                loadAlipayAuth();
                break;
            case R.id.top_close:
                finish();
                break;
        }
    }

    /**
     * Nothing happens, not even a toast, when the server answers with a result other than 1 or
     * with null data; only a network failure shows a message.
     */
    public void loadAlipayAuth() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/aliLogin"), new RequestParams(params),
                new JsonResponseHandler(AlipayAuthoriResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            AlipayAuthoriResponse alipayInfoResponse = (AlipayAuthoriResponse) response;
                            if (alipayInfoResponse.getData() != null) {
                                startAlipayAuth(alipayInfoResponse.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });

    }

    /**
     * authV2 blocks until the user leaves the Alipay flow, so it cannot run on the main thread;
     * the result map is handed to authHandler instead of touching views from the worker thread.
     */
    public void startAlipayAuth(AlipayAuthoriResponse.AlipayAuthor authInfo) {
        final String authInfoStr = CommonUtils.buildQueryString(CommonUtils.buildAlipayParams(authInfo));
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(ZhimaVerifyActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfoStr, true);

                Message msg = new Message();
                // Must match the case 2 branch in authHandler, which ignores any other what value.
                msg.what = 2;
                msg.obj = result;
                authHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();

    }

    /**
     * Created as a field initializer while the activity is built on the main thread, so its
     * no-argument constructor binds it to the main Looper and handleMessage runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler authHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The verify request is asynchronous, so finish runs right away and the
                        // activity closes without waiting for the server's response.
                        submitZhimaCode(authResult.getAuthCode());
                        finish();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(
                                ZhimaVerifyActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Posts the auth code together with the common parameters; zhimaMode is cleared only when the
     * result is 1 and data is non-null, and a network failure shows a toast.
     */
    public void submitZhimaCode(String code) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("code", code);
        ApiClient.post(ServerConfig.getApiUrl("/account/zhimaVerify"), new RequestParams(params),
                new JsonResponseHandler(ToUserRoomInfoResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            ToUserRoomInfoResponse userInfoResponse = (ToUserRoomInfoResponse) response;
                            if (userInfoResponse.getData() != null) {
                                zhimaMode = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                    }
                });
    }
}
