/*
 * A tip dialog that cannot be cancelled, with a title, content, a close view and a confirm button
 * that can open a web page. Callers construct it, call bindData, then show it. The close view is
 * wired in initView; the confirm button is only wired in bindData.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.shenyu.club.R;

public class WeekTop1Dialog extends Dialog {
    private Context context;
    private Window window;
    private TextView titleView;
    private TextView contentText;
    private View confirmButton;

    public WeekTop1Dialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        // Back presses and outside taps do not close it, so only the close view, or the confirm
        // button once it has a url, dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        window = this.getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_week_top1_tips);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both dimensions wrap the layout, unlike the full-width dialogs in this package.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        titleView = findViewById(R.id.dialog_week_top1_title);
        contentText = findViewById(R.id.dialog_week_top1_content);
        View close = findViewById(R.id.dialog_week_top1_content_close);
        confirmButton = findViewById(R.id.dialog_week_top1_content_btn);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null title or content clears the text. With a null url the confirm button gets no
     * listener, so only the close view dismisses. Otherwise url is passed as
     * hall_master_data to the web view with a fixed title.
     */
    public void bindData(String title, String content, final String url) {
        if (titleView != null) {
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
        }
        if (contentText != null) {
            if (content != null) {
                contentText.setText(content);
            } else {
                contentText.setText("");
            }
        }
        if (confirmButton != null) {
            // A null url adds no listener, so a handler from an earlier bindData call with a url
            // stays attached.
            if (url != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BannerWebViewActivity.class);
                        intent.putExtra("title", "榜一奖励");
                        intent.putExtra("hall_master_data", url);
                        context.startActivity(intent);
                        // The web page is started before dismissing, using the dialog's stored
                        // context.
                        dismiss();
                    }
                });
            }
        }
    }
}
