/*
 * Shows the outcome of a snatch: the given message as its title, with a win icon when coin is
 * above 0 and the empty icon otherwise. Back presses and outside touches do not close it; its
 * close button does. An invite button routes to the invite target through JumpRouter and leaves
 * the dialog open.
 */
package com.zenroro.club.sv.room.view.redbag;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.common.jump.JumpRouter;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 抢红包结果
 * <p>
 */
public class RedBagResultDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private ImageView iconView;
    private TextView titleView;
    private View inviteView;
    private View closeView;

    public RedBagResultDialog(@NonNull Context context, int coin, String message) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // All setup runs in the constructor, so the dialog can be shown right after it is created.
        setResult(coin, message);
    }

    private void setResult(int coin, String message) {

        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_red_bag_result_layout);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            iconView = findViewById(R.id.dialog_red_bag_result_icon);
            titleView = findViewById(R.id.dialog_red_bag_result_title);
            inviteView = findViewById(R.id.dialog_red_bag_result_invite);
            closeView = findViewById(R.id.dialog_red_bag_close);
            inviteView.setOnClickListener(this);
            closeView.setOnClickListener(this);

            titleView.setText(message);
            // A coin of 0 or below, as in the list dialog's result-4 path, selects the empty icon.
            if (coin > 0) {
                iconView.setImageResource(R.drawable.red_bag_get);
            } else {
                iconView.setImageResource(R.drawable.red_bag_none);
            }
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_red_bag_close) {
            dismiss();
        } else if (v.getId() == R.id.dialog_red_bag_result_invite) {
            // Passes the context inside a WeakReference; no dismiss follows, so the dialog stays
            // open behind the jump.
            JumpRouter.jumpByType(new WeakReference<Context>(context), "invite", null);
        }
    }
}
