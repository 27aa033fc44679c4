/*
 * Bottom sheet that lets the user pick one of two friend-list orders. Construction inflates the
 * layout. A later call to setOnOrderSelectListener wires both buttons so that a tap recolors them
 * and reports the choice. Selecting an order does not dismiss the sheet.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.shenyu.club.R;

public class FriendsOrderDialog extends Dialog {

    private Button intimacyButton;

    private Button timeButton;

    /**
     * Kept for the resource lookups done inside the click handlers.
     */
    private Context context;


    public FriendsOrderDialog(@NonNull Context context) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        initView(context);
    }

    private void initView(Context context) {
        Window window = getWindow();
        this.context = context;
        if (window != null) {
            window.setContentView(R.layout.dialog_friends_order_layout);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(wl);

            intimacyButton = findViewById(R.id.dialog_friends_order_btn1);
            timeButton = findViewById(R.id.dialog_friends_order_btn2);

        }
    }

    /**
     * Must run after construction, because the buttons come from initView. Tapping the intimacy
     * button passes false and the time button passes true. The tapped button turns color_ff156a
     * and the other turns black_light_333333, so before any tap the colors are whatever the layout
     * sets. Calling this again replaces both handlers.
     */
    public void setOnOrderSelectListener(OnOrderSelectListener listener) {
        intimacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intimacyButton.setTextColor(context.getResources().getColor(R.color.color_ff156a));
                timeButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
                listener.onOrderSelected(false);
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intimacyButton.setTextColor(context.getResources().getColor(R.color.black_light_333333));
                timeButton.setTextColor(context.getResources().getColor(R.color.color_ff156a));
                listener.onOrderSelected(true);
            }
        });
    }

    /**
     * The flag is true only when the time button was tapped.
     */
    public interface OnOrderSelectListener {
        void onOrderSelected(boolean sortByActive);
    }
}
