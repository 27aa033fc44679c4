/*
 * Shows a fixed-size, non-cancelable dialog whose icon, title, button label and close control are
 * chosen from a LianMaiApplyStatus at construction. The constructor builds the window and binds
 * the status in one pass, so the content cannot be switched to another status afterwards; a new
 * dialog is needed for that. Both the button and the close view dismiss the dialog until
 * setApplyListener replaces the button's action.
 */
package com.zenroro.club.sv.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.shenyu.club.R;

public class LianMaiApplyDialog extends Dialog{

    private TextView applyButton;

    public LianMaiApplyDialog(Context context, LianMaiApplyStatus status) {
        super(context, R.style.msDialogTheme);
        initWindow(status);
    }

    /**
     * Runs only when the dialog has a window. The content view must be set before bindStatus,
     * because findViewById searches that content. Back presses and outside touches are disabled,
     * so the two views bound below are the only way out.
     */
    private void initWindow(LianMaiApplyStatus status){
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_lianmai_apply);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            bindStatus(status);
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }
    }


    private void bindStatus(LianMaiApplyStatus status){
        ImageView iconView = (ImageView) this.findViewById(R.id.dialog_lianmai_apply_img);
        TextView textView = (TextView) this.findViewById(R.id.dialog_lianmai_apply_title);
        applyButton = (TextView) this.findViewById(R.id.dialog_lianmai_apply_btn);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LianMaiApplyDialog.this.dismiss();
            }
        });

        View close = this.findViewById(R.id.dialog_lianmai_apply_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LianMaiApplyDialog.this.dismiss();
            }
        });

        // A null status matches no branch and leaves the layout's own icon and texts. Only Apply
        // keeps the close view visible; the other three states hide it and leave the single
        // button.
        if(status == LianMaiApplyStatus.Apply){
            iconView.setImageResource(R.drawable.dialog_lianmai_apply_icon);
            textView.setText("确定申请语音连麦吗？");
            applyButton.setText("申请连麦");
            close.setVisibility(View.VISIBLE);
        }else if(status == LianMaiApplyStatus.Wait){
            iconView.setImageResource(R.drawable.dialog_lianmai_apply_icon);
            textView.setText("正在等待主播同意...");
            applyButton.setText("取消连麦");
            close.setVisibility(View.GONE);
        }else if(status == LianMaiApplyStatus.Refuse){
            iconView.setImageResource(R.drawable.dialog_she_huang);
            textView.setText("主播未同意你的连麦");
            applyButton.setText("知道了");
            close.setVisibility(View.GONE);
        }else if (status == LianMaiApplyStatus.Accept) {
            iconView.setImageResource(R.drawable.dialog_lianmai_apply_icon);
            textView.setText("主播已同意！和她聊点有趣\n的吧～");
            applyButton.setText("知道了");
            close.setVisibility(View.GONE);
        }
    }


    /**
     * The new listener replaces the default dismiss action rather than adding to it, so the caller
     * must dismiss the dialog itself. A null listener keeps the dismiss action.
     */
    public void setApplyListener(View.OnClickListener listener){
        if(listener != null){
            applyButton.setOnClickListener(listener);
        }
    }


}
