/*
 * Lists three verification items (real name, video and zhima) and reloads their status from the
 * server on every resume, so returning from a verification screen refreshes the marks. Each tap
 * routes to that item's flow. The zhima item either starts in-app authorization, when the last
 * status said unverified, or opens ZhimaVerifyActivity. Authorization runs in three steps: fetch
 * parameters from the server, run AuthTask.authV2 on a worker thread and post its result to
 * authHandler, then submit the returned auth code and mark the item verified on success.
 */
package com.zenroro.club.sv.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.AuthResult;
import com.zenroro.club.sv.bean.http.AlipayAuthoriResponse;
import com.zenroro.club.sv.bean.http.VerifyResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.my.activity.ZhimaVerifyActivity;
import com.zenroro.club.sv.my.view.MyItemLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.Map;

public class VerifyActivity extends BaseActivity implements View.OnClickListener {

	private MyItemLayout realnameItem, videoItem, zhimaItem;

	/**
	 * Set by setVerifyState from the zhima status, and read by onClick to pick between
	 * authorization and ZhimaVerifyActivity. It starts false, so a tap before the first status
	 * response opens ZhimaVerifyActivity.
	 */
	private boolean zhimaUnverified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so changes made in launched screens show
		// when the user comes back.
		loadVerifyStatus();
	}

	public void initViews() {
		TextView titleView = (TextView) findViewById(R.id.top_title);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.top_back);
		backLayout.setOnClickListener(this);
		titleView.setText("我的认证");

		realnameItem = (MyItemLayout) findViewById(R.id.activity_verify_realname);
		videoItem = (MyItemLayout) findViewById(R.id.activity_verify_video);
		zhimaItem = (MyItemLayout) findViewById(R.id.activity_verify_zhima);
		realnameItem.setOnClickListener(this);
		videoItem.setOnClickListener(this);
		zhimaItem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.top_back:
				finish();
				break;
			case R.id.activity_verify_realname:
				// LoginManager decides which real-name screen to open.
				if(LoginManager.getInstance().needRealNameVerify()) {
					startActivity(new Intent(this, NewRealNameActivity.class));
				}else {
					startActivity(new Intent(VerifyActivity.this, RealnameActivity.class));
				}
				break;
			case R.id.activity_verify_video:
				VideoAuthLauncher.fetchAuthInfo(this);
				break;
			case R.id.activity_verify_zhima:
				if (zhimaUnverified) {
					startAlipayAuth();
				} else {
					Intent intent = new Intent(VerifyActivity.this, ZhimaVerifyActivity.class);
					intent.putExtra("zhima", false);
					startActivity(intent);
				}
				break;
		}
	}

	public void loadVerifyStatus() {
		HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/user/verify"), new RequestParams(params), new JsonResponseHandler(VerifyResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					VerifyResponse verifyResponse = (VerifyResponse) response;
					if (null != verifyResponse.getData()) {
						setVerifyState(verifyResponse.getData().getUserverify(), realnameItem);
						setVerifyState(verifyResponse.getData().getApprove(), videoItem);
						setVerifyState(verifyResponse.getData().getZhimaverify(), zhimaItem);
					}
				} else {
					CommonUtils.showToast(VerifyActivity.this, response.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable error) {
				CommonUtils.showToast(VerifyActivity.this, getString(R.string.fail_to_net));
			}

		});
	}

	/**
	 * State 0 shows the 未认证 tip with style 2; any other value clears the tip with style 0.
	 * zhimaUnverified changes only when the item's view id is the zhima item.
	 */
	private void setVerifyState(int state, MyItemLayout item) {
		if (state == 0) {
			if (item.getId() == R.id.activity_verify_zhima) {
				zhimaUnverified = true;
			}
			item.setRightTips(2, "未认证");
		} else {
			if (item.getId() == R.id.activity_verify_zhima) {
				zhimaUnverified = false;
			}
			item.setRightTips(0, null);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler authHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 支付宝授权结果
				Map<String, String> authResult = (Map<String, String>) msg.obj;

				AuthResult result = new AuthResult(authResult, true);

				// Proceeds only when both the status and code strings equal these expected values;
				// any other outcome shows a toast carrying the auth code.
				if (TextUtils.equals(result.getResultStatus(), "9000") && TextUtils.equals(result.getResultCode(), "200")) {
					submitZhimaCode(result.getAuthCode());
				} else {
					CommonUtils.showToast(VerifyActivity.this, "授权失败" + String.format("authCode:%s", result.getAuthCode()));
				}
				break;
			}
		}
	};

	public void startAlipayAuth() {
		HashMap<String, String> params = CommonUtils.getCommonParams();
        // First step: the server returns the authorization parameters. A non-success result or
        // empty data ends the flow without a message.
        ApiClient.post(ServerConfig.getApiUrl("/account/aliLogin"), new RequestParams(params), new JsonResponseHandler(AlipayAuthoriResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					AlipayAuthoriResponse alipayAuthoriResponse = (AlipayAuthoriResponse) response;
					if (null != alipayAuthoriResponse.getData()) {
						doAlipayAuth(alipayAuthoriResponse.getData());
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
	 * 
	 * 支付宝授权（普通流程，apps server与支付宝交互获取auth_info, 这里通过sdk异步返回标准auth_result）
	 */
	public void doAlipayAuth(AlipayAuthoriResponse.AlipayAuthor alipayAuthor) {
		// The server's parameters are turned into one query string and passed to authV2 as its
		// auth info.
		Map<String, String> params = CommonUtils.buildAlipayParams(alipayAuthor);
		final String orderInfo = CommonUtils.buildQueryString(params);

		Runnable authRunnable = new Runnable() {
			@Override
			public void run() {
				AuthTask authTask = new AuthTask(VerifyActivity.this);
				Map<String, String> result = authTask.authV2(orderInfo, true);
				Message msg = new Message();
				// what = 2 matches the only case in authHandler, and the SDK result map travels in
				// obj.
				msg.what = 2;
				msg.obj = result;
				authHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread authThread = new Thread(authRunnable);
		authThread.start();
	}

	public void submitZhimaCode(String code) {
		HashMap<String, String> params = CommonUtils.getCommonParams();
		// code is the auth code taken from the SDK result in authHandler.
		params.put("code", code);
        ApiClient.post(ServerConfig.getApiUrl("/account/zhimaVerify"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {

			@Override
			public void onSuccess(HttpBaseResponse response) {
				if (response.getResult() == 1) {
					ToUserRoomInfoResponse roomInfoResponse = (ToUserRoomInfoResponse) response;
					if (roomInfoResponse.getData() != null) {
						// Marks the item verified locally without a refetch, which also clears
						// zhimaUnverified so a later tap opens ZhimaVerifyActivity.
						setVerifyState(1, zhimaItem);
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
