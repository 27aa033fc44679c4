/*
 * Asks the user to complete identity verification and, on OK, dismisses and opens a chosen
 * verification screen. The short constructor picks NewRealNameActivity when LoginManager reports
 * needRealNameVerify, and RealnameActivity otherwise. The long constructor lets callers change the
 * button text, the body text and the target. show() makes the dialog non-cancelable, so close and
 * OK are the only exits.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.NewRealNameActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthActivity;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.shenyu.club.R;

/**
 * 实名认证对话框
 *
 */

public class RealNameAuthDialog extends Dialog {

    public RealNameAuthDialog(Context context) {
        this(context, null, null,
                LoginManager.getInstance().needRealNameVerify() ? NewRealNameActivity.class : RealnameActivity.class);
    }

    /**
     * A null btnOk or bodyText keeps the layout text. A null activityClass makes the OK button only dismiss.
     */
    public RealNameAuthDialog(final Context context, String btnOk, String bodyText, final Class<?> activityClass) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if(window!=null) {
            window.setContentView(R.layout.dialog_realname_auth);
            if (bodyText != null) {
                ((TextView) findViewById(R.id.dialog_body)).setText(bodyText);
            }

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = (int) com.zenroro.club.sv.utils.ScreenUtils.screenWidth;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            final TextView okBtn = (TextView) findViewById(R.id.dialog_ok);
            if (btnOk != null) {
                okBtn.setText(btnOk);
            }

            findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RealNameAuthDialog.this.dismiss();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before any launch, so it is gone whichever target
                    // follows.
                    RealNameAuthDialog.this.dismiss();
                    if (activityClass != null) {
                        // VideoAuthActivity is matched by class identity and is never started
                        // directly; VideoAuthLauncher.fetchAuthInfo is called with the dialog's
                        // context instead.
                        if (activityClass == VideoAuthActivity.class) {
                            VideoAuthLauncher.fetchAuthInfo(getContext());
                        } else {
                            // Any other target is started with a plain Intent from the
                            // constructor's context.
                            Intent intent = new Intent(context, activityClass);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // The cancel flags are already in place when the dialog appears, so back presses and
        // outside touches are ignored.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        super.show();
    }
}
