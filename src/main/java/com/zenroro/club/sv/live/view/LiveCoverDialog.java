/*
 * Shows a full-width dialog with a checkbox and a close control. Each time the checkbox is
 * toggled, its state is stored under the "live_cover" key of the "file_settings" preferences. The
 * close control dismisses the dialog. The constructor runs setup once, which sizes the window and
 * then wires both controls.
 */
package com.zenroro.club.sv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class LiveCoverDialog extends Dialog {

	private SharedPrefs prefs;
	private Context context;

	public LiveCoverDialog(Context context) {
		super(context, R.style.msDialogTheme);
		this.context = context;
		setup();
	}

	private void setup() {
		Window window = getWindow();
		// Without a window nothing is laid out or wired, so no listeners are attached at all.
		if (window == null)
			return;
		window.setContentView(R.layout.dialog_livecover);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = (int) ScreenUtils.screenWidth;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
		
		prefs = SharedPrefs.of(context, "file_settings");
		CheckBox dialog_live_box = (CheckBox) findViewById(R.id.dialog_cover_checkbox);
		findViewById(R.id.method_colse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Each toggle writes immediately. The code never sets the box from the stored value, so it
		// opens in whatever state its layout gives it.
		dialog_live_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.put("live_cover", Boolean.valueOf(isChecked));
			}
		});

	}

}
