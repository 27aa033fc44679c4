/*
 * Shows an image alert built from an Alert. Tapping the image routes by the alert's uri type and
 * param, then closes the dialog. The close view only closes it. show makes the dialog
 * non-cancelable, so back presses and outside touches cannot close it.
 */
package com.zenroro.club.sv.mission.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenroro.club.sv.bean.http.DialogAlertResponse;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

/**
 * 任务夜间提示弹窗
 */

public class MissionNightTipsDialog extends Dialog {

    public MissionNightTipsDialog(final Context context, final DialogAlertResponse.Alert alert) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null){
            window.setContentView(R.layout.dialog_mission_night_tips);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            ImageView imageView = (ImageView) findViewById(R.id.dialog_mission_night_tips_img);
            View close = findViewById(R.id.dialog_mission_night_tips_close);
            // An empty image URL skips loading. The image view still responds to taps.
            if (!TextUtils.isEmpty(alert.getImg())) {
                CommonUtils.loadBitmapImage(context, alert.getImg(), 0, imageView);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routing happens only for a non-empty uri type, and the dialog is dismissed
                    // either way.
                    if (!TextUtils.isEmpty(alert.getUri_type())) {
                        // The router gets the constructor's context wrapped in a WeakReference.
                        JumpRouter.jumpByType(new WeakReference<Context>(context), alert.getUri_type(), alert.getUri_param());
                    }

                    dismiss();
                }

            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        // Set on every show rather than once in the constructor, so each show is non-cancelable
        // even if a caller changed the flags earlier.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        super.show();
    }
}
