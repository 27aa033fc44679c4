/*
 * Shows the motion layout as a screen, and adds no behavior of its own.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.shenyu.club.R;

public class SelectPhotoActivity extends BaseActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motion);
	}
}
