/*
 * Menu screen for live-stream management. It sets the top-bar title, its back row closes the
 * screen, and two rows open LiveRoomManagerActivity and LiveRoomDataActivity.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.shenyu.club.R;

/**
 * 直播管理
 *
 */
public class LiveManageActivity extends  BaseActivity implements View.OnClickListener{
	private TextView titleView;
	private RelativeLayout backLayout;
	private RelativeLayout liveManageLayout,liveDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_manage_layout);
		initViews();
	}
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.top_title);
		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		titleView.setText(getString(R.string.my_live_manage));
		backLayout.setOnClickListener(this);
		liveManageLayout = (RelativeLayout) findViewById(R.id.live_manage_layout);
		liveDataLayout = (RelativeLayout) findViewById(R.id.live_data_layout);
		
		liveManageLayout.setOnClickListener(this);
		liveDataLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Listener attached in initViews to the back row and both menu rows; any other id falls
		// through with no action.
		switch(v.getId()){
			case R.id.top_back:
				finish();
				break;
			case R.id.live_manage_layout:
				startActivity(new Intent(this, LiveRoomManagerActivity.class));
				break;
			case R.id.live_data_layout:
				startActivity(new Intent(this, LiveRoomDataActivity.class));
				break;
		}
	}
}
