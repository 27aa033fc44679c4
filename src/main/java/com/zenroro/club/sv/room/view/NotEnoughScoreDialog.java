/*
 * Shows a bottom dialog telling the user that their score is too low. The confirm button closes it
 * and routes to the "task" destination through JumpRouter, and the close icon only closes it.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

public class NotEnoughScoreDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private ImageView closeIcon;
    private TextView confirmButton;

    private Context context;

    public NotEnoughScoreDialog(Context context) {
        super(context, R.style.UserInfoDialogStyleBottom);
        this.context = context;
        initViews();
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_score_not_enough_layout);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) ScreenUtils.screenWidth;
        // The height wraps the content, so this dialog sits at the bottom instead of filling the
        // screen.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        closeIcon = findViewById(R.id.score_not_enough_close_icon);
        confirmButton = findViewById(R.id.score_not_enough_btn);

        closeIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_not_enough_btn:
                dismiss();
                // The dialog is dismissed first, then JumpRouter gets a weak reference to the
                // context with type "task" and null extra data.
                JumpRouter.jumpByType(new WeakReference<Context>(context), "task", null);
                break;
            case R.id.score_not_enough_close_icon:
                dismiss();
                break;
        }
    }
}
