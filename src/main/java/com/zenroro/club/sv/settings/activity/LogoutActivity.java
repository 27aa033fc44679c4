/*
 * Runs the account-deletion screen. It shows what deleting the account removes, runs a 30-second
 * countdown on the confirm button and keeps an agree checkbox. A tap on confirm is refused until
 * the countdown has reached zero and the box is ticked. After that it asks once more in a dialog,
 * then posts to /user/log_off. A result of 1 closes the activities above this one and opens the
 * login screen.
 */
package com.zenroro.club.sv.settings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.AppManager;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class LogoutActivity extends BaseActivity implements OnClickListener{

	private ImageView ivChoice;
	private TextView logoutButton;
	private boolean agreed = false;
	
	/**
	 * Seconds left before the confirm button works; onClick rejects the tap while this is above
	 * zero.
	 */
	private int countdown = 30;
	
	/**
	 * Each message shows the current count, lowers it by one and queues the next tick one second
	 * later. At zero it shows the plain label and queues nothing, so the loop ends. Starting from
	 * 30, the button reads "(30)" and then "(29)" and so on, and after about 30 seconds it shows
	 * no number.
	 */
	private Handler countdownHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(countdown == 0){
				logoutButton.setText("确认注销");
			}else{
				logoutButton.setText("确认注销（"+countdown+"）");
				countdown--;
				countdownHandler.sendEmptyMessageDelayed(1, 1000);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);
		
		TextView titleView = (TextView) this.findViewById(R.id.top_title);
		RelativeLayout topBack = (RelativeLayout) this.findViewById(R.id.top_back);
		topBack.setOnClickListener(this);
		titleView.setText("账号注销");
		
		findViewById(R.id.tv_give_up).setOnClickListener(this);
		logoutButton = (TextView)findViewById(R.id.tv_logout);
		logoutButton.setOnClickListener(this);
		ivChoice = (ImageView)findViewById(R.id.iv_choice);
		ivChoice.setOnClickListener(this);
		
		// Starts the countdown at once; the first tick has no delay, so the label shows "(30)"
		// right away.
		countdownHandler.sendEmptyMessage(1);
		
		// The name of the content area depends on the edition flag, and it is put into the
		// consequence text twice.
		String intimate = "蜜友圈";
		if(LoginManager.getInstance().isGardenEdition()){
			intimate = "花园";
		}
		
		((TextView)findViewById(R.id.tv_2)).setText("所有信息将被永久删除（动态、"+intimate+"等内容），你的个人资料和历史信息（包括昵称、头像、签名、相册、消息记录、"+intimate+"内容等）都将无法找回；");
		
		((TextView)findViewById(R.id.tv_4)).setText("我的钱包余额注销后将会被全部清零（包括："+CurrencyNames.getBeanName()+"，"+CurrencyNames.getIntegralName()+"，"+CurrencyNames.getEnergyName()+"，虚拟礼物，请注意已充值的虚拟币是不可以退款的，你可以进行消费后再进行注销，或者直接舍弃）；");
		
		((TextView)findViewById(R.id.tv_5)).setText("我的收益余额注销后将会被全部清零（包括："+CurrencyNames.getEnergyName()+"，"+CurrencyNames.getIntegralName()+"，虚拟礼物），直播、聊天和虚拟礼物当日收入需要次日提现后才能注销，如你强制进行注销，视同放弃所有收益；");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
		case R.id.tv_give_up:
			finish();
			break;
		case R.id.tv_logout:
			// The countdown is checked before the checkbox, so the "read carefully" toast takes
			// priority over the "tick the box" toast.
			if(countdown > 0){
				CommonUtils.showToastMessage("请认真阅读协议");
				return;
			}
			
			if(!agreed){
				CommonUtils.showToastMessage("请阅读并勾选协议");
				return;
			}
			
			final CommonDialog dialog = new CommonDialog(this);
			dialog.addText("是否确认注销");
			dialog.setNegativeButton("取消", view -> dialog.dismiss());
			dialog.setPositiveButton("确认", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					logout();
				}
			});
			dialog.show();
			break;
			
		case  R.id.iv_choice:
			if(!agreed){
				agreed = true;
				ivChoice.setImageResource(R.drawable.choice_yes);
			}else{
				agreed = false;
				ivChoice.setImageResource(R.drawable.choice_no);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * The progress indicator shown here is dismissed in both callbacks. Only result 1 counts as
	 * success; any other result shows the server's message and leaves the user on this screen.
	 */
	private void logout(){
		loading();
		HashMap<String, String> params = CommonUtils.getCommonParams();
		ApiClient.post(ServerConfig.getApiUrl("/user/log_off"), new RequestParams(params),
				new JsonResponseHandler(ToUserRoomInfoResponse.class) {
			@Override
			public void onSuccess(HttpBaseResponse response) {
				dismissProgerssDialog();
				if (response.getResult() == 1) {
					onClickQuit();
				}else{
					CommonUtils.showToastMessage(response.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable e) {
				dismissProgerssDialog();
				CommonUtils.showToastMessage("你的网络不好，请稍候重试");
			}
		});
	}
	
	@Override
	protected void onClickQuit() {
		super.onClickQuit();
		// Closes the activities stacked above this one, opens login and then finishes this
		// activity, so back cannot return to the deleted account.
		AppManager.finishAbove(this);
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
		finish();
	}
}
