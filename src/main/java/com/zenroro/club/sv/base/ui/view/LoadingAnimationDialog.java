/*
 * A modal loading dialog that uses the loading_item layout and the ProgressDialog theme, centred
 * in its window, whose image runs a frame animation. The constructor also sets the status bar's
 * dark font through ImmersionBar when the device supports it.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.shenyu.club.R;

public class LoadingAnimationDialog extends Dialog{
	
	public LoadingAnimationDialog(Context context) {
		this(context, R.style.ProgressDialog);
	}
	/**
	 * Only the public constructor reaches this one, so the ProgressDialog theme is always used.
	 */
	private LoadingAnimationDialog(Context context,int theme) {
		super(context,theme);
		setContentView(R.layout.loading_item);

		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
		if(wmlp != null) {
			wmlp.gravity = Gravity.CENTER;
		}
		// The context is cast to Activity, so callers must pass an Activity.
		ImmersionBar.with((Activity)context,this).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// The animation starts on every focus change. The layout's image background must be an
		// AnimationDrawable.
		ImageView imageview = (ImageView)findViewById(R.id.loadingImageView);
		// An AnimationDrawable started before its window is attached does not play, so start waits
		// for a focus change instead of running in the constructor.
		AnimationDrawable loadingAnimation = (AnimationDrawable)imageview.getBackground();
		loadingAnimation.start();
	}
	
}
