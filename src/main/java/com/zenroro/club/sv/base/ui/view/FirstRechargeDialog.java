/*
 * Shows a full-width dialog after a recharge, with a header image and two reward pictures with
 * captions. The constructor inflates the layout, sizes the window and looks up the views. A caller
 * then picks one of the two style methods to fill in images and text, and may swap the button's
 * click behaviour. The style methods change only content, so they can be called at any time after
 * construction.
 */
package com.zenroro.club.sv.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

/**
 * 首次充值成功dialog
 *
 */
public class FirstRechargeDialog extends Dialog implements View.OnClickListener{
	/**
	 * Kept from initViews so the layout and attributes are applied to the same window the dialog
	 * shows.
	 */
	private Window window;
	private Context context;
	private ImageView leftImage;
	private ImageView rightImage;
	private TextView leftText;
	private TextView rightText;
	private TextView confirmButton;
	private ImageView headerImage;
	
	public FirstRechargeDialog(Context context) {
		super(context,R.style.msDialogTheme);
		this.context = context;
		initViews();
	}
	
	/**
	 * Must run in the constructor, before any style or listener method, because those use the
	 * views found here without null checks.
	 */
	private void initViews() {
		window = getWindow();
		window.setContentView(R.layout.dialog_rechargesuccess);
		WindowManager.LayoutParams p = window.getAttributes();
		// The width follows ScreenUtils.screenWidth, and the height wraps the content.
		p.width = (int)ScreenUtils.screenWidth;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
		
		leftImage = (ImageView)findViewById(R.id.left_img);
		rightImage = (ImageView)findViewById(R.id.right_img);
		leftText = (TextView)findViewById(R.id.left_text);
		rightText = (TextView)findViewById(R.id.right_text);
		confirmButton = (TextView)findViewById(R.id.goit_btn);		
		headerImage = (ImageView)findViewById(R.id.header_img);
		
		// The default click action only dismisses the dialog; setConfirmListener replaces this
		// listener.
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goit_btn:
			dismiss();
			break;
		}
	}
	
	/**
	 * Fills the views with the reward-pride drawables and two fixed caption strings.
	 */
	public void showDay3Style() {
		headerImage.setImageDrawable(context
				.getResources().getDrawable(R.drawable.recsuccessheader_prdeheader));
		leftImage.setImageDrawable(context
				.getResources().getDrawable(R.drawable.pride_left));
		rightImage.setImageDrawable(context
				.getResources().getDrawable(R.drawable.pride_right));
		leftText.setText("3天身份标识");
		rightText.setText("5天进场特效");
	}
	
	/**
	 * Uses the first-charge drawables and clears both captions, so text left by showDay3Style does
	 * not remain.
	 */
	public void showFirstChargeStyle() {
		headerImage.setImageDrawable(context
				.getResources().getDrawable(R.drawable.recsuccessheader));
		leftImage.setImageDrawable(context
				.getResources().getDrawable(R.drawable.first_charge_left));
		rightImage.setImageDrawable(context
				.getResources().getDrawable(R.drawable.first_charge_right));
		leftText.setText("");
		rightText.setText("");
	}
	
	/**
	 * A view keeps a single click listener, so this drops the built-in dismiss; the given listener
	 * must close the dialog itself if needed. Returning this lets it be chained after
	 * construction.
	 */
	public FirstRechargeDialog setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
		return this;
	}
}
