package com.zenroro.club.sv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.shenyu.club.R;
import com.zenroro.club.sv.utils.ScreenUtils;

/**
 * The rules shown before an anchor's first live shows: what a live room may and may not show.
 * The caller counts how often it was shown.
 */
public class LiveTipsDialog extends Dialog {

	public LiveTipsDialog(Context context) {
		super(context, R.style.msDialogTheme);
		Window window = getWindow();
		// Without a window, the dialog keeps no content and the OK button is never wired.
		if (window == null)
			return;
		window.setContentView(R.layout.dialog_live_tips);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog is 80% of the screen width, so 1080 px gives 864 px; its height follows the
		// content.
		wl.width = (int) (ScreenUtils.screenWidth * 0.8f);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		findViewById(R.id.dialog_live_tips_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
