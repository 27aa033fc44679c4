/*
 * Shows a registration reward of num in the integral currency. Its button dismisses the dialog and
 * shows a toast that the gift was claimed. The constructor makes the dialog non-cancelable, so the
 * button is the only way out.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

/**
 * 注册用户奖励对话框
 */

public class RegisterRewardDialog extends Dialog {

    public RegisterRewardDialog(Context context, int num) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if(window!=null) {
            window.setContentView(R.layout.dialog_register_reword);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterRewardDialog.this.dismiss();
                    CommonUtils.showToastMessage("礼包领取成功");
                }
            });
            TextView goldText = (TextView) findViewById(R.id.dialog_register_reword_gold);
            // The text is num, then the integral currency name, then a gift suffix. For num 50, it
            // starts with 50 directly followed by the name.
            goldText.setText(String.valueOf(num + com.zenroro.club.sv.common.config.CurrencyNames.getIntegralName() + "礼包"));

            // The cancel flags are set only when a window exists, in the same block as the layout.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }
    }
}
