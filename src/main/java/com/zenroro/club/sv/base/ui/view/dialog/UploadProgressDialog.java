/*
 * Displays upload progress in a circular bar with a message, starting at zero on every show. Back
 * presses and outside touches cannot cancel it; callers show it with showWithMessage and feed
 * updateProgress. Progress only moves forward. Reaching exactly 100 swaps the upload message for
 * the publishing message.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.view.CustomCircleProgressBar;
import com.shenyu.club.R;

/**
 * 圆形进度条对话框
 *
 */

public class UploadProgressDialog extends Dialog {

    private Context context;
    private com.zenroro.club.sv.base.ui.view.CustomCircleProgressBar progressBar;
    private TextView progressText;

    public UploadProgressDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if(window!=null){
            window.setContentView(R.layout.dialog_circle_progress);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            progressBar = findViewById(R.id.dialog_circle_progressbar);
            progressText = findViewById(R.id.dialog_circle_progressbar_text);
            progressBar.setProgress(0);
        }
    }

    public void showWithMessage(String message) {
        progressText.setText(message);
        show();
    }

    @Override
    public void show() {
        super.show();
        // The bar is reset on every show, so a reused dialog starts from zero instead of the last
        // upload's value.
        progressBar.setProgress(0);
    }

    public void updateProgress(int progress) {
        // Values not above the current progress are ignored, so repeated or out-of-order callbacks
        // cannot move the bar back. For example, 40 arriving after 60 is dropped.
        if(progress>progressBar.getProgress()){
            progressBar.setProgress(progress);
            // Only the exact value 100 triggers the text swap. A second 100 fails the check above,
            // so the swap is queued once.
            if(progress == 100) {
                // The change is posted to the text view's message queue, so it runs on the UI
                // thread after any work already queued there.
                progressText.post(new Runnable() {
                    @Override
                    public void run() {
                        // The text is replaced only while it still equals the upload literal, so
                        // any other message set through showWithMessage stays as it is.
                        if(progressText.getText().equals("正在上传...")) {
                            progressText.setText("动态发布中...");
                        }
                    }
                });
            }
        }
    }
}
