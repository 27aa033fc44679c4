/*
 * Confirmation dialog shown before a draw, stating the draw count and its total cost as count
 * times unit price. Confirm closes the dialog and then calls the listener with the checkbox state;
 * close only dismisses, so no callback runs and no draw happens. The constructor builds the
 * content at once, so the dialog is ready before show() is called.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.CurrencyNames;
import com.shenyu.club.R;

public class WheelSurfTipsDialog extends Dialog {

    private CheckBox dontShowCheck;

    public WheelSurfTipsDialog(Context context, int num, int singlePrice, final ConfirmListener listener) {
        super(context, R.style.msDialogTheme);
        setupContent(num, singlePrice, listener);
    }

    private void setupContent(int num, int singlePrice, final ConfirmListener listener) {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_wheel_surf_tips);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            TextView titleText = (TextView) findViewById(R.id.dialog_wheel_surf_tips_title);
            // Total cost is num times singlePrice; for example, 10 draws at a price of 5 show 50.
            titleText.setText(String.valueOf("本次抽奖消耗" + num + "" + num * singlePrice + CurrencyNames.getEnergyName() + ""));
            dontShowCheck = (CheckBox) findViewById(R.id.dialog_wheel_surf_tips_checkbox);
            View confirmBtn = findViewById(R.id.dialog_wheel_surf_tips_btn);
            View closeBtn = findViewById(R.id.dialog_wheel_surf_tips_close);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, so anything the listener opens,
                    // such as a loading dialog, is not covered by this one.
                    dismiss();
                    listener.onConfirm(dontShowCheck.isChecked());
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * selected is whether the checkbox was ticked when confirm was pressed.
     */
    public interface ConfirmListener {
        void onConfirm(boolean selected);
    }
}
