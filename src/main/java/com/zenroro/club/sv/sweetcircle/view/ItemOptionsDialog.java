/*
 * Bottom-anchored dialog offering actions on a feed item: a delete button for the signed-in user's
 * own posts, and block and report buttons for other people's. The constructor stretches the window
 * to full width at the bottom of the screen. It chooses which buttons to show by comparing userId
 * with the session uid, and wires the close button to dismiss. The caller then passes one click
 * listener through setOptionClickListener for the three action buttons and tells them apart by the
 * view it receives.
 */
package com.zenroro.club.sv.sweetcircle.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenroro.club.sv.common.session.UserSession;
import com.shenyu.club.R;

public class ItemOptionsDialog extends Dialog {
    public ItemOptionsDialog(Context context, String userId) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_sweet_circle_item_options_layout);
            WindowManager.LayoutParams lps = window.getAttributes();
            lps.width = WindowManager.LayoutParams.MATCH_PARENT;
            lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lps);
            blockButton = findViewById(R.id.dialog_sweet_circle_item_options_noun);
            reportButton = findViewById(R.id.dialog_sweet_circle_item_options_report);
            deleteButton = findViewById(R.id.dialog_sweet_circle_item_options_delete);
            closeButton = findViewById(R.id.dialog_close_btn);

            /**
             * 自己发布的动态 展示删除按钮，别人的动态展示举报和加小名
             * */
            if(userId.equals(""+ UserSession.getInstance().getUid())){
                blockButton.setVisibility(View.GONE);
                reportButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }else{
                blockButton.setVisibility(View.VISIBLE);
                reportButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private View blockButton;
    private View reportButton;
    private View deleteButton;
    private View closeButton;

    /**
     * Call this after construction. The same listener goes to all three buttons, hidden or not,
     * while close keeps its own dismiss handler.
     */
    public void setOptionClickListener(View.OnClickListener clicker){
        blockButton.setOnClickListener(clicker);
        reportButton.setOnClickListener(clicker);
        deleteButton.setOnClickListener(clicker);
    }
}
