/*
 * Runs two noble privacy switches, "invisible" and "mystery". Their shown state is read from the
 * "file_settings" preferences. A tap sends the opposite state to /pushsetting/set, and the flag,
 * icon and stored value change only when the server answers with result 1. Result 23 opens a
 * dialog with a button to the noble-centre web page. Other results and network failures show a
 * toast and leave every value as it was.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class NobleSettingActivity extends BaseActivity implements OnClickListener {
	
	private boolean invisibleFlag;
	private boolean mysteryFlag;
	private ImageView invisibleSwitch;
	private ImageView mysterySwitch;
	
	private CommonDialog noticeDialog;
	private SharedPrefs preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noble);
		preferences = SharedPrefs.of(this,"file_settings");
		// Both flags default to false when nothing is stored. The icons show the last state
		// confirmed to this device, not a fresh value from the server.
		invisibleFlag = (Boolean)preferences.get("showInvisible_Flag", false);
		mysteryFlag = (Boolean)preferences.get("showSterious_Flag", false);
		initViews();
	}
	
	public void initViews() {
		TextView titleView = (TextView) this.findViewById(R.id.top_title);
		titleView.setText("贵族设置");
		
		this.findViewById(R.id.top_back).setOnClickListener(this);
		invisibleSwitch = (ImageView) findViewById(R.id.setting_Invisible);
		mysterySwitch = (ImageView) findViewById(R.id.setting_sterious);
		invisibleSwitch.setOnClickListener(this);
		mysterySwitch.setOnClickListener(this);
		
		updateSwitchIcon(invisibleSwitch, invisibleFlag);
		updateSwitchIcon(mysterySwitch, mysteryFlag);
		
	}

	/**
	 * isOn true shows the "on" drawable and false shows "off"; this is the only place that draws
	 * either switch.
	 */
	private void updateSwitchIcon(ImageView switchView,boolean isOn) {
		if(isOn){
			switchView.setImageDrawable(getResources().getDrawable(R.drawable.on));
		}else {
			switchView.setImageDrawable(getResources().getDrawable(R.drawable.off));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_Invisible:
				// The flag, icon and cached value change only after the server returns result 1.
				setPushSetting(15,!invisibleFlag);
				break;
			case R.id.setting_sterious:
				setPushSetting(16,!mysteryFlag);
				break;


		case R.id.top_back:
			finish();
			break;
		}
	}
	/**
	 * Type 15 is the invisible switch and 16 is the mystery switch. The status sent is the inverse
	 * of isOn: turning a switch on sends "0" and turning it off sends "1". For example, with
	 * invisibleFlag false a tap sends type 15 with status "0", and only result 1 sets the flag to
	 * true.
	 */
	public void setPushSetting(final int type,final boolean isOn){
		HashMap<String, String> params = CommonUtils.getCommonParams();
		params.put("type", type+"");
		if(isOn){
			params.put("status", "0");
		}
		else {
			params.put("status", "1");
		}
		
		ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params),
				new JsonResponseHandler(HttpBaseResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						if (response.getResult() == 1) {
							if(type ==15){
								invisibleFlag = isOn;
								updateSwitchIcon(invisibleSwitch, invisibleFlag);
								preferences.put("showInvisible_Flag",invisibleFlag);
							}else if(type ==16){
								mysteryFlag = isOn;
								updateSwitchIcon(mysterySwitch, mysteryFlag);
								preferences.put("showSterious_Flag",mysteryFlag);
							}
						} else if (response.getResult() == 23) {
							// The dialog is built once and reused for later result-23 answers; the
							// text and both buttons are set again on each use.
							if(noticeDialog == null) {
								noticeDialog = new CommonDialog(NobleSettingActivity.this);
								noticeDialog.setCanceledOnTouchOutside(true);
							}

							noticeDialog.addText(response.getMsg());
							noticeDialog.setPositiveButton("知道了", view -> noticeDialog.dismiss());

							// The negative button is the upgrade action. It closes the dialog and
							// opens the web activity on /event/royal with a fixed title.
							noticeDialog.setNegativeButton("去升级", view -> {
								noticeDialog.dismiss();

								Intent intent = new Intent(NobleSettingActivity.this, BannerWebViewActivity.class);

								intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
								intent.putExtra("title", "贵族中心");
								startActivity(intent);
							});
							noticeDialog.show();

						} else {
							CommonUtils.showToast(NobleSettingActivity.this, response.getMsg());
						}
					}
					@Override
					public void onFailure(Throwable e) {
						// Nothing local changes on failure, so the switch keeps its old state.
						CommonUtils.showToast(NobleSettingActivity.this,getString(R.string.fail_to_net));

					}
				});
	}
}
